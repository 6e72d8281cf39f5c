/*
 * Robolectric tests that drive ordering as a user would, through MainActivity's screens and a
 * local HTTP server (mServer), and then check either the screen texts or the JSON that the app
 * posted to "order/create" and related paths. Each test changes the styles or data files it needs
 * before startAppAndClosePopup, fills the Cart singleton through the menu screens with helpers
 * such as addCalifornia, reaches checkout through openCheckout, and fills the fields. It then taps
 * and polls with waitUntil, because orders, payments and SMS checks answer asynchronously. The
 * helpers share mActivity, the Cart and Core singletons and Robolectric's dialog and activity
 * shadows. Every activity opened with runStarted must be closed with returnResult before the next
 * one is started.
 */
package com.norradex.launcher74507;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.norradex.inforino.core.Cart;
import com.norradex.inforino.core.ModalActivity;
import com.norradex.inforino.core.PurchasableHelper;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.SmsConfirmationActivity;
import com.norradex.inforino.core.TermsActivity;
import com.norradex.inforino.core.fragments.CartFragment;
import com.norradex.inforino.core.fragments.CheckoutFragment;
import com.norradex.inforino.core.fragments.CheckoutPickupFragment;
import com.norradex.inforino.core.fragments.OrderTypeSelectFragment;
import com.norradex.inforino.core.payments.InforinoPaymentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Menu, cart, checkout (delivery, pickup, transport company, post), online and bonus payment, order history and
 * promo code, run from MainActivity against the server stand-in as a user runs them.
 */
public class OrderingJobsTest extends AppTestCase {

    @Test
    public void menuPositionsGoToTheCartWithTheirPortionAndVariant() throws Exception {
        // The menu test keeps the default styles, so accounts stay enabled here, unlike most tests
        // below.
        startAppAndClosePopup();

        open("service_menu");
        assertTrue(texts(view()).toString(), texts(view()).containsAll(listOf("Пицца", "Роллы", "Кофе", "Салаты")));
        click(row(view(), "Пицца"));
        assertTrue(texts(view()).toString(), texts(row(view(), "Маргарита")).contains("490 ₽"));
        click(row(view(), "Маргарита"));
        click(shownText(view(), "30 см"));
        click(view().findViewById(R.id.btn_add_to_cart_pizza));

        open("menu_type_new", 1031L);
        ((Spinner) row(view(), "Капучино").findViewById(R.id.variant_group)).setSelection(2);
        idle();
        click(plusOf(row(view(), "Капучино"), R.id.control_plus_minus));

        // cartLines sorts its lines, so the order in which the two positions were added does not
        // matter.
        assertEquals(listOf("Капучино L, 450 мл x1 = 270.0", "Маргарита 30 см, Традиционное x1 = 640.0"), cartLines());
        // 270 for the cappuccino plus 640 for the 30 cm Margherita gives 910.
        assertEquals(910f, Cart.getInstance().getTotalPrice(), 0f);
        assertEquals("2", Cart.getInstance().getBadgeView().getText().toString());
    }

    @Test
    public void theCartChangesAmountsAndHoldsBackAnOrderBelowTheMinimum() throws Exception {
        // The style is set before the app starts; every test that changes styles or data files
        // does this first.
        setStyle("accounts_enabled", false);
        startAppAndClosePopup();
        addCalifornia(1);

        open("cart");
        assertTrue(currentFragment() instanceof OrderTypeSelectFragment);
        chooseOrderType("Доставка");
        assertTrue(currentFragment() instanceof CartFragment);
        // 520 ₽ is the price, and 468 ₽ is 520 less the 10% discount of 52.
        assertTrue(texts(view()).toString(), texts(view()).containsAll(listOf("Калифорния", "520 ₽", "468 ₽")));

        click(view().findViewById(R.id.cart_checkout));
        // 468 ₽ is below the 700 ₽ minimum, so checkout is refused with this dialog and the cart
        // stays on screen.
        assertEquals(listOf("Заказ недостаточен", "Ваш заказ недостаточен. Минимальная сумма заказа: 700 ₽ "
                + "Сумма вашего заказа с учетом скидки 10% составляет 468 ₽", "ОК"), baseDialogTexts());
        assertTrue(currentFragment() instanceof CartFragment);
        closeBaseDialog();

        // A second tap on plus doubles the amount: 1040 ₽, a 104 ₽ discount and 936 ₽ to pay. 936
        // ₽ clears the 700 ₽ minimum, so checkout opens.
        click(plusOf(row(view(), "Калифорния"), R.id.cart_item_plusminus));
        assertEquals(2, Cart.getInstance().getCount(Cart.getInstance().getOrderList().get(0)));
        assertTrue(texts(view()).toString(), texts(view()).containsAll(listOf("1040 ₽", "104 ₽", "936 ₽")));
        click(view().findViewById(R.id.cart_checkout));
        assertTrue(currentFragment() instanceof CheckoutFragment);
    }

    @Test
    public void aDeliveryOrderIsPostedWithTheCartOnlyWhenTheRequiredFieldsAreFilled() throws Exception {
        setStyle("accounts_enabled", false);
        startAppAndClosePopup();
        addCalifornia(2);
        openCheckout("Доставка");

        fillContacts();
        fill(R.id.checkout_address_street, "Тверская");
        fill(R.id.checkout_persons, "2");
        choosePayment("Наличными курьеру");
        click(view().findViewById(R.id.checkout_button));
        // The house number is still empty, so the button only marks that field as required.
        assertEquals(mActivity.getString(R.string.required_field),
                ((TextView) view().findViewById(R.id.checkout_address_house)).getError().toString());
        // No request is posted while any required field has an error.
        assertTrue(mServer.posted("order/create").isEmpty());

        fill(R.id.checkout_address_house, "7");
        click(view().findViewById(R.id.checkout_button));
        waitUntil("the order", () -> !mServer.posted("order/create").isEmpty());
        JsonObject order = lastPosted("order/create").getAsJsonObject();
        // The posted cart keeps the undiscounted unit price (520) and the quantity, while the
        // total of 936 has the 10% discount applied.
        assertEquals("[{\"position_type_id\":1,\"position_id\":1005,\"name\":\"Калифорния\",\"price\":520.0,\"quantity\":2}]",
                order.get("data_order_raw").toString());
        assertEquals("Тверская", order.getAsJsonObject("data_address_raw").get("street").getAsString());
        assertEquals("+7 916 123-45-67", order.getAsJsonObject("data_user_raw").get("phone").getAsString());
        assertEquals("cash", order.get("payform").getAsString());
        assertEquals(936f, order.get("total").getAsFloat(), 0f);
        waitUntil("the answer", () -> dialogText().startsWith("Ваш заказ принят"));
    }

    @Test
    public void aPickupOrderIsPostedWithTheChosenAddressAndTime() throws Exception {
        setStyle("accounts_enabled", false);
        startAppAndClosePopup();
        addCalifornia(1);
        openCheckout("Самовывоз");
        assertTrue(currentFragment() instanceof CheckoutPickupFragment);

        fillContacts();
        choosePayment("Наличными");
        click(view().findViewById(R.id.checkout_pickup_address));
        chooseInDialog("г. Москва, Ленинский пр-т, д. 37");
        // PickupTimeDialog's day format ("c, MMM d") is Android's (ICU) pattern, which the JVM's SimpleDateFormat
        // under Robolectric rejects: the time is handed to the screen as the dialog's listener does.
        Date arrival = new Date(System.currentTimeMillis() + 3 * 3600 * 1000L);
        setField(currentFragment(), "mArrivalTime", arrival);
        // The field shows the time as "к HH:mm" in the default locale, matching the value set on
        // the fragment.
        fill(R.id.checkout_pickup_time, "к " + new SimpleDateFormat("HH:mm", Locale.getDefault()).format(arrival));
        click(view().findViewById(R.id.checkout_button));

        waitUntil("the order", () -> !mServer.posted("order/create").isEmpty());
        JsonObject order = lastPosted("order/create").getAsJsonObject();
        assertEquals(202, order.get("address_id").getAsInt());
        assertEquals(2, order.get("type_id").getAsInt());
        // The server gets the arrival time in whole seconds, so milliseconds are divided by 1000.
        assertEquals(arrival.getTime() / 1000, order.getAsJsonObject("data_additional_raw").get("arrival_time_unixtime").getAsLong());
        // One California at 520 less 10% comes to 468.
        assertEquals(468f, order.get("total").getAsFloat(), 0f);
    }

    @Test
    public void theTransportCompanyChosenSetsTheDeliveryPrice() throws Exception {
        setStyle("accounts_enabled", false);
        startAppAndClosePopup();
        addCalifornia(4);
        openCheckout("Транспортной компанией");

        fillContacts();
        choosePayment("Наличными");
        click(view().findViewById(R.id.checkout_tc_select));
        chooseInDialog("СДЭК");
        closeBaseDialog();
        // Four Californias: 2080 less 208 (10%) is 1872, and the company's 450 ₽ delivery brings
        // it to 2322 ₽.
        assertTrue(texts(view()).toString(), texts(view()).containsAll(listOf("450 ₽", "2322 ₽")));
        click(view().findViewById(R.id.checkout_button));

        waitUntil("the order", () -> !mServer.posted("order/create").isEmpty());
        JsonObject order = lastPosted("order/create").getAsJsonObject();
        assertEquals(450f, order.get("delivery_price").getAsFloat(), 0f);
        assertEquals("СДЭК", order.getAsJsonObject("data_additional_raw").get("tc").getAsString());
    }

    @Test
    public void thePostRegionChosenSetsTheDeliveryPriceOfTheWeight() throws Exception {
        setStyle("accounts_enabled", false);
        startAppAndClosePopup();
        addCalifornia(3);
        openCheckout("Почтой России");

        fillContacts();
        fill(R.id.checkout_address_street, "Тверская");
        fill(R.id.checkout_address_house, "7");
        choosePayment("Наличными");
        click(view().findViewById(R.id.checkout_tc_select));
        chooseInDialog("Санкт-Петербург");
        closeBaseDialog();
        // Three Californias: 1560 less 156 is 1404, and 450 ₽ of delivery brings it to 1854 ₽.
        assertTrue(texts(view()).toString(), texts(view()).contains("1854 ₽"));
        click(view().findViewById(R.id.checkout_button));

        waitUntil("the order", () -> !mServer.posted("order/create").isEmpty());
        JsonObject order = lastPosted("order/create").getAsJsonObject();
        assertEquals(450f, order.get("delivery_price").getAsFloat(), 0f);
        assertEquals("Санкт-Петербург", order.getAsJsonObject("data_additional_raw").get("region").getAsString());
    }

    @Test
    public void anOnlinePaymentShowsUnpaidUntilTheBankConfirmsIt() throws Exception {
        setStyle("accounts_enabled", false);
        startAppAndClosePopup();
        addCalifornia(2);
        openCheckout("Доставка");
        fillDelivery();
        choosePayment("Онлайн картой или СБП");
        // Choosing online payment opens the terms screen for a result; its acceptance has to be
        // returned before checkout can go on.
        ActivityController<TermsActivity> terms = runStarted(TermsActivity.class);
        click(terms.get().findViewById(R.id.f_agreement_accept));
        returnResult(terms);

        click(view().findViewById(R.id.checkout_button));
        ActivityController<InforinoPaymentActivity> payment = waitForPayment();
        String page = shadowOf((WebView) payment.get().findViewById(R.id.payment_view)).getLastLoadedUrl();
        // The payment page is loaded from the local server's port, with a transaction id beginning
        // with "T".
        assertTrue(page, page.startsWith("http://127.0.0.1:" + mServer.getPort() + "/company/74507/payments/v2/payment?transaction_id=T"));
        // Going back without a payment ends the activity, and the app then reports the transaction
        // as unpaid.
        payment.get().onBackPressed();
        waitUntil("the unpaid outcome", () -> payment.get().isFinishing());
        returnResult(payment);
        assertEquals(mActivity.getString(R.string.payment_result_cancelled), dialogText());

        // The positive button of the cancelled-payment dialog starts a new payment attempt.
        click(((com.afollestad.materialdialogs.MaterialDialog) ShadowDialog.getLatestDialog())
                .getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE));
        ActivityController<InforinoPaymentActivity> retry = waitForPayment();
        String retryPage = shadowOf((WebView) retry.get().findViewById(R.id.payment_view)).getLastLoadedUrl();
        // The id is everything after "transaction_id=" to the end of the URL. Marking it paid on
        // the server makes the next check report success.
        mServer.markPaid(retryPage.substring(retryPage.indexOf("transaction_id=") + "transaction_id=".length()));
        retry.get().onBackPressed();
        waitUntil("the paid outcome", () -> retry.get().isFinishing());
        returnResult(retry);
        assertEquals(mActivity.getString(R.string.payment_result_success), dialogText());
    }

    @Test
    public void bonusesToPayAreCheckedAgainstTheLimitOfTheCard() throws Exception {
        setStyle("accounts_enabled", false);
        editData("loyalty/bonus_card_settings.json", settings -> settings.addProperty("deposit_cards_enabled", true));
        // The first card's deposit balance is set to 150, which the deposit limit checked at the
        // end comes from.
        editData("loyalty/bonus_cards.json", cards -> cards.getAsJsonArray("cards").get(0).getAsJsonObject().addProperty("deposit_balance", 150));
        startAppAndClosePopup();
        open("bonus_card_register");
        fill(R.id.checkout_name_first, "Иван");
        fill(R.id.checkout_phone, "9161234567");
        ((CompoundButton) view().findViewById(R.id.bonus_card_privacy)).setChecked(true);
        click(view().findViewById(R.id.bonus_card_register));
        ActivityController<SmsConfirmationActivity> sms = runStarted(SmsConfirmationActivity.class);
        ((TextView) sms.get().findViewById(R.id.sms_confirm_code)).setText(mServer.lastSmsCode("79161234567"));
        click(sms.get().findViewById(R.id.sms_confirm_ok));
        waitUntil("the confirmed code", () -> sms.get().isFinishing());
        returnResult(sms);
        // Bonus payment is only offered once Core holds an active bonus card, which the
        // confirmation loads asynchronously.
        waitUntil("the bonus card", () -> Boolean.TRUE.equals(com.norradex.inforino.core.Core.getInstance().getBonusCard().Active));

        addCalifornia(2);
        openCheckout("Доставка");
        click(view().findViewById(R.id.pay_with_bonuses));
        ActivityController<ModalActivity> bonuses = runStarted(ModalActivity.class);
        // The bonus form is the first fragment of the modal activity.
        View payment = bonuses.get().getSupportFragmentManager().getFragments().get(0).getView();
        TextInputLayout field = payment.findViewById(R.id.bonuses);
        field.getEditText().setText("500");
        click(payment.findViewById(R.id.commit));
        // 500 is over the card's limit, so the form stays open and marks the field with an error.
        assertEquals("Максимум к списанию: 281 бонусов", field.getError().toString());

        field.getEditText().setText("200");
        click(payment.findViewById(R.id.commit));
        // An accepted amount finishes the modal at once; its result still has to be handed back.
        assertTrue(bonuses.get().isFinishing());
        returnResult(bonuses);
        // 936 ₽ less the 200 bonuses gives 736 ₽.
        assertTrue(texts(view()).toString(), texts(view()).contains("736 ₽"));

        // the deposit is limited by its own balance, not by the bonuses
        click(view().findViewById(R.id.pay_with_deposit));
        ActivityController<ModalActivity> deposit = runStarted(ModalActivity.class);
        TextInputLayout amount = deposit.get().getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.bonuses);
        amount.getEditText().setText("200");
        click(deposit.get().findViewById(R.id.commit));
        assertEquals("Максимум к списанию: 150 ₽", amount.getError().toString());
    }

    @Test
    public void aPlacedOrderShowsInTheHistoryAndRepeatingItRefillsTheCart() throws Exception {
        setStyle("accounts_enabled", false);
        // the gift of orders from 1500 ₽ at any hour (the sample's is given from 10:00 to 23:00)
        java.nio.file.Files.write(mData.resolve("menu/compliments.json"),
                "[{\"id\": 901, \"title\": \"Морс клюквенный\", \"price\": 0, \"minimum\": 1500}]".getBytes("UTF-8"));
        startAppAndClosePopup();
        addCalifornia(2);
        open("menu_detail_modal", 1004L);   // Филадельфия opens its choice of sauces
        // The sauce choice is a dialog fragment with the tag "modifier_dialog", a child of the
        // current fragment.
        View sauces = ((DialogFragment) currentFragment().getChildFragmentManager().findFragmentByTag("modifier_dialog")).getView();
        click(clickableParent(shownText(sauces, "Соус терияки")));
        click(sauces.findViewById(R.id.btn_add_to_cart));
        placeCashDeliveryOrder();
        // A placed order empties the cart, so the repeat below is what fills it again.
        assertTrue(Cart.getInstance().isEmpty());

        open("service_menu_myorders");
        // The history row is found by its sum: 2 × 520 plus 640 for Philadelphia is 1680, which
        // also clears the gift's 1500 minimum.
        View order = row(view(), "1680 ₽");
        assertTrue(texts(order).toString(), texts(order).contains("Доставка"));
        click(order.findViewById(R.id.button_restore_cart));
        // Repeating restores the gift as its own position at 0.0, with the sauce as Philadelphia's
        // article.
        assertEquals(listOf("Калифорния x2 = 520.0", "Морс клюквенный x1 = 0.0", "Филадельфия Соус терияки x1 = 640.0"),
                cartLines());
        assertTrue(currentFragment() instanceof OrderTypeSelectFragment);
    }

    @Test
    public void repeatingAnOrderWithALivePriceListProductRefillsTheCartWithEveryItem() throws Exception {
        setStyle("accounts_enabled", false);
        // Price list type 2 makes the product at 2101 load from the price API, so the test waits
        // for its text.
        setStyle("price_list_type", 2);
        startAppAndClosePopup();
        addCalifornia(2);
        open("price_api_item", 2101L);
        waitUntil("the product", () -> texts(view()).contains("Италия"));
        click(view().findViewById(R.id.product_cart_button));
        placeCashDeliveryOrder();

        open("service_menu_myorders");
        click(view().findViewById(R.id.button_restore_cart));
        waitUntil("the cart", () -> currentFragment() instanceof OrderTypeSelectFragment);
        // The price-list product comes back with "item-2101" as its article after the history's
        // repeat.
        assertEquals(listOf("Калифорния x2 = 520.0", "Паста фузилли item-2101 x1 = 240.0"), cartLines());
    }

    @Test
    public void aKnownPromoCodeGivesItsDiscountAndAnUnknownOneIsRefused() throws Exception {
        // Accounts stay enabled, because the promo code is posted to "account/promo".
        startAppAndClosePopup();
        addCalifornia(2);

        open("promo_code");
        fill(R.id.promo_code, "НЕТТАКОГО");
        click(view().findViewById(R.id.save_button));
        // The unknown code is refused with a field error.
        assertEquals("ПРОМО-КОД не верен", ((TextView) view().findViewById(R.id.promo_code)).getError().toString());

        fill(R.id.promo_code, "ДРУГ");
        click(view().findViewById(R.id.save_button));
        // The posted code carries "RU" in front of what was typed.
        assertEquals("RUДРУГ", lastPosted("account/promo").getAsJsonObject().get("promo_code").getAsString());
        closeBaseDialog();
        open("cart");
        chooseOrderType("Доставка");
        // 2 × 520 = 1040, 15% of which is 156, leaving 884 ₽.
        assertTrue(texts(view()).toString(), texts(view()).containsAll(listOf("Скидка 15%", "156 ₽", "884 ₽")));
    }

    // region steps

    private View view() {
        // The current fragment is read on every call, so after navigation this always returns the
        // new screen's views.
        return currentFragment().getView();
    }

    private void addCalifornia(int count) {
        // The category at 1021 lists California; each pass taps its plus control once, so count is
        // the amount added.
        open("menu_type_new", 1021L);
        for (int i = 0; i < count; i++) {
            click(plusOf(row(view(), "Калифорния"), R.id.control_plus_minus));
        }
    }

    /** From the cart button: the order type, then the cart's checkout button. */
    private void openCheckout(String orderType) {
        // The cart button first opens the order type list and only then the cart itself.
        open("cart");
        chooseOrderType(orderType);
        click(view().findViewById(R.id.cart_checkout));
    }

    /** Taps an order type of the order type list, scrolled into view. */
    private void chooseOrderType(String title) {
        RecyclerView list = view().findViewById(R.id.select_recycler);
        // The list is scrolled to the index whose title matches so that its row is bound and can
        // be found. The loop does not stop, so with duplicate titles the last one wins.
        for (int i = 0; i < com.norradex.inforino.core.Core.getInstance().OrderTypeDetails.size(); i++) {
            if (com.norradex.inforino.core.Core.getInstance().OrderTypeDetails.get(i).Title.equals(title)) {
                list.scrollToPosition(i);
                idle();
            }
        }
        // tap is used rather than click because the row is a ripple view, which acts only after
        // its animation ends.
        tap(row(view(), title));
    }

    private void fill(int id, String text) {
        TextView field = currentFragment().getView().findViewById(id);
        // Focus is set first so that listeners that depend on the focused field see this one when
        // the text changes.
        field.requestFocus();
        // Robolectric's Activity.getCurrentFocus() answers only what the test sets, the focused field on a device
        shadowOf(mActivity).setCurrentFocus(field);
        field.setText(text);
    }

    /** The customer's name and phone, and the consent to the processing of personal data. */
    private void fillContacts() {
        fill(R.id.checkout_name_first, "Иван");
        fill(R.id.checkout_phone, "9161234567");
        // performClick toggles the consent box, so calling this twice would clear it again.
        view().findViewById(R.id.checkout_privacy).performClick();
    }

    private void fillDelivery() {
        fillContacts();
        fill(R.id.checkout_address_street, "Тверская");
        fill(R.id.checkout_address_house, "7");
        fill(R.id.checkout_persons, "2");
    }

    /** Orders the cart for delivery, paid in cash, and closes the answer that the order is accepted. */
    private void placeCashDeliveryOrder() {
        openCheckout("Доставка");
        // fillDelivery supplies every field that the delivery test shows to be required, so the
        // order goes through.
        fillDelivery();
        choosePayment("Наличными курьеру");
        click(view().findViewById(R.id.checkout_button));
        waitUntil("the answer", () -> dialogText().startsWith("Ваш заказ принят"));
        // The neutral button closes the "order accepted" dialog, leaving the screen free for the
        // next step.
        click(((com.afollestad.materialdialogs.MaterialDialog) ShadowDialog.getLatestDialog())
                .getActionButton(com.afollestad.materialdialogs.DialogAction.NEUTRAL));
    }

    private void choosePayment(String method) {
        // The payment button sits inside the payment options block, and it opens a list dialog of
        // methods.
        click(view().findViewById(R.id.checkout_payment_options).findViewById(R.id.c_pt_button));
        chooseInDialog(method);
    }

    private static void setField(Object target, String name, Object value) throws Exception {
        // The walk starts at the runtime class and moves to each superclass, so a field declared
        // in a parent fragment is still found. The first declaration met wins.
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            try {
                java.lang.reflect.Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                field.set(target, value);
                return;
            } catch (NoSuchFieldException e) {
                // declared further up
            }
        }
        // Reached only when no class in the chain declares the name.
        throw new NoSuchFieldException(name);
    }

    private static View plusOf(View row, int controlId) {
        // The third child of the plus/minus control is taken as its plus button.
        return ((ViewGroup) row.findViewById(controlId)).getChildAt(2);
    }

    private static List<String> listOf(String... items) {
        // The list is a plain mutable ArrayList, so equality with cartLines depends only on its
        // items and their order.
        List<String> list = new ArrayList<>();
        for (String item : items) {
            list.add(item);
        }
        return list;
    }

    /** The cart's positions as "title article xcount = price", sorted. */
    private static List<String> cartLines() {
        List<String> lines = new ArrayList<>();
        for (PurchasableHelper position : Cart.getInstance().getOrderList()) {
            // Composite positions have no single article, so the titles of their chosen parameter
            // values are used instead, e.g. "30 см, Традиционное".
            String article = position.getType() == PurchasableHelper.Type.Composite.getValue().intValue()
                    ? compositeTitles(position) : position.getArticle();
            // A null article leaves no trailing space; the price is a float, hence "520.0".
            lines.add(position.getTitle() + (article == null ? "" : " " + article)
                    + " x" + Cart.getInstance().getCount(position) + " = " + position.getPrice());
        }
        // Sorting makes the lines independent of the cart's insertion order.
        java.util.Collections.sort(lines);
        return lines;
    }

    private static String compositeTitles(PurchasableHelper position) {
        StringBuilder titles = new StringBuilder();
        for (com.norradex.inforino.core.database.MenuPositionParamValue value
                : ((com.norradex.inforino.core.CompositePosition) position.getInternal()).getParams()) {
            // Each value is looked up by its id in the parameter value DAO; titles are joined with
            // ", " and there is no leading separator.
            titles.append(titles.length() == 0 ? "" : ", ").append(com.norradex.inforino.core.Core.getInstance()
                    .getDaoSession().getMenuCategoryParamValueDao().load(value.getValueId()).getTitle());
        }
        return titles.toString();
    }

    /** Taps a RippleView as a finger does: the touch, then the frames of its ripple until it reports completion. */
    private void tap(View view) {
        // DOWN and UP share a down time and are 50 ms apart at (1,1), which the view takes as a
        // tap.
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        // The bitmap is at least 1×1, because Bitmap.createBitmap rejects a zero width or height,
        // as an unlaid-out view would give.
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888));
        // A hundred draws step the ripple animation until it completes and fires the click; idle
        // then runs what that click posted.
        for (int i = 0; i < 100; i++) {
            view.draw(canvas);
        }
        idle();
    }

    // endregion

    // region dialogs and activities

    private DialogFragment baseDialog() {
        // Dialogs of this kind are found in MainActivity's fragment manager under the tag
        // "BaseDialog".
        return (DialogFragment) mActivity.getSupportFragmentManager().findFragmentByTag("BaseDialog");
    }

    private List<String> baseDialogTexts() {
        DialogFragment dialog = baseDialog();
        // An empty list when no dialog is shown lets assertEquals report the difference instead of
        // failing with a null pointer.
        return dialog == null || dialog.getView() == null ? new ArrayList<>() : texts(dialog.getView());
    }

    private void closeBaseDialog() {
        DialogFragment dialog = baseDialog();
        // Closing does nothing when there is no dialog, so callers can call it whether or not one
        // appeared.
        if (dialog != null && dialog.getView() != null) {
            click(dialog.getView().findViewById(R.id.dialog_ok));
        }
    }

    /** The message of the last dialog shown (MaterialDialog / AlertDialog). */
    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A missing or hidden dialog gives "" so that the startsWith checks in waitUntil simply
        // keep polling.
        if (dialog == null || !dialog.isShowing()) {
            return "";
        }
        // Only MaterialDialog's content view is read; an AlertDialog without that id also gives
        // "".
        TextView content = dialog.findViewById(com.afollestad.materialdialogs.R.id.md_content);
        return content == null ? "" : content.getText().toString();
    }

    /** Picks an item of the list dialog shown last. */
    private void chooseInDialog(String item) {
        View view = shownText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item);
        // The climb ends at the list's direct child, which is the row.
        while (!(view.getParent() instanceof AdapterView) && !(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        if (view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            // AdapterView rows answer item-click listeners rather than their own click, so the
            // click goes through the list with the row's position and id.
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
            idle();
        } else {
            click(view);
        }
    }

    /** Runs the activity MainActivity started last for a result. */
    private <T extends Activity> ActivityController<T> runStarted(Class<T> type) {
        // Peeking leaves the intent queued; returnResult consumes it later.
        ShadowActivity.IntentForResult started = shadowOf(mActivity).peekNextStartedActivityForResult();
        if (started == null || !started.intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("not started: " + type.getSimpleName() + ", but " + (started == null ? null : started.intent));
        }
        // setup() creates, starts and resumes the activity with the intent that MainActivity sent.
        ActivityController<T> controller = Robolectric.buildActivity(type, started.intent).setup();
        idle();
        return controller;
    }

    /** Hands the result of a finished activity back to MainActivity, as the system does. */
    private void returnResult(ActivityController<? extends Activity> controller) {
        ShadowActivity finished = shadowOf(controller.get());
        // Taking the next queued intent removes the one runStarted peeked, so the following
        // runStarted sees the next activity.
        ShadowActivity.IntentForResult started = shadowOf(mActivity).getNextStartedActivityForResult();
        shadowOf(mActivity).receiveResult(started.intent, finished.getResultCode(), finished.getResultIntent());
        // The finished activity is torn down, and idle runs MainActivity's handling of the result.
        controller.pause().stop().destroy();
        idle();
    }

    private ActivityController<InforinoPaymentActivity> waitForPayment() {
        // The payment activity is started only after the server answers the order, so this polls
        // the queue until it appears.
        waitUntil("the payment page", () -> {
            ShadowActivity.IntentForResult started = shadowOf(mActivity).peekNextStartedActivityForResult();
            return started != null && started.intent.getComponent().getClassName().equals(InforinoPaymentActivity.class.getName());
        });
        return runStarted(InforinoPaymentActivity.class);
    }

    // endregion

    // region views

    /** The list row (a direct child of a RecyclerView or AdapterView) that shows a text. */
    private static View row(View root, String text) {
        View view = shownText(root, text);
        // The climb stops below a RecyclerView or AdapterView, or at the root when the text is in
        // no list.
        while (view.getParent() instanceof View && !(view.getParent() instanceof RecyclerView)
                && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        return view;
    }


    // endregion
}
