/*
 * Robolectric tests drive the app's service screens through their views, as a user would: typing
 * into fields, tapping buttons, and picking days, times and list items in dialogs. They then check
 * what mServer recorded as posted and what the screens show. Each test starts the app, opens a
 * screen by key with open, fills it in, and uses waitUntil instead of asserting right after a
 * click. The helpers at the end find a dialog fragment by class in a FragmentManager, the newest
 * showing MaterialDialog, or a card field by its hint. They also build a gallery entry and a small
 * JPEG so the photo-pick flow can run.
 */
package com.norradex.launcher74507;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.google.gson.JsonObject;
import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.SmsConfirmationActivity;
import com.norradex.inforino.core.StoCarsListFragment;
import com.norradex.inforino.core.StoHistoryBottomSheet;
import com.norradex.inforino.core.StoOrderDetailsBottomSheet;
import com.norradex.inforino.core.StoRecommendationsBottomSheet;
import com.norradex.inforino.core.fragments.CardFragment;
import com.norradex.inforino.core.fragments.CardListFragment;
import com.norradex.inforino.core.fragments.CorrespondentFragment;
import com.norradex.inforino.core.fragments.CreateReservationFragment;
import com.norradex.inforino.core.fragments.DonationFragment;
import com.norradex.inforino.core.fragments.FarmerFragment;
import com.norradex.inforino.core.fragments.StoPhoneAttachFragment;
import com.norradex.inforino.core.fragments.TableReserveFragment;
import com.norradex.inforino.core.fragments.VesselFragment;
import com.norradex.inforino.core.payments.InforinoDonationActivity;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Appointment, table reservation, car service, forms with photos, donation, farmers, ships: run as a user runs them. */
public class ServiceJobsTest extends AppTestCase {

    @Test
    public void anAppointmentIsPostedWithTheChosenDayAddressAndContact() throws Exception {
        startAppAndClosePopup();
        // open takes a screen key, and the result is checked by class before its view is used, so
        // a wrong key fails here and not on a missing view id.
        Fragment form = open("service_appointment");
        assertTrue(form instanceof CreateReservationFragment);
        View view = form.getView();

        // type sets each field's text directly, so no keyboard or focus handling runs before the
        // submit.
        type(view, R.id.checkout_name, "Анна Смирнова");
        type(view, R.id.checkout_phone, "+7 916 123-45-67");
        type(view, R.id.checkout_email, "anna@mail.example");
        type(view, R.id.checkout_persons, "2");
        // The day is three days ahead so the picker gets a future date. The expected
        // appointment_date is later formatted from this same Calendar in the default locale, so
        // the check does not depend on the current date.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 3);
        // Clicking the day field shows the DatePickerDialog in the form's child FragmentManager.
        // pickDate waits for that fragment, so the click has to come first. The same holds for the
        // time field and pickTime.
        click(view.findViewById(R.id.appointment_day));
        pickDate(form.getChildFragmentManager(), day);
        click(view.findViewById(R.id.appointment_time));
        pickTime(form.getChildFragmentManager(), 15, 30);
        click(view.findViewById(R.id.select_address));
        // Row index 1 of the address dialog is chosen, and the assertion below expects that choice
        // to be posted as appointment_address "202".
        clickItem(latestMaterialDialog(), 1);
        ((CheckBox) view.findViewById(R.id.checkout_privacy)).setChecked(true);
        click(view.findViewById(R.id.checkout_button));

        // waitUntil repeats the check until mServer has a post on the route; lastPosted then reads
        // the newest body on that route.
        waitUntil("the appointment is accepted", () -> !mServer.posted("legacy/CreateAppointment").isEmpty());
        JsonObject user = lastPosted("legacy/CreateAppointment").getAsJsonObject().getAsJsonObject("user_data");
        assertEquals("Анна Смирнова", user.get("name").getAsString());
        assertEquals("202", user.get("appointment_address").getAsString());
        // The pattern "d MMMM yyyy" gives the day number without padding, the full month name and
        // a four-digit year, for example "7 September" followed by the year. The posted string
        // must match that form exactly.
        assertEquals(new SimpleDateFormat("d MMMM yyyy", Locale.getDefault()).format(day.getTime()),
                user.get("appointment_date").getAsString());
    }

    @Test
    public void aTableIsReservedWithTheFormTheSettingsShape() throws Exception {
        startAppAndClosePopup();
        Fragment form = open("table_reserve");
        assertTrue(form instanceof TableReserveFragment);
        View view = form.getView();
        // texts collects the strings shown under a view. These two checks confirm that the heading
        // and the button label come from the form's configuration, not from fixed layout text.
        assertTrue(texts(view).contains("Забронируйте стол, и мы подготовим его к вашему приходу"));
        assertTrue(texts(view.findViewById(R.id.checkout_button)).contains("Забронировать"));

        type(view, R.id.reserve_name, "Иван Петров");
        type(view, R.id.reserve_phone, "9037654321");
        // The first submit leaves reserve_date empty. It must set the required-field error on that
        // field and post nothing to order/reserve_table.
        click(view.findViewById(R.id.checkout_button));
        assertEquals(form.getString(R.string.required_field), ((EditText) view.findViewById(R.id.reserve_date)).getError());
        assertTrue(mServer.posted("order/reserve_table").isEmpty());

        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 2);
        // No click comes before this pickDate. It waits for a DatePickerDialog that is already
        // attached to the form's child FragmentManager.
        pickDate(form.getChildFragmentManager(), day);
        // The time picker is reached by moving focus to reserve_time and running idle, not by a
        // click, before pickTime waits for the TimePickerDialog.
        view.findViewById(R.id.reserve_time).requestFocus();
        idle();
        pickTime(form.getChildFragmentManager(), 19, 0);
        type(view, R.id.reserve_guests, "4");
        // This submit shows a MaterialDialog instead of posting. After row 0 is picked, a second
        // submit sends the reservation, and the check below expects row 0 to give address_id 201.
        click(view.findViewById(R.id.checkout_button));
        clickItem(latestMaterialDialog(), 0);
        click(view.findViewById(R.id.checkout_button));

        waitUntil("the reservation", () -> !mServer.posted("order/reserve_table").isEmpty());
        JsonObject reservation = lastPosted("order/reserve_table").getAsJsonObject();
        assertEquals("Иван Петров", reservation.get("name").getAsString());
        // "19:00" follows from pickTime(19, 0): the hour and minute are posted zero-padded as
        // HH:mm.
        assertEquals("19:00", reservation.get("time").getAsString());
        assertEquals("4", reservation.get("guests").getAsString());
        assertEquals(201, reservation.get("address_id").getAsLong());
    }

    @Test
    public void carsAreFoundByPhoneAfterSmsWithTheirOrdersAndRecommendations() throws Exception {
        startAppAndClosePopup();
        NotificationManager notifications = (NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
        // With notifications turned off, opening sto_history leaves the home fragment current and
        // shows a terms dialog instead. The assertEquals and the text check prove both, and the
        // dialog is dismissed before notifications are turned back on.
        shadowOf(notifications).setNotificationsEnabled(false);
        Fragment home = currentFragment();
        assertEquals(home, open("sto_history"));
        MaterialDialog gate = latestMaterialDialog();
        assertTrue(texts(gate.getView()).contains("Условия работы с сервисом История и Рекомендации"));
        gate.dismiss();
        shadowOf(notifications).setNotificationsEnabled(true);

        // With notifications enabled, the same key now opens the car list. From there the add
        // button and check_button lead to the phone attach screen.
        Fragment cars = open("sto_history");
        assertTrue(cars instanceof StoCarsListFragment);
        click(mActivity.getAddButton());
        click(cars.getView().findViewById(R.id.check_button));
        Fragment attach = currentFragment();
        assertTrue(attach instanceof StoPhoneAttachFragment);
        type(attach.getView(), R.id.phone, "9161234567");
        click(attach.getView().findViewById(R.id.send));

        // peekNextStartedActivityForResult only looks at the queue; the following
        // getNextStartedActivityForResult takes the intent off it.
        waitUntil("the SMS screen", () -> shadowOf(mActivity).peekNextStartedActivityForResult() != null);
        Intent sms = shadowOf(mActivity).getNextStartedActivityForResult().intent;
        // The SMS confirmation screen is built as its own Robolectric activity from the started
        // intent. The code comes from mServer for the number with the leading 7, so the typed
        // 9161234567 is looked up as 79161234567.
        SmsConfirmationActivity confirmation = Robolectric.buildActivity(SmsConfirmationActivity.class, sms).setup().get();
        ((EditText) confirmation.findViewById(R.id.sms_confirm_code)).setText(mServer.lastSmsCode("79161234567"));
        click(confirmation.findViewById(R.id.sms_confirm_ok));
        waitUntil("the code is accepted", confirmation::isFinishing);
        // After confirmation finishes, its result code and intent are passed back to mActivity
        // with the original request intent, so the main activity goes on as if it had returned
        // itself.
        shadowOf(mActivity).receiveResult(sms, shadowOf(confirmation).getResultCode(), shadowOf(confirmation).getResultIntent());

        waitUntil("the car list", () -> currentFragment() instanceof StoCarsListFragment
                && texts(currentFragment().getView()).contains("Hyundai Solaris"));
        List<String> shown = texts(currentFragment().getView());
        // The list must hold Lada Vesta and must not hold Volkswagen Polo. The whole shown list is
        // the failure message.
        assertTrue(shown.toString(), shown.contains("Lada Vesta") && !shown.contains("Volkswagen Polo"));

        RecyclerView list = currentFragment().getView().findViewById(R.id.recyclerView);
        // The Lada row's child index comes from the order of the two titles in the collected
        // texts. For example, if "Lada Vesta" is at text index 3 and "Hyundai Solaris" at 7, Lada
        // is child 0, otherwise child 1. Both rows must be laid out.
        View lada = list.getChildAt(shown.indexOf("Lada Vesta") < shown.indexOf("Hyundai Solaris") ? 0 : 1);
        click(lada.findViewById(R.id.car_history_button));
        // The history sheet lives in the car list's child FragmentManager, and the order details
        // sheet is nested one level lower, in the history sheet's own child manager.
        StoHistoryBottomSheet history = waitForDialog(currentFragment().getChildFragmentManager(), StoHistoryBottomSheet.class);
        RecyclerView orders = history.getView().findViewById(R.id.recyclerView);
        assertEquals(2, orders.getAdapter().getItemCount());
        click(orders.getChildAt(0));
        StoOrderDetailsBottomSheet details = waitForDialog(history.getChildFragmentManager(), StoOrderDetailsBottomSheet.class);
        List<String> order = texts(details.getView());
        // The recommendation line is matched with its trailing newline, so the shown text must
        // contain exactly that string.
        assertTrue(order.toString(), order.contains("ЗН-000612") && order.contains("Замена стоек стабилизатора")
                && order.contains("Стойка стабилизатора ×2") && order.contains("Проверить развал-схождение\n"));
        // The inner sheet is dismissed before the outer one, and idle lets both removals finish
        // before the next click on the row.
        details.dismiss();
        history.dismiss();
        idle();

        click(lada.findViewById(R.id.car_recommendation_button));
        StoRecommendationsBottomSheet recommendations = waitForDialog(currentFragment().getChildFragmentManager(),
                StoRecommendationsBottomSheet.class);
        RecyclerView events = recommendations.getView().findViewById(R.id.recyclerView);
        assertEquals(3, events.getAdapter().getItemCount());
        click(events.getChildAt(0).findViewById(R.id.self_made));
        waitUntil("the recommendation reported done", () -> !mServer.posted("sto/report_event_closed").isEmpty());
        // Tapping self_made on the first recommendation must post event_id 8203 to
        // sto/report_event_closed.
        assertEquals(8203, lastPosted("sto/report_event_closed").getAsJsonObject().get("event_id").getAsLong());

        // a report the server fails is not shown as done
        mServer.failRoute("sto/report_event_closed");
        // The old sheet is dismissed and removed before reopening. waitForDialog returns the first
        // matching fragment that has a view, so a sheet still attached would be returned instead
        // of the new one.
        recommendations.dismiss();
        idle();
        click(lada.findViewById(R.id.car_recommendation_button));
        recommendations = waitForDialog(currentFragment().getChildFragmentManager(), StoRecommendationsBottomSheet.class);
        events = recommendations.getView().findViewById(R.id.recyclerView);
        click(events.getChildAt(0).findViewById(R.id.self_made));
        idle();
        // After the failed report, the row's recommendation_reported view must not be VISIBLE.
        assertTrue(recommendations.getView().findViewById(R.id.recommendation_reported).getVisibility() != View.VISIBLE);
    }

    @Test
    public void aCarIsRegistered() throws Exception {
        // startApp is used here without closing the popup, and the form is reached directly by its
        // key.
        startApp();
        Fragment form = open("sto_register");
        View view = form.getView();
        type(view, R.id.number, "А123ВС777");
        type(view, R.id.name, "Анна Смирнова");
        click(view.findViewById(R.id.send));
        // Number and name alone are not enough: the submit must set the required-field error on
        // the phone field.
        assertEquals(form.getString(R.string.required_field), ((EditText) view.findViewById(R.id.phone)).getError());

        type(view, R.id.phone, "9161234567");
        click(view.findViewById(R.id.send));
        waitUntil("the registration", () -> !mServer.posted("sto/register").isEmpty());
        JsonObject registration = lastPosted("sto/register").getAsJsonObject();
        assertEquals("А123ВС777", registration.get("car_number").getAsString());
        assertEquals("Анна Смирнова", registration.get("name").getAsString());

        // a registration the server fails is told, and the form stays
        mServer.failRoute("sto/register");
        // The form is opened again and filled in full, so that only the failing route decides the
        // outcome.
        form = open("sto_register");
        view = form.getView();
        type(view, R.id.number, "А123ВС777");
        type(view, R.id.name, "Анна Смирнова");
        type(view, R.id.phone, "9161234567");
        click(view.findViewById(R.id.send));
        // The latest dialog starts with the progress text. The wait ends when its content changes
        // to something else, and then the dialog must still be showing and the form must still be
        // the current fragment.
        waitUntil("the error", () -> !"Отправляю".equals(((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString()));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(form, currentFragment());
    }

    @Test
    public void aFormWithAPhotoIsSentAndListed() throws Exception {
        // Mounted external storage, the granted write permission and a registered gallery activity
        // are all set up before the photo button is pressed, so that the ACTION_PICK intent for
        // images resolves.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        startAppAndClosePopup();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(mActivity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), gallery());

        Fragment form = open("card");
        assertTrue(form instanceof CardFragment);
        // Opening the card shows a BaseDialog first, and its second button is pressed to reach the
        // form.
        clickBaseDialog(2);
        View view = form.getView();

        click(view.findViewById(R.id.card_item_photo_choosephoto));
        Intent pick = shadowOf(mActivity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The pick result is delivered by hand with RESULT_OK and a file Uri of the generated
        // JPEG. idle lets the image list update to one entry.
        shadowOf(mActivity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
        idle();
        assertEquals(1, ((RecyclerView) view.findViewById(R.id.card_item_photo_images)).getAdapter().getItemCount());

        // The required field is emptied on purpose. The submit must then mark it with the
        // required-field error and post nothing to cards/update.
        cardField(view, "Любимое блюдо *").setValue("");
        cardField(view, "Как вы о нас узнали?").setValue("От друзей");
        type(view, R.id.checkout_name_first, "Анна");
        type(view, R.id.checkout_phone, "9161234567");
        click(view.findViewById(R.id.recipient));
        clickItem(latestMaterialDialog(), 1);
        ((CheckBox) view.findViewById(R.id.card_item_law_checkbox)).setChecked(true);
        click(view.findViewById(R.id.card_item_submit_button));
        assertEquals(form.getString(R.string.required_field), cardField(view, "Любимое блюдо *").getError());
        assertTrue(mServer.posted("cards/update").isEmpty());

        cardField(view, "Любимое блюдо *").setValue("Маргарита");
        click(view.findViewById(R.id.card_item_submit_button));
        // The test waits for the photo route and then reads both routes. The entered value is
        // expected under params.p2, and recipient_id 6302 is expected to come from recipient row
        // 1.
        waitUntil("the photo upload", () -> !mServer.posted("cards/update_photos").isEmpty());
        JsonObject upload = lastPosted("cards/update").getAsJsonObject();
        assertEquals("Маргарита", upload.getAsJsonObject("params").get("p2").getAsString());
        assertEquals(6302, upload.get("recipient_id").getAsLong());
        assertEquals(1, lastPosted("cards/update_photos").getAsJsonObject().getAsJsonArray("files").size());

        Fragment list = open("card_list");
        assertTrue(list instanceof CardListFragment);
        // The sent form's answer must show in the card list, and the list's texts are the failure
        // message.
        assertTrue(texts(list.getView()).toString(), texts(list.getView()).contains("От друзей"));

        // the sent form reopened: its preview, then the form again, with its values, photo and dot
        click(clickableParent(shownText(list.getView(), "От друзей")));
        View preview = currentFragment().getView();
        assertTrue(texts(preview).toString(), texts(preview).contains("Маргарита"));
        // getChildCount counts laid-out children of the dot list, so exactly one dot means one
        // attached photo.
        assertEquals(1, ((RecyclerView) preview.findViewById(R.id.card_fragment_list_preview_photo_dot)).getChildCount());
        click(preview.findViewById(R.id.card_fragment_list_preview_update_button));
        View reopened = currentFragment().getView();
        assertEquals("Маргарита", cardField(reopened, "Любимое блюдо *").getValue());
        // The reopened form must show the saved value in its field and one laid-out photo.
        assertEquals(1, ((RecyclerView) reopened.findViewById(R.id.card_item_photo_images)).getChildCount());
    }

    @Test
    public void aDonationIsSentAndOpensThePaymentPageThatStaysUnpaid() throws Exception {
        startAppAndClosePopup();
        Fragment form = open("donation");
        assertTrue(form instanceof DonationFragment);
        clickBaseDialog(2);
        View view = form.getView();
        assertTrue(texts(view).contains("Сумма пожертвования"));

        type(view, R.id.amount_field, "500");
        type(view, R.id.checkout_name_first, "Анна");
        type(view, R.id.checkout_phone, "9161234567");
        ((CheckBox) view.findViewById(R.id.card_item_law_checkbox)).setChecked(true);
        click(view.findViewById(R.id.card_item_submit_button));

        // Submitting a donation starts the payment activity for a result. The posted amount is
        // checked with a delta of 0 against 500.
        waitUntil("the payment page", () -> shadowOf(mActivity).peekNextStartedActivityForResult() != null);
        assertEquals(500, lastPosted("cards/update").getAsJsonObject().get("amount").getAsDouble(), 0);
        Intent payment = shadowOf(mActivity).getNextStartedActivityForResult().intent;
        InforinoDonationActivity page = Robolectric.buildActivity(InforinoDonationActivity.class, payment).setup().get();
        WebView web = page.findViewById(R.id.payment_view);
        String url = shadowOf(web).getLastLoadedUrl();
        // card_id is read with a default of 0. The loaded URL must end with the donation path for
        // that same id.
        long cardId = payment.getLongExtra("card_id", 0);
        assertTrue(url, url.endsWith("/payments/v2/donation?card_id=" + cardId));
        // The page is fetched with the app's own OkHttp client, and the HTML must name the same
        // card id.
        String html = Core.getInstance().getHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
        assertTrue(html, html.contains("Анкета " + cardId));
        // No payment is made on the page, so the activity must not be finishing.
        assertFalse(page.isFinishing());
    }

    @Test
    public void theFarmersOfTheAddressesAndAFarmersPageWithPhotos() throws Exception {
        startApp();
        Fragment farmers = open("farmers");
        List<String> names = texts(farmers.getView());
        // Both address titles must appear on the farmers screen before its first row is opened.
        assertTrue(names.toString(), names.contains("Ротонда на Тверской") && names.contains("Ротонда в Химках"));
        RecyclerView list = farmers.getView().findViewById(R.id.list_recycler);
        click(list.getChildAt(0));

        Fragment farmer = currentFragment();
        assertTrue(farmer instanceof FarmerFragment);
        List<String> page = texts(farmer.getView());
        assertTrue(page.toString(), page.contains("Тульская область") && page.contains("Томаты, базилик, руккола"));
        // The farmer page must show its region and produce texts, and the photos view must be
        // VISIBLE.
        assertEquals(View.VISIBLE, farmer.getView().findViewById(R.id.farmer_photos).getVisibility());
    }

    @Test
    public void shipsAndCorrespondentsAreFilteredByTextAndOpenWithCallAndWebsite() throws Exception {
        startApp();
        // The search screens are opened only after both the correspondent and ship tables in the
        // DaoSession hold rows.
        waitUntil("the ships", () -> Core.getInstance().getDaoSession().getCorrespondentDao().count() > 0
                && Core.getInstance().getDaoSession().getShipDao().count() > 0);
        Fragment vessels = open("vessels");
        EditText search = vessels.getView().findViewById(R.id.search_field);
        search.setText("Акад");
        // idle lets the search text filter the list, which must then hold exactly one ship with
        // the expected title.
        idle();
        RecyclerView ships = vessels.getView().findViewById(R.id.simple_recycler);
        assertEquals(1, ships.getAdapter().getItemCount());
        assertEquals("Академик Иоффе", ((TextView) ships.getChildAt(0).findViewById(R.id.list_item_title)).getText().toString());
        click(ships.getChildAt(0));
        Fragment vessel = currentFragment();
        assertTrue(vessel instanceof VesselFragment);
        assertTrue(texts(vessel.getView()).contains("8507731"));

        Fragment correspondents = open("correspondents");
        ((EditText) correspondents.getView().findViewById(R.id.search_field)).setText("Новорос");
        idle();
        RecyclerView agents = correspondents.getView().findViewById(R.id.simple_recycler);
        assertEquals(1, agents.getAdapter().getItemCount());
        click(agents.getChildAt(0));
        Fragment agent = currentFragment();
        assertTrue(agent instanceof CorrespondentFragment);
        click(agent.getView().findViewById(R.id.correspondent_phone));
        Intent call = shadowOf(mActivity).getNextStartedActivity();
        // The phone view starts an activity whose data is the tel: URI of the number.
        assertEquals("tel:+78617601010", call.getData().toString());
        click(agent.getView().findViewById(R.id.correspondent_website));
        Intent website = shadowOf(mActivity).getNextStartedActivity();
        // The website is passed as the "ARG" string extra, not as intent data.
        assertEquals("https://blacksea.example", website.getStringExtra("ARG"));
    }

    // region helpers

    private static void type(View root, int id, String text) {
        // The root's view with that id must be an EditText.
        EditText field = root.findViewById(id);
        field.setText(text);
    }

    private void pickDate(FragmentManager fragments, Calendar day) {
        DatePickerDialog picker = waitForDialog(fragments, DatePickerDialog.class);
        // Calendar.MONTH is passed on unchanged, so the picker gets the zero-based month, while
        // Calendar.DATE gives the day of the month.
        picker.onDayOfMonthSelected(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE));
        click(picker.getView().findViewById(com.fourmob.datetimepicker.R.id.done));
    }

    private void pickTime(FragmentManager fragments, int hour, int minute) {
        TimePickerDialog picker = waitForDialog(fragments, TimePickerDialog.class);
        ((RadialPickerLayout) picker.getView().findViewById(com.fourmob.datetimepicker.R.id.time_picker)).setTime(hour, minute);
        click(picker.getView().findViewById(com.fourmob.datetimepicker.R.id.done_button));
    }

    private <T extends DialogFragment> T waitForDialog(FragmentManager fragments, Class<T> type) {
        // The lambda cannot assign a local variable, so the match is kept in a list. The first
        // fragment of the class that already has a view is taken, so callers can look up its child
        // views at once.
        List<T> found = new ArrayList<>();
        waitUntil(type.getSimpleName(), () -> {
            for (Fragment fragment : fragments.getFragments()) {
                if (type.isInstance(fragment) && fragment.getView() != null) {
                    found.add(type.cast(fragment));
                    return true;
                }
            }
            return false;
        });
        // found has one entry once the condition has returned true.
        return found.get(0);
    }

    /** The MaterialDialog shown last (startup popups of the app may show as other dialogs meanwhile). */
    private static MaterialDialog latestMaterialDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // The search runs newest first and skips dialogs that are no longer showing. If none is
        // found, the AssertionError lists every shown dialog.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof MaterialDialog && shown.get(i).isShowing()) {
                return (MaterialDialog) shown.get(i);
            }
        }
        throw new AssertionError("no dialog in " + shown);
    }

    private void clickItem(MaterialDialog dialog, int index) {
        RecyclerView items = dialog.getRecyclerView();
        // getChildAt counts laid-out rows, so the index must be a row that is on screen.
        click(items.getChildAt(index));
    }

    /** Presses a button (1 or 2) of the shown BaseDialog. */
    private void clickBaseDialog(int button) {
        DialogFragment dialog = waitForDialog(mActivity.getSupportFragmentManager(), com.norradex.inforino.core.BaseDialog.class);
        // A value of 1 presses dialog_ok, and any other value presses dialog_btn_2.
        click(dialog.getView().findViewById(button == 1 ? R.id.dialog_ok : R.id.dialog_btn_2));
    }

    private static CardFragment.CardField cardField(View root, String hint) {
        for (CardFragment.CardField field : all(root, CardFragment.CardField.class)) {
            // Hints are compared through String.valueOf, so a field without a hint reads as
            // "null". The first field in view order that matches wins.
            if (hint.equals(String.valueOf(field.getHint()))) {
                return field;
            }
        }
        throw new AssertionError("no field " + hint);
    }

    /** The gallery app that answers the pick intent. */
    private static ResolveInfo gallery() {
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        // The package name is set on both the activity and its application info.
        gallery.activityInfo.packageName = "com.android.gallery";
        gallery.activityInfo.name = "Gallery";
        gallery.activityInfo.applicationInfo = new ApplicationInfo();
        gallery.activityInfo.applicationInfo.packageName = "com.android.gallery";
        return gallery;
    }

    /** A photo file as the gallery would hand it over. */
    private File photo() throws IOException {
        // The file is a 40 by 30 ARGB bitmap saved as JPEG at quality 90 in a temp file, and the
        // caller receives the File.
        File file = File.createTempFile("photo", ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    // endregion
}
