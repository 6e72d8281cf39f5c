package com.norradex.inforino.core.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norradex.inforino.core.R;
import com.norradex.launcher74507.AppTestCase;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** How SearchResultFragment matches a query against the price list, the menu and the Suruz schedule. */
@Config(qualifiers = "w360dp-h1280dp")
public class SearchResultFragmentTest extends AppTestCase {

    @Test
    public void everyWordOfTheQueryMustMatchAnyCaseAndShortQueriesFindNothing() throws Exception {
        startApp();
        // The opening query is passed as an argument, with its words in mixed case.
        SearchResultFragment search = (SearchResultFragment) open("search", "СОУС песто");

        // words in any order and case, in the title, brief, description or article
        assertEquals(Arrays.asList("Соус песто"), titles(search));
        assertEquals(Arrays.asList("Соус песто"), titles(search, "ps-190"));
        // the menu positions come from the server's search, the price list from the database
        assertEquals(Arrays.asList("Соус терияки"), titles(search, "терияки"));
        assertEquals(Arrays.asList("Соколова Елена Викторовна"), titles(search, "соколова"));
        // subgroups are searched instead of the groups once there are any
        assertEquals(Arrays.asList("РБ-101/1", "РБ-101/2"), titles(search, "рб-101"));

        // A one-letter query finds nothing and shows the empty view.
        assertEquals(Arrays.asList(), titles(search, "с"));
        assertEquals(View.VISIBLE, search.getView().findViewById(R.id.empty_view).getVisibility());
    }

    private List<String> titles(SearchResultFragment search, String terms) {
        search.updateResults(terms);
        // Let the search finish, including the server's menu search, before reading rows.
        idle();
        return titles(search);
    }

    private static List<String> titles(SearchResultFragment search) {
        RecyclerView list = search.getView().findViewById(R.id.simple_recycler);
        List<String> titles = new ArrayList<>();
        // A hidden list counts as no results, so leftover rows of an earlier query are not read.
        if (list.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < list.getChildCount(); i++) {
                titles.add(((TextView) list.getChildAt(i).findViewById(R.id.price_item_title)).getText().toString());
            }
        }
        return titles;
    }
}
