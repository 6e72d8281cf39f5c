/*
 * Edits the served reserve_table_settings to hide the name and the lead title and to require a
 * comment, then opens the table_reserve form, fills the visible fields and submits. The first
 * submit stops on the comment's error. The second opens the address chooser, and picking a row
 * closes it. The third posts order/reserve_table, after which the test waits for the progress
 * dialog to show the server's answer.
 */
package com.norradex.inforino.core.fragments;

import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.dialogs.RequestProgressDialog;
import com.norradex.launcher74507.AppTestCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The reserve_table_settings decide which fields show, which must be filled and what the user is told. */
public class TableReserveFragmentTest extends AppTestCase {

    @Test
    public void hiddenFieldsAreNotAskedForAndARequiredCommentIs() throws Exception {
        editData("order/reserve_table_settings.json", settings -> {
            settings.addProperty("name_visible", false);
            settings.addProperty("lead_title_show", false);
            settings.addProperty("comment_required", true);
            settings.addProperty("comment_hint", "Повод");
        });
        startAppAndClosePopup();
        Fragment form = open("table_reserve");
        View view = form.getView();
        assertEquals(View.GONE, view.findViewById(R.id.reserve_name).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.lead_title).getVisibility());
        // The texts are passed as the assert message, so a failure prints every text on the form.
        assertTrue(texts(view).toString(), texts(view).contains("Бронирование стола"));

        type(view, R.id.reserve_phone, "9037654321");
        type(view, R.id.reserve_date, "20.12.2026");
        type(view, R.id.reserve_time, "19:00");
        type(view, R.id.reserve_guests, "4");
        View submit = view.findViewById(R.id.checkout_button);
        click(submit);
        EditText comment = view.findViewById(R.id.reserve_comment);
        assertEquals(form.getString(R.string.required_field), String.valueOf(comment.getError()));

        comment.setText("День рождения");
        click(submit);
        // With no address chosen yet, submit asks for one in a dialog titled Ресторан instead of
        // posting.
        MaterialDialog addresses = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Ресторан", addresses.getTitleView().getText().toString());
        // Picking the third row sets the address whose id 203 the post later carries, and it
        // closes the chooser.
        click(addresses.getRecyclerView().getChildAt(2));
        assertFalse(addresses.isShowing());
        click(submit);

        waitUntil("the reservation", () -> !mServer.posted("order/reserve_table").isEmpty());
        JsonObject reservation = lastPosted("order/reserve_table").getAsJsonObject();
        // The hidden name field is still posted, as an empty string.
        assertEquals("", reservation.get("name").getAsString());
        assertEquals("День рождения", reservation.get("comment").getAsString());
        assertEquals(203, reservation.get("address_id").getAsLong());
        // The answer arrives after the post, so the test polls until the progress dialog's text
        // shows it.
        waitUntil("the answer", () -> texts(dialog().getView()).contains("Спасибо! Мы перезвоним для подтверждения брони."));
    }

    /**
     * Returns the first RequestProgressDialog attached to the activity and throws an
     * AssertionError when there is none.
     */
    private RequestProgressDialog dialog() {
        for (Fragment fragment : mActivity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof RequestProgressDialog) {
                return (RequestProgressDialog) fragment;
            }
        }
        throw new AssertionError("no progress dialog");
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }
}
