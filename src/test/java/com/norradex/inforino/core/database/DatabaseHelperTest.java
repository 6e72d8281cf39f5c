/*
 * Parses menu categories and then menu positions from JSON, stores both through DatabaseHelper and
 * reads them back through the DAO session to check the derived searchable text, the type flag and
 * the lazy relations. The categories are stored first with no callback. The positions go second,
 * with a callback that releases a latch. Reading starts only once that latch opens, so the check
 * waits for the positions' store to report back.
 */
package com.norradex.inforino.core.database;

import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.api.v2.MenuCategoriesDto;
import com.norradex.inforino.core.api.v2.MenuPositionsDto;
import com.norradex.launcher74507.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(AppTestRunner.class)
public class DatabaseHelperTest {

    /**
     * Category 1 owns the one type, 11; category 2 has no type and serves as the modifier category
     * that the positions' modifier link points to.
     */
    private static final String CATEGORIES = "{\"categories\":["
            + "{\"id\":1,\"title\":\"Пицца\",\"deleted\":false,\"field_order\":1},"
            + "{\"id\":2,\"title\":\"Соусы\",\"deleted\":false,\"field_order\":2}],"
            + "\"types\":[{\"id\":11,\"menu_cat_id\":1,\"title\":\"Классические\",\"deleted\":false,\"visible\":true}]}";

    /**
     * Position 101 has two images and one variant priced 590. Position 102 has one modifier link
     * to category 2 with max 2, and the single modifier position, 201, sits in that category.
     */
    private static final String POSITIONS = "{\"positions\":["
            + "{\"id\":101,\"menu_cat_id\":1,\"menu_type_id\":11,\"title\":\"Маргарита\",\"descr\":\"Томаты\",\"price\":490,\"deleted\":false,\"images\":[\"a.png\",\"b.png\"]},"
            + "{\"id\":102,\"menu_cat_id\":1,\"menu_type_id\":11,\"title\":\"Пепперони\",\"descr\":\"Колбаски\",\"price\":550,\"deleted\":false}],"
            + "\"variants\":[{\"id\":1001,\"position_id\":101,\"title\":\"30 см\",\"price\":590,\"sort_order\":1}],"
            + "\"position_modifiers\":[{\"id\":2001,\"position_id\":102,\"modifier_category_id\":2,\"min\":0,\"max\":2,\"sort_order\":1}],"
            + "\"position_modifiers_positions\":[{\"id\":201,\"menu_cat_id\":2,\"title\":\"Сырный соус\",\"descr\":\"\",\"price\":50,\"deleted\":false}]}";

    @Test
    public void storesTheMenuAndReadsItBackThroughQueriesAndRelations() throws Exception {
        DaoSession session = Core.getInstance().getDaoSession();
        // A null callback is passed, so nothing here waits on the categories; only the positions'
        // callback gates the reads below.
        DatabaseHelper.updateMenuCategories(Core.getInstance().getGson().fromJson(CATEGORIES, MenuCategoriesDto.class), null);
        CountDownLatch stored = new CountDownLatch(1);
        DatabaseHelper.updateMenuPositions(Core.getInstance().getGson().fromJson(POSITIONS, MenuPositionsDto.class),
                key -> stored.countDown());
        // await returns false when ten seconds pass without the callback, so a store that never
        // reports fails here instead of reading half-stored rows.
        assertTrue(stored.await(10, TimeUnit.SECONDS));

        MenuCategory pizza = session.getMenuCategoryDao().load(1L);
        // For a category the searchable text is the upper-cased title: "Пицца" gives "ПИЦЦА".
        assertEquals("ПИЦЦА", pizza.getSearchable());
        // False because type 11 names menu_cat_id 1.
        assertFalse(pizza.getHasNoTypes());
        assertEquals("Классические", pizza.getTypes().get(0).getTitle());

        List<MenuItem> items = session.getMenuItemDao().queryBuilder()
                .where(MenuItemDao.Properties.MenuCategoryId.eq(1L))
                .orderAsc(MenuItemDao.Properties.Price).list();
        assertEquals(2, items.size());
        MenuItem margherita = items.get(0);
        // For a position the searchable text joins the upper-cased title and description with a
        // space: "Маргарита" and "Томаты" give "МАРГАРИТА ТОМАТЫ".
        assertEquals("МАРГАРИТА ТОМАТЫ", margherita.getSearchable());
        assertEquals(2, margherita.getImages().size());
        // The variant keeps its own price of 590, not the position's 490.
        assertEquals(590f, margherita.getVariants().get(0).getPrice(), 0f);

        // Item 1 is Пепперони, the only position with a modifier link, whose modifiers resolve to
        // position 201 through category 2.
        MenuPositionModifierLink sauces = items.get(1).getModifiers().get(0);
        assertEquals(2, sauces.getMax());
        assertEquals("Сырный соус", sauces.getModifiers().get(0).getTitle());
    }
}
