/*
 * Adds categories, products and relations to the served catalog, starts the app and opens the
 * price list screens by name, comparing the row titles shown with the expected lists. It checks
 * the default address first and then again after switching to address 202. Each added row tests
 * one rule: a deleted category or product, a live category with no children, and rows bound to
 * address 202, which only appear once that address is current. The tall screen from the Config
 * qualifiers lets every row be laid out, so titles sees them all.
 */
package com.norradex.inforino.core.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.R;
import com.norradex.launcher74507.AppTestCase;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The price list from the database (PriceListFragment, Price2016Fragment, PriceListSpecialFragment): which
 * categories and products the tree and the new/sale lists show.
 */
@Config(qualifiers = "w360dp-h1280dp")
public class PriceListRulesTest extends AppTestCase {

    @Test
    public void theTreeAndTheNewAndSaleListsShowOnlyLiveNonEmptyItemsOfTheCurrentAddress() throws Exception {
        editData("pricelist/catalog.json", catalog -> {
            JsonArray categories = catalog.getAsJsonArray("categories");
            // Архив is deleted, so it stays hidden although it claims two children.
            categories.add(category(1203, 0, "Архив", 2, true));
            // Скоро в продаже is live but has children_count 0, so it never shows.
            categories.add(category(1204, 0, "Скоро в продаже", 0, false));
            // Bound to address 202, so it only appears after the address switch below.
            categories.add(category(1205, 202, "Только на Ленинском", 1, false));
            JsonArray products = catalog.getAsJsonArray("products");
            // Deleted; since product() flags a deleted product as new, it would reach the new list
            // if deleted products were kept.
            products.add(product(1305, 0, "Соус снят с продажи", true));
            products.add(product(1306, 202, "Соус ленинский", false));
            JsonArray relations = catalog.getAsJsonArray("relations");
            // Both relations tie the added products to category 1201, so the 1201 list and the
            // sale list test them.
            relations.add(relation(1705, 1305));
            relations.add(relation(1706, 1306));
        });
        startApp();

        assertEquals(Arrays.asList("Магазин"), titles(open("price_2016")));
        // Neither Архив, nor Скоро в продаже, nor the address-202 category appears under the
        // default address.
        assertEquals(Arrays.asList("Соусы и масла", "Паста и мука"), titles(open("pricelist")));
        assertEquals(Arrays.asList("Соус песто", "Масло оливковое Extra Virgin"), titles(open("pricelist", "1201")));
        assertEquals(Arrays.asList("Соус песто", "Спагетти бронзовой нарезки"), titles(open("pricelist_new")));
        // Соус ленинский is a live sale product, but it is missing here because it belongs to
        // address 202.
        assertEquals(Arrays.asList("Масло оливковое Extra Virgin"), titles(open("pricelist_sale")));

        Core.getInstance().setAddressId(202);
        // After the switch the address-202 category is added after the existing ones, and its
        // product joins both the 1201 list and the sale list.
        assertEquals(Arrays.asList("Соусы и масла", "Паста и мука", "Только на Ленинском"), titles(open("pricelist")));
        assertEquals(Arrays.asList("Соус песто", "Масло оливковое Extra Virgin", "Соус ленинский"),
                titles(open("pricelist", "1201")));
        assertEquals(Arrays.asList("Масло оливковое Extra Virgin", "Соус ленинский"), titles(open("pricelist_sale")));
    }

    /**
     * Reads the title of each row that the RecyclerView currently holds as a child, in layout
     * order; rows that are not laid out are not counted.
     */
    private static List<String> titles(Fragment list) {
        RecyclerView items = list.getView().findViewById(R.id.list_recycler);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < items.getChildCount(); i++) {
            View item = items.getChildAt(i);
            titles.add(((TextView) item.findViewById(R.id.price_item_title)).getText().toString());
        }
        return titles;
    }

    /**
     * Every added category hangs under parent 378. Both sort keys take the id, so the added rows
     * order among themselves by id.
     */
    private static JsonObject category(long id, long addressId, String title, int children, boolean deleted) {
        JsonObject category = new JsonObject();
        category.addProperty("id", id);
        category.addProperty("parent_id", 378);
        category.addProperty("address_id", addressId);
        category.addProperty("title", title);
        category.addProperty("brief", "");
        category.addProperty("description", "");
        category.addProperty("children_count", children);
        category.addProperty("sort_order", id);
        category.addProperty("external_sort", id);
        category.addProperty("deleted", deleted);
        category.addProperty("mdate", 1700000700);
        return category;
    }

    private static JsonObject product(long id, long addressId, String title, boolean deleted) {
        JsonObject product = new JsonObject();
        product.addProperty("id", id);
        product.addProperty("address_id", addressId);
        product.addProperty("title", title);
        product.addProperty("brief", "");
        product.addProperty("description", "");
        product.addProperty("article", "S-" + id);
        product.addProperty("price", 300);
        product.addProperty("package_amount", 1);
        // is_new mirrors deleted and is_sale its negation: a deleted product lands in the new list
        // and a live one in the sale list.
        product.addProperty("is_new", deleted);
        product.addProperty("is_sale", !deleted);
        product.addProperty("external_sort", id);
        product.addProperty("deleted", deleted);
        product.addProperty("mdate", 1700000700);
        return product;
    }

    private static JsonObject relation(long id, long productId) {
        JsonObject relation = new JsonObject();
        relation.addProperty("id", id);
        relation.addProperty("product_id", productId);
        // Every relation puts its product into category 1201.
        relation.addProperty("category_id", 1201);
        return relation;
    }
}
