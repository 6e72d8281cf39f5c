/*
 * Runs account flows on the app that AppTestCase starts against its test server: choosing a branch
 * or a city after start, the delivery address on the pickup map, SMS registration, the access
 * code, privacy settings, pushes and the inbox. Robolectric only records the activities the app
 * starts for a result. The tests build each one from its recorded intent and hand its result back
 * to the main activity through receiveResult. The pickup map gets a GoogleMap built by fakeMap
 * from dynamic proxies that proxy creates.
 */
package com.norradex.launcher74507;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.zzn;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.norradex.inforino.core.AddressSearchActivity;
import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.ModalActivity;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.SmsConfirmationActivity;
import com.norradex.inforino.core.dadata.DaDataAutocompleteActivity;
import com.norradex.inforino.core.fragments.AddressSelectFragment;
import com.norradex.inforino.core.fragments.CitySelectFragment;
import com.norradex.inforino.core.fragments.Home2021v2Fragment;
import com.norradex.inforino.core.fragments.InboxFragment;
import com.norradex.inforino.core.fragments.OrderAddressPickupFragment;
import com.norradex.inforino.core.fragments.PrivacySettingsFragment;
import com.norradex.inforino.core.fragments.RegisterFragment;
import com.norradex.inforino.core.services.MessagingService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs: branch and city, delivery address, account, access code, privacy, push and inbox. */
public class AccountJobsTest extends AppTestCase {

    @Test
    public void theBranchChosenAfterTheStartIsStoredItsScheduleLoadedAndStreetsAreFound() throws Exception {
        // separate_addr_mode makes the app open on the address chooser after start.
        setStyle("separate_addr_mode", true);
        startApp();

        assertTrue(String.valueOf(currentFragment()), currentFragment() instanceof AddressSelectFragment);
        RecyclerView list = currentFragment().getView().findViewById(R.id.simple_recycler);
        // The list shows cities first, and clicking a city replaces them with its branches.
        assertEquals("[Москва, Химки]", texts(list).toString());
        click(list.getChildAt(0));
        assertTrue(texts(list).toString(), texts(list).contains("Ротонда на Ленинском"));
        // The branch in the second row has id 202, as the next assert shows, and choosing it
        // leaves the chooser.
        click(list.getChildAt(1));

        assertEquals(202, Core.getInstance().getAddressId());
        assertFalse(currentFragment() instanceof AddressSelectFragment);
        // The schedule load can only be observed through its log line; the \s+ tolerates any
        // spacing around the id.
        waitUntil("the schedule of the branch", () -> ShadowLog.getLogs().stream()
                .anyMatch(log -> log.msg.matches("updating Schedule for address_id\\s+202\\s+success")));

        open("my_location");
        click(currentFragment().getView().findViewById(R.id.search_address));
        // The activity that search_address started is built from its intent so its street field
        // can be typed into.
        ActivityController<AddressSearchActivity> search = Robolectric.buildActivity(AddressSearchActivity.class,
                startedForResult()).setup();
        AutoCompleteTextView street = search.get().findViewById(R.id.address_street_search);
        street.setText("Лен");
        // The street suggestions arrive asynchronously from the server, so the test polls the
        // adapter.
        waitUntil("streets of Omsk", () -> street.getAdapter().getCount() > 0);
        assertEquals("Ленина ул", street.getAdapter().getItem(0).toString());
    }

    @Test
    public void theCityChosenAfterTheStartBecomesTheAppTheDataIsReloadedFor() throws Exception {
        setStyle("separate_by_city", true);
        // The first city gets app_id 74507, which the asserts then expect as both the city id and
        // the app id.
        editData("legacy/GetStyles.json", style -> style.getAsJsonArray("cities").get(0).getAsJsonObject()
                .addProperty("app_id", 74507));
        startApp();

        assertTrue(String.valueOf(currentFragment()), currentFragment() instanceof CitySelectFragment);
        RecyclerView list = currentFragment().getView().findViewById(android.R.id.list);
        assertEquals("[Москва, Химки]", texts(list).toString());
        click(list.getChildAt(0));

        assertEquals(74507, Core.getInstance().getCityId());
        assertEquals(74507, Core.getInstance().getInforinoAppsId());
        // The splash covers the screen right after the choice, while the data reloads, and hides
        // once the city's home screen is shown.
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.splash).getVisibility());
        waitUntil("the home screen of the city", () -> mActivity.findViewById(R.id.splash).getVisibility() == View.GONE
                && currentFragment() instanceof Home2021v2Fragment);
    }

    @Test
    public void aDeliveryAddressIsAcceptedInsideADeliveryPolygonAndRefusedOutside() throws Exception {
        startApp();
        OrderAddressPickupFragment pickup = (OrderAddressPickupFragment) open("address_pickup_map");
        View view = pickup.getView();
        // The fragment receives the map directly, and idle runs the work it posts in reply.
        pickup.onMapReady(fakeMap());
        idle();

        // Профсоюзная, 104 lies outside every delivery polygon, so the failure balloon shows and
        // confirming stays disabled.
        chooseAddress("Проф", "104");
        assertTrue(((TextView) view.findViewById(R.id.button_change_address)).getText().toString()
                .startsWith("ул Профсоюзная, 104"));
        assertEquals(View.VISIBLE, view.findViewById(R.id.balloon_failure).getVisibility());
        assertFalse(view.findViewById(R.id.confirm_address).isEnabled());

        chooseAddress("Твер", "7");
        assertEquals(View.VISIBLE, view.findViewById(R.id.balloon_success).getVisibility());
        // The balloon joins the polygon's name, its delivery price of 150 and its free-delivery
        // threshold of 2000.
        assertEquals("Центр: доставка 150 ₽, бесплатно от 2000 ₽",
                ((TextView) view.findViewById(R.id.balloon_success)).getText().toString());
        click(view.findViewById(R.id.confirm_address));

        // Confirming stores polygon 301 and its address 201, together with the street and the
        // house taken apart from the suggestion.
        assertEquals(201, Core.getInstance().getAddressId());
        assertEquals(301, Core.getInstance().getPolygonId());
        assertEquals("ул Тверская", Core.getInstance().Street);
        assertEquals("7", Core.getInstance().House);
    }

    @Test
    public void aNewAccountIsRegisteredWithTheSmsCodeAndItsUidSentAfterwards() throws Exception {
        startApp();
        RegisterFragment register = (RegisterFragment) open("account_register", "start");
        View view = register.getView();
        ((EditText) view.findViewById(R.id.checkout_phone)).setText("9161112233");
        click(view.findViewById(R.id.btn_verify_phone));

        // The ten typed digits are posted with the +7 prefix and grouped.
        assertEquals("+7916 111-22-33", lastPosted("account/authorize").getAsJsonObject()
                .getAsJsonObject("user").get("phone").getAsString());
        Intent smsIntent = startedForResult();
        ActivityController<SmsConfirmationActivity> sms = Robolectric.buildActivity(SmsConfirmationActivity.class,
                smsIntent).setup();
        // The code the test server issued for this number, read back so the test can send it.
        String code = mServer.lastSmsCode("79161112233");
        ((EditText) sms.get().findViewById(R.id.sms_confirm_code)).setText("0000".equals(code) ? "1111" : "0000");
        click(sms.get().findViewById(R.id.sms_confirm_ok));
        assertEquals(mActivity.getString(R.string.invalid_confirmation_code), dialogContent());
        // A wrong code shows an error dialog and keeps the SMS screen open.
        assertFalse(sms.get().isFinishing());

        ((EditText) sms.get().findViewById(R.id.sms_confirm_code)).setText(code);
        click(sms.get().findViewById(R.id.sms_confirm_ok));
        waitUntil("the code accepted", () -> sms.get().isFinishing());
        // Hands the SMS activity's result code and data back to the main activity, which then
        // shows the registration page.
        shadowOf(mActivity).receiveResult(smsIntent, shadowOf(sms.get()).getResultCode(),
                shadowOf(sms.get()).getResultIntent());
        waitUntil("the registration page", () -> view.findViewById(R.id.registration).getVisibility() == View.VISIBLE);

        ((EditText) view.findViewById(R.id.checkout_name_first)).setText("Мария");
        ((CompoundButton) view.findViewById(R.id.privacy)).setChecked(true);
        click(view.findViewById(R.id.register_button));

        JsonObject authorized = lastPosted("account/authorize").getAsJsonObject();
        // The final authorize post carries the accepted code together with the entered name.
        assertEquals(code, authorized.get("code").getAsString());
        assertEquals("Мария", authorized.getAsJsonObject("user").get("name_first").getAsString());
        String uid = Core.getInstance().getAccountUid();
        assertNotNull(uid);
        // A request made directly through the app's HTTP client, to check that the client itself
        // adds the account header.
        Response later = Core.getInstance().getHttpClient().newCall(new Request.Builder()
                .url("http://127.0.0.1:" + mServer.getPort() + "/company/74507/account/v4/check_account").build()).execute();
        later.close();
        // response.request() is the request as sent, so it shows the header that the client added.
        assertEquals(uid, later.request().header("X-App4b-Account"));
        assertFalse(currentFragment() instanceof RegisterFragment);

        Fragment shown = currentFragment();
        // Once an account exists, opening registration leaves the current fragment unchanged.
        open("account_register", "start");   // once signed in, the screen goes back
        assertSame(shown, currentFragment());
    }

    @Test
    public void theAccessCodeLetsTheAppGoOnOnlyWhenRight() throws Exception {
        setStyle("auth_required", true);
        startApp();

        Intent authIntent = startedForResult();
        // auth_required makes start launch ModalActivity with action "auth".
        assertEquals("auth", authIntent.getAction());
        ActivityController<ModalActivity> modal = Robolectric.buildActivity(ModalActivity.class, authIntent).setup();
        EditText code = modal.get().findViewById(R.id.auth_code);
        code.setText("1234");
        click(modal.get().findViewById(R.id.auth_ok));
        // The wrong code shows an error dialog and leaves the modal open.
        assertEquals(mActivity.getString(R.string.invalid_access_code), dialogContent());
        assertFalse(modal.get().isFinishing());

        code.setText("7450");
        click(modal.get().findViewById(R.id.auth_ok));
        // The right code finishes the modal with RESULT_OK.
        assertTrue(modal.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(modal.get()).getResultCode());
        shadowOf(mActivity).receiveResult(authIntent, Activity.RESULT_OK, null);
        // After receiving RESULT_OK the main activity keeps running.
        assertFalse(mActivity.isFinishing());
    }

    @Test
    public void aToggledPrivacySettingIsPostedAndKeptByTheServer() throws Exception {
        startApp();
        PrivacySettingsFragment privacy = (PrivacySettingsFragment) open("privacy_settings");
        RecyclerView list = privacy.getView().findViewById(R.id.recyclerView);
        // Four settings rows; the third is the calls setting, unchecked at first.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("[Получать звонки]", texts(list.getChildAt(2)).toString());
        CompoundButton calls = list.getChildAt(2).findViewById(R.id.list_item_enabled);
        assertFalse(calls.isChecked());
        click(calls);

        // The change is posted when the screen is left, not on the click itself.
        open("back");
        assertTrue(lastPosted("account/update_privacy_settings").getAsJsonObject().get("privacy_calls").getAsBoolean());
        // The settings are read back from the server asynchronously, hence the wait for calls to
        // become allowed.
        waitUntil("the settings kept by the server", () -> Core.getInstance().getPrivacySettings().PrivacyCallsAllowed);
    }

    @Test
    public void aPushShowsItsDialogWhoseButtonPerformsTheAction() throws Exception {
        // the device's notification sound, which the dialog plays
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Settings.System.DEFAULT_NOTIFICATION_URI), new ShadowMediaPlayer.MediaInfo(500, 0));
        startApp();
        // The first-order discount popup takes the BaseDialog tag once the app starts.
        waitUntil("the first-order discount popup",
                () -> mActivity.getSupportFragmentManager().findFragmentByTag("BaseDialog") != null);
        DialogFragment popup = (DialogFragment) mActivity.getSupportFragmentManager().findFragmentByTag("BaseDialog");
        MessagingService service = Robolectric.buildService(MessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("74507@fcm.googleapis.com")
                .addData("id", "5100").addData("msg", "Пока открыт другой диалог").build());
        idle();   // BaseDialog shows no second dialog over the popup
        assertSame(popup, mActivity.getSupportFragmentManager().findFragmentByTag("BaseDialog"));
        click(popup.getView().findViewById(R.id.dialog_ok));
        // A new token is posted to account/register.
        service.onNewToken("fcm-token-1");
        idle();
        assertEquals("fcm-token-1", lastPosted("account/register").getAsJsonObject().get("token").getAsString());

        // This push carries the action privacy_settings, which its dialog's second button opens.
        service.onMessageReceived(new RemoteMessage.Builder("74507@fcm.googleapis.com")
                .addData("id", "5101").addData("tit", "Ротонда").addData("msg", "Новые настройки уведомлений")
                .addData("act", "privacy_settings").build());
        idle();
        View dialog = ((DialogFragment) mActivity.getSupportFragmentManager().findFragmentByTag("BaseDialog")).getView();
        assertEquals("Новые настройки уведомлений", ((TextView) dialog.findViewById(android.R.id.content)).getText().toString());
        click(dialog.findViewById(R.id.dialog_btn_2));

        assertTrue(String.valueOf(currentFragment()), currentFragment() instanceof PrivacySettingsFragment);
        List<String> stats = new ArrayList<>();
        // Every notification statistic has id 5101, so message 5100, shown while the popup was
        // open, posted none.
        for (JsonObject statistics : mServer.posted("account/notification")) {
            assertEquals(5101, statistics.get("id").getAsLong());
            stats.add(statistics.get("stat").getAsString());
        }
        // read and conversion are sorted before comparing, so their posting order does not matter.
        Collections.sort(stats);
        assertEquals("[conversion, read]", stats.toString());
    }

    @Test
    public void aPushWhileTheAppIsAwayBecomesASystemNotificationThatOpensItsAction() throws Exception {
        startApp();
        // Pausing the activity puts the app in the background, so the push becomes a system
        // notification instead of a dialog.
        mController.pause();
        MessagingService service = Robolectric.buildService(MessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("74507@fcm.googleapis.com")
                .addData("id", "5102").addData("msg", "Загляните во входящие").addData("act", "inbox").build());

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        android.app.Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Загляните во входящие", shadowOf(notification).getContentText().toString());
        // The notification's saved intent reaches the activity as a new intent on resume, and the
        // activity opens the action's screen.
        mController.newIntent(shadowOf(notification.contentIntent).getSavedIntent()).resume();
        waitUntil("the inbox", () -> currentFragment() instanceof InboxFragment);
    }

    @Test
    public void theInboxListsTheServersNotificationsAndMarksThemRead() throws Exception {
        startApp();
        // A token is registered first because the read statistic carries it.
        Robolectric.buildService(MessagingService.class).create().get().onNewToken("fcm-token-2");
        InboxFragment inbox = (InboxFragment) open("inbox");
        RecyclerView list = inbox.getView().findViewById(R.id.f_inbox_recycler);

        assertTrue(texts(list).toString(), texts(list).contains("Только сегодня: вторая пицца со скидкой 30%!"));
        // Opening the inbox posts read_from_inbox for its notification, with the registered token.
        JsonObject read = mServer.posted("account/notification").get(0);
        assertEquals("read_from_inbox", read.get("stat").getAsString());
        assertEquals("fcm-token-2", read.get("token").getAsString());
    }

    /** Types a street, picks it, types the house and picks it in the DaData suggestions the pickup map opens. */
    private void chooseAddress(String streetQuery, String house) {
        // The pickup map starts the DaData autocomplete for a result, and the test builds it from
        // that intent.
        click(currentFragment().getView().findViewById(R.id.button_change_address));
        Intent intent = startedForResult();
        ActivityController<DaDataAutocompleteActivity> autocomplete =
                Robolectric.buildActivity(DaDataAutocompleteActivity.class, intent).setup();
        EditText field = autocomplete.get().findViewById(R.id.search_field);
        RecyclerView suggestions = autocomplete.get().findViewById(R.id.recycler);
        field.setText(streetQuery);
        // Suggestions load asynchronously, so the test waits for street rows before picking the
        // first one.
        waitUntil("streets", () -> suggestions.getChildCount() > 0);
        click(suggestions.getChildAt(0));
        // The house is appended to the field's text once the street is picked.
        field.append(house);
        // The loop clicks the first row whose text ends with ", " and the house; the wait
        // guarantees that such a row exists.
        waitUntil("houses", () -> texts(suggestions).stream().anyMatch(t -> t.endsWith(", " + house)));
        for (int i = 0; i < suggestions.getChildCount(); i++) {
            if (texts(suggestions.getChildAt(i)).get(0).endsWith(", " + house)) {
                click(suggestions.getChildAt(i));
                break;
            }
        }
        // Picking a house finishes the autocomplete, and its result is handed back to the main
        // activity.
        assertTrue(autocomplete.get().isFinishing());
        shadowOf(mActivity).receiveResult(intent, shadowOf(autocomplete.get()).getResultCode(),
                shadowOf(autocomplete.get()).getResultIntent());
        idle();
    }

    /** The next activity the app started for a result, past the permission requests. */
    private Intent startedForResult() {
        // Each call takes the next recorded intent off the queue, so every skipped intent is
        // consumed and lost for later calls.
        Intent intent = shadowOf(mActivity).getNextStartedActivityForResult().intent;
        while (intent.getComponent() == null) {
            intent = shadowOf(mActivity).getNextStartedActivityForResult().intent;
        }
        return intent;
    }

    /** The text of the last error dialog shown. */
    private static String dialogContent() {
        // Walks the shown dialogs from the newest back and returns the content of the first
        // MaterialDialog, or null when none was shown.
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i) instanceof MaterialDialog) {
                return ((MaterialDialog) dialogs.get(i)).getContentView().getText().toString();
            }
        }
        return null;
    }

    /**
     * Google's map needs Play services, which Robolectric has not: a map whose camera goes where it is sent and
     * then reports it is idle, as the rendered map does.
     */
    private static GoogleMap fakeMap() {
        // Camera updates are produced through this factory; for newLatLngZoom it returns the
        // wrapped target itself, so a camera update carries just its LatLng.
        CameraUpdateFactory.zza(proxy(ICameraUpdateFactoryDelegate.class, (method, args) ->
                method.getName().equals("newLatLngZoom") ? ObjectWrapper.wrap(args[0]) : null));
        // Single-element arrays let the handler lambda keep and change the camera target and the
        // idle listener between calls.
        final LatLng[] target = {null};
        final Object[] idleListener = {null};
        return new GoogleMap(proxy(IGoogleMapDelegate.class, (method, args) -> {
            switch (method.getName()) {
                case "setOnCameraIdleListener":
                    idleListener[0] = args[0];
                    return null;
                case "getCameraPosition":
                    // Reports the last target at zoom 17.
                    return CameraPosition.fromLatLngZoom(target[0], 17);
                case "animateCamera":
                case "moveCamera":
                    // A camera move stores the unwrapped target and at once calls the stored idle
                    // listener, so the fragment must have registered that listener before any
                    // move.
                    target[0] = (LatLng) ObjectWrapper.unwrap((com.google.android.gms.dynamic.IObjectWrapper) args[0]);
                    ((zzn) idleListener[0]).onCameraIdle();
                    return null;
                default:
                    return null;
            }
        }));
    }

    /**
     * Like InvocationHandler but without the proxy argument; an answer may throw.
     */
    private interface Answer {
        Object answer(Method method, Object[] args) throws Exception;
    }

    /** An implementation of a map interface: the answer's, else a further stand-in for interface results. */
    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, Answer answer) {
        // Object's methods are answered directly: equals compares identity, hashCode gives the
        // identity hash, and any other method returns the interface's name.
        InvocationHandler handler = (self, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? self == args[0]
                        : method.getName().equals("hashCode") ? System.identityHashCode(self) : type.getName();
            }
            Object result = answer.answer(method, args);
            // A null answer for an interface return type, other than an android.os one, becomes a
            // further proxy that answers null, so chained calls on the result find an object.
            if (result == null && method.getReturnType().isInterface()
                    && !method.getReturnType().getName().startsWith("android.os")) {
                return proxy(method.getReturnType(), (m, a) -> null);
            }
            // A null cannot be unboxed into a primitive return, so boolean methods get false and
            // the other primitive ones get 0.
            if (result == null && method.getReturnType().isPrimitive() && method.getReturnType() != void.class) {
                return method.getReturnType() == boolean.class ? (Object) false : (Object) 0;
            }
            return result;
        };
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, handler);
    }
}
