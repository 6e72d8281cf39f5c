/*
 * Robolectric tests that start the app under a chosen app type or style, check which home fragment
 * appears and which texts it shows, then click, touch or scroll into one route and assert the
 * fragment that follows. Every test that sets an app type or style does so before startApp. The
 * price list and search tests also read the Cart singleton and the price product table to check
 * that browsing added the right position. The two helpers at the end read the rows of a price list
 * and press views that react to a raw touch.
 */
package com.norradex.launcher74507;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.norradex.inforino.core.Cart;
import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.ModalActivity;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.api.dto.DrawerButton;
import com.norradex.inforino.core.fragments.Home2017Fragment;
import com.norradex.inforino.core.fragments.Home2021Fragment;
import com.norradex.inforino.core.fragments.Home2021v2Fragment;
import com.norradex.inforino.core.fragments.HomeScreenFragment;
import com.norradex.inforino.core.fragments.MenuFragment;
import com.norradex.inforino.core.fragments.NewMenuFragment;
import com.norradex.inforino.core.fragments.NewsFragment;
import com.norradex.inforino.core.fragments.OfferListFragment;
import com.norradex.inforino.core.fragments.Price2016Fragment;
import com.norradex.inforino.core.fragments.PriceListApiFilteredFragment;
import com.norradex.inforino.core.fragments.PriceListApiFragment;
import com.norradex.inforino.core.fragments.PriceListApiProductFragment;
import com.norradex.inforino.core.fragments.PriceListFragment;
import com.norradex.inforino.core.fragments.PriceListProductFragment;
import com.norradex.inforino.core.fragments.PriceListSpecialFragment;
import com.norradex.inforino.core.fragments.SearchResultApiFragment;
import com.norradex.inforino.core.fragments.SearchResultFragment;
import com.norradex.inforino.core.fragments.TableReserveFragment;
import com.norradex.inforino.core.fragments.TheaterFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen of each AppType, the drawer, the shop price lists (database and live API) and search,
 * run from MainActivity against the server stand-in.
 */
@Config(qualifiers = "w360dp-h1280dp")
public class HomeJobsTest extends AppTestCase {

    @Test
    public void theDefaultHomeShowsItsServicesAndMenuAndItsButtonsOpenTheirRoutes() throws Exception {
        startApp();

        // With no app type set, the app opens on Home2021v2Fragment.
        assertTrue(currentFragment() instanceof Home2021v2Fragment);
        View home = currentFragment().getView();
        // The menu positions arrive after the home is shown, so the test waits for one of them
        // before checking the whole set; the message prints every text found if the check fails.
        waitUntil("the menu positions", () -> texts(home).contains("Маргарита"));
        assertTrue(texts(home).toString(), texts(home).containsAll(Arrays.asList(
                "Бонусная карта", "Активировать карту", "Акции", "Новости", "Пицца", "Меню", "Корзина")));

        // The categories button starts ModalActivity for a result, which Robolectric does not
        // launch, so the chooser is built from the recorded intent;
        // getNextStartedActivityForResult also removes that record.
        click(home.findViewById(R.id.menu_categories_btn));
        ModalActivity chooser = Robolectric.buildActivity(ModalActivity.class,
                shadowOf(mActivity).getNextStartedActivityForResult().intent).setup().get();
        idle();
        // Picking "Роллы" is expected to finish the chooser at once.
        click(clickableParent(shownText(chooser.findViewById(android.R.id.content), "Роллы")));
        assertTrue(chooser.isFinishing());
        // Pausing and resuming MainActivity lets the home react to the chosen category; the
        // assertion then expects the "Классические" subcategory of "Роллы" to be selected.
        mController.pause().resume();
        idle();
        assertTrue(shownText(home, "Классические").isSelected());

        // The bottom button acts on the touch itself rather than on a click, so the parent of its
        // label gets a raw ACTION_DOWN through touch().
        touch((View) shownText(home.findViewById(R.id.bottom_view), "Акции").getParent());
        assertTrue(currentFragment() instanceof OfferListFragment);
    }

    @Test
    public void theHome2021ShowsItsCardsAndACardOpensItsRoute() throws Exception {
        // App type 13 selects Home2021Fragment.
        setAppType(13);
        startApp();

        assertTrue(currentFragment() instanceof Home2021Fragment);
        View home = currentFragment().getView();
        assertTrue(texts(home).toString(), texts(home).containsAll(Arrays.asList(
                "Меню ресторана", "Сервисы", "Ресторан", "Скидка по карте", "Пицца")));

        RecyclerView cards = home.findViewById(R.id.cards_view);
        // The table reserve card is not laid out at first, and shownText needs it shown, so the
        // list is scrolled to position 2 and given a pass of idle() first.
        cards.scrollToPosition(2);
        idle();
        click(clickableParent(shownText(cards, "Бронь стола")));
        assertTrue(currentFragment() instanceof TableReserveFragment);
    }

    @Test
    public void theButtonsAtBottomHomeShowsItsCarouselAndTheFirstFourButtons() throws Exception {
        setAppType(10);
        startApp();

        assertTrue(currentFragment() instanceof TheaterFragment);
        View home = currentFragment().getView();
        assertTrue(texts(home).toString(), texts(home).containsAll(Arrays.asList("бонусная карта", "акции", "новости",
                "афиша и мастер-классы")));
        // The carousel only counts as shown when its adapter has at least one page.
        assertTrue(((ViewPager) home.findViewById(R.id.afisha_preview)).getAdapter().getCount() > 0);

        click(home.findViewById(R.id.button_2));
        assertTrue(currentFragment() instanceof OfferListFragment);
    }

    @Test
    public void theMenu2016HomeListsTheMenuCategories() throws Exception {
        setAppType(5);
        startApp();

        assertTrue(currentFragment() instanceof NewMenuFragment);
        View home = currentFragment().getView();
        assertTrue(texts(home).toString(), texts(home).containsAll(Arrays.asList("Пицца", "Роллы", "Кофе", "Салаты")));

        click(clickableParent(shownText(home, "Роллы")));
        assertTrue(texts(currentFragment().getView()).toString(),
                texts(currentFragment().getView()).containsAll(Arrays.asList("Классические", "Запечённые")));
    }

    @Test
    public void theRestaurantsHomeListsTheMenuCategories() throws Exception {
        setAppType(1);
        startApp();

        assertTrue(currentFragment() instanceof MenuFragment);
        View home = currentFragment().getView();
        assertTrue(texts(home).toString(), texts(home).containsAll(Arrays.asList("Пицца", "Роллы", "Кофе", "Салаты")));

        // The clicked category opens a new MenuFragment rather than updating this one, which the
        // reference comparison below checks.
        Fragment before = currentFragment();
        click(clickableParent(shownText(home, "Кофе")));
        assertTrue(currentFragment() instanceof MenuFragment);
        assertTrue(currentFragment() != before);
    }

    @Test
    public void thePrice2016HomeBrowsesThePriceListDownToAProduct() throws Exception {
        setAppType(9);
        startApp();

        assertTrue(currentFragment() instanceof Price2016Fragment);
        // Walks Магазин, then a category, then a product; the product screen must show its article
        // SP-500.
        click(clickableParent(shownText(currentFragment().getView(), "Магазин")));
        assertTrue(texts(currentFragment().getView()).toString(),
                texts(currentFragment().getView()).containsAll(Arrays.asList("Соусы и масла", "Паста и мука")));
        click(clickableParent(shownText(currentFragment().getView(), "Паста и мука")));
        click(clickableParent(shownText(currentFragment().getView(), "Спагетти бронзовой нарезки")));

        assertTrue(currentFragment() instanceof PriceListProductFragment);
        assertTrue(texts(currentFragment().getView()).contains("SP-500"));
    }

    @Test
    public void theHome2017ShowsItsServicesWithTheirItems() throws Exception {
        setAppType(11);
        startApp();

        assertTrue(currentFragment() instanceof Home2017Fragment);
        View home = currentFragment().getView();
        assertTrue(texts(home).toString(), texts(home).containsAll(Arrays.asList("Акции", "Вторая пицца со скидкой 30%",
                "Новости", "Открыли летнюю веранду на Тверской", "Афиша и мастер-классы", "Мастер-класс «Неаполитанская пицца»",
                "Меню", "Пицца", "Быстрый доступ", "Корзина")));

        // The parent of the "Новости" title holds that service's own open button, so the lookup is
        // limited to it and skips the other services' buttons.
        View news = (View) shownText(home, "Новости").getParent();
        click(news.findViewById(R.id.service_open));
        assertTrue(currentFragment() instanceof NewsFragment);
    }

    @Test
    public void theRoundButtonsHomeShowsEveryButtonAndTheCarousel() throws Exception {
        setAppType(3);
        startApp();

        assertTrue(currentFragment() instanceof HomeScreenFragment);
        View home = currentFragment().getView();
        assertTrue(texts(home).toString(), texts(home).containsAll(Arrays.asList("БОНУСНАЯ КАРТА", "АКЦИИ", "НОВОСТИ",
                "МЕНЮ", "ЗАБРОНИРОВАТЬ СТОЛ")));
        assertTrue(((ViewPager) home.findViewById(R.id.carousel_container)).getAdapter().getCount() > 0);

        click((View) shownText(home, "НОВОСТИ").getParent());
        assertTrue(currentFragment() instanceof NewsFragment);
    }

    @Test
    public void theDrawerListsTheDrawerButtonsAndOpensTheirRoutes() throws Exception {
        startApp();

        ListView drawer = mActivity.findViewById(R.id.left_drawer);
        ((DrawerLayout) mActivity.findViewById(R.id.drawer_layout)).openDrawer(drawer, false);
        idle();
        // The index of the "Магазин" entry is found by title among DrawerButton items; other item
        // types are skipped and the last match wins.
        int shop = -1;
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            Object item = drawer.getAdapter().getItem(i);
            if (item instanceof DrawerButton && "Магазин".equals(((DrawerButton) item).getTitle())) {
                shop = i;
            }
        }
        assertTrue(texts(drawer).toString(), texts(drawer).containsAll(Arrays.asList("Категории меню", "Мои заказы", "Магазин")));

        // performItemClick with a null view still calls the list's item click listener for that
        // position and id.
        drawer.performItemClick(null, shop, shop);
        idle();
        assertTrue(currentFragment() instanceof PriceListFragment);
        assertTrue(texts(currentFragment().getView()).containsAll(Arrays.asList("Соусы и масла", "Паста и мука")));
    }

    @Test
    public void aShopProductIsFoundThroughTheCategoriesAndAddedToTheCart() throws Exception {
        startApp();

        // The shop path: category "Соусы и масла", then the oil, whose product screen lists its
        // article and properties.
        open("pricelist");
        click(clickableParent(shownText(currentFragment().getView(), "Соусы и масла")));
        assertTrue(texts(currentFragment().getView()).containsAll(Arrays.asList("Соус песто", "Масло оливковое Extra Virgin")));
        click(clickableParent(shownText(currentFragment().getView(), "Масло оливковое Extra Virgin")));

        View product = currentFragment().getView();
        assertTrue(currentFragment() instanceof PriceListProductFragment);
        assertTrue(texts(product).toString(), texts(product).containsAll(Arrays.asList("Масло оливковое Extra Virgin",
                "OL-500", "Объём / вес", "0,5 л", "Срок годности", "12 месяцев")));
        click(product.findViewById(R.id.product_cart_button));
        // One position in the cart whose total is the product's price, 890.
        assertEquals(1, Cart.getInstance().getOrderList().size());
        assertEquals(890f, Cart.getInstance().getTotalPrice(), 0.01f);

        // The "pricelist_new" and "pricelist_sale" routes open filtered lists; titles() puts the
        // bread crumb first, so "Новинки" and "Распродажа" lead each list.
        assertTrue(open("pricelist_new") instanceof PriceListSpecialFragment);
        assertEquals(Arrays.asList("Новинки", "Соус песто", "Спагетти бронзовой нарезки"), titles(currentFragment().getView()));
        open("pricelist_sale");
        assertEquals(Arrays.asList("Распродажа", "Масло оливковое Extra Virgin"), titles(currentFragment().getView()));
    }

    @Test
    public void theLivePriceListIsBrowsedFromTheApiAndItsProductsFetchedInBatches() throws Exception {
        setStyle("price_list_type", 2);
        startApp();

        // The local price product table must hold 4 rows after start even though this style has
        // the list browsed live.
        assertEquals(4, Core.getInstance().getDaoSession().getPriceProductDao().count());

        open("price_api");
        assertTrue(currentFragment() instanceof PriceListApiFragment);
        // Each section title carries its product count in brackets, so "Бакалея [4]" means four
        // products under it.
        waitUntil("the sections", () -> texts(currentFragment().getView()).contains("Бакалея [4]"));
        click(clickableParent(shownText(currentFragment().getView(), "Бакалея [4]")));
        waitUntil("the sub-sections", () -> texts(currentFragment().getView()).contains("Паста [2]"));
        click(clickableParent(shownText(currentFragment().getView(), "Паста [2]")));
        waitUntil("the products", () -> texts(currentFragment().getView()).contains("Паста фузилли"));
        click(clickableParent(shownText(currentFragment().getView(), "Паста фузилли")));

        assertTrue(currentFragment() instanceof PriceListApiProductFragment);
        // The product details load after the screen opens; "Италия" shows they have arrived, and
        // only then is the cart button pressed, giving a total of 240.
        waitUntil("the product", () -> texts(currentFragment().getView()).contains("Италия"));
        click(currentFragment().getView().findViewById(R.id.product_cart_button));
        assertEquals(240f, Cart.getInstance().getTotalPrice(), 0.01f);

        // The "new" filter must show the sauce and leave "Паста пенне" out.
        assertTrue(open("price_api_filter", "new") instanceof PriceListApiFilteredFragment);
        waitUntil("the new products", () -> texts(currentFragment().getView()).contains("Соус томатный с базиликом"));
        assertFalse(texts(currentFragment().getView()).contains("Паста пенне"));
    }

    @Test
    public void aQueryInTheHomeSearchBarFindsProductsAndMenuPositions() throws Exception {
        startApp();
        View home = currentFragment().getView();

        click(home.findViewById(R.id.search_btn));
        EditText field = home.findViewById(R.id.search_terms);
        // Typing fills the results pane after idle(); it must show both a product ("Соус песто")
        // and a category ("Соусы и масла").
        field.setText("соус");
        idle();

        View results = home.findViewById(R.id.fragment_search_results);
        assertEquals(View.VISIBLE, results.getVisibility());
        assertTrue(mActivity.getSupportFragmentManager().findFragmentById(R.id.fragment_search_results) instanceof SearchResultFragment);
        List<String> found = texts(results);
        assertTrue(found.toString(), found.containsAll(Arrays.asList("Соус песто", "Соусы и масла")));

        // An empty query hides the results pane again (GONE).
        field.setText("");
        idle();
        assertEquals(View.GONE, results.getVisibility());
    }

    @Test
    public void aQueryInTheActionBarSearchFieldFindsLiveProducts() throws Exception {
        // With the live price list and app type 1, the action bar search field uses
        // SearchResultApiFragment and answers from the API, so the test waits for the results.
        setStyle("price_list_type", 2);
        setAppType(1);
        startApp();

        EditText field = mActivity.findViewById(R.id.field_search);
        field.setText("соус");
        idle();

        View results = mActivity.findViewById(R.id.fragment_search_results);
        waitUntil("the results", () -> texts(results).contains("Соус альфредо"));
        assertTrue(mActivity.getSupportFragmentManager().findFragmentById(R.id.fragment_search_results) instanceof SearchResultApiFragment);
        assertTrue(texts(results).toString(), texts(results).contains("Соус томатный с базиликом"));
        assertFalse(texts(results).contains("Паста пенне"));
    }

    /**
     * Both style keys get the same value.
     */
    private void setAppType(int type) throws Exception {
        setStyle("apptype", type);
        setStyle("apptype_new", type);
    }

    /** The shown TextView with this text below a view. */



    /** The titles of a price list: its bread crumb and its items. */
    private static List<String> titles(View list) {
        // The bread crumb texts come first, then one title per row; only rows the RecyclerView has
        // laid out as children are read.
        List<String> titles = texts(list.findViewById(R.id.price_breadcrumbs));
        RecyclerView items = list.findViewById(R.id.list_recycler);
        for (int i = 0; i < items.getChildCount(); i++) {
            titles.add(((TextView) items.getChildAt(i).findViewById(R.id.price_item_title)).getText().toString());
        }
        return titles;
    }

    /** Presses a view that acts on the touch itself (Home2021BottomButton). */
    private void touch(View view) {
        // Only ACTION_DOWN is sent, at point (1, 1) with no meta state, since the view reacts on
        // the touch down itself.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        idle();
    }
}
