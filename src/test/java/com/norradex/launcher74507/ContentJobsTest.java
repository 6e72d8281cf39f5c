/*
 * Checks the content screens as a user reaches them from the app's start. Each test seeds or edits
 * data with editData, sets style flags with setStyle, calls startApp, then opens a screen by its
 * action name. It checks the texts shown in order, the fragments opened, the intents started for
 * calls, mail, links and routes, and the JSON posted to mServer for enrolment, freeze and
 * attendance requests. The afisha test also checks the calendar rows inserted through the content
 * resolver. The helpers at the end find views by their text, collect the texts of shown views with
 * one id, and find fragments anywhere in the fragment tree. They also skip the permission requests
 * the start leaves in the queue of started activities.
 */
package com.norradex.launcher74507;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.provider.CalendarContract;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.ModalActivity;
import com.norradex.inforino.core.PermissionRequestCallback;
import com.norradex.inforino.core.Utils;
import com.norradex.inforino.core.database.ScheduleEvent;
import com.norradex.inforino.core.PhotoPreviewDialog;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.dialogs.AttendEventDialog;
import com.norradex.inforino.core.dialogs.RequestProgressDialog;
import com.norradex.inforino.core.fragments.AboutFragment;
import com.norradex.inforino.core.fragments.AfishaDetailsFragment;
import com.norradex.inforino.core.fragments.AfishaFragment;
import com.norradex.inforino.core.fragments.AlbumFragment;
import com.norradex.inforino.core.fragments.ChurchScheduleFragment;
import com.norradex.inforino.core.fragments.EventDetailsFragment;
import com.norradex.inforino.core.fragments.EventEnrollFragment;
import com.norradex.inforino.core.fragments.EventsFragment;
import com.norradex.inforino.core.fragments.FitnessFreezeFragment;
import com.norradex.inforino.core.fragments.MapFragment;
import com.norradex.inforino.core.fragments.NewsDetailFragment;
import com.norradex.inforino.core.fragments.ScheduleFragment;
import com.norradex.inforino.core.fragments.SuruzScheduleDayEventsFragment;
import com.norradex.inforino.core.fragments.SuruzScheduleEventsFragment;
import com.norradex.inforino.core.fragments.SuruzScheduleExamEventsFragment;
import com.norradex.inforino.core.fragments.TeamMemberFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.IsoFields;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The content jobs run from MainActivity against the stand-in: news, albums, videos, team, about and
 * contacts, afisha, typed events, fitness schedule and freeze, church schedule, university schedule.
 * A tall screen lets the lists lay out all their rows.
 */
@Config(qualifiers = "w400dp-h3000dp")
public class ContentJobsTest extends AppTestCase {

    @Test
    public void newsOfTheSelectedAddressNewestFirstAndOneItemInFull() throws Exception {
        // In separate address mode the start asks for a city and then an address. The content that
        // follows belongs to that address.
        setStyle("separate_addr_mode", true);
        startApp();
        click(row("Москва"));
        click(row("Ротонда на Ленинском"));

        // open returns the fragment it showed, so its view can be read at once.
        View list = open("service_news").getView();
        // newest first; the news of the other address (Тверская) is left out
        assertEquals(Arrays.asList("Открыли летнюю веранду на Тверской", "Новая пицца «Четыре сыра»", "Мастер-класс для детей"),
                textsOf(list, R.id.news_title));

        click(row("Мастер-класс для детей"));
        assertTrue(currentFragment() instanceof NewsDetailFragment);
        View news = currentFragment().getView();
        assertTrue(texts(news).contains("Каждую субботу в 12:00 на Ленинском проспекте дети готовят свою первую пиццу вместе с шеф-поваром."));
        // the image and the photo of the item
        assertEquals(2, find(news, ViewPager.class).getAdapter().getCount());
    }

    @Test
    public void albumsAnAlbumsPhotosAndOnePhotoFullScreen() throws Exception {
        startApp();

        View albums = open("service_photoalbums").getView();
        // Both album titles must appear, in this order.
        assertEquals(Arrays.asList("Мастер-классы", "Наши рестораны"), textsOf(albums, R.id.album_list_item_title));

        click(row("Наши рестораны"));
        assertTrue(currentFragment() instanceof AlbumFragment);
        GridView grid = currentFragment().getView().findViewById(R.id.album_photos);
        // The album "Наши рестораны" holds three photos.
        assertEquals(3, grid.getAdapter().getCount());

        // Tapping the second cell opens the preview at index 1, with all three photos in its
        // pager.
        click(grid.getChildAt(1));
        PhotoPreviewDialog preview = shown(PhotoPreviewDialog.class);
        ViewPager pager = preview.getView().findViewById(R.id.preview_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void videosAndATapOpensTheVideosLink() throws Exception {
        startApp();

        View videos = open("service_videos").getView();
        assertTrue(texts(videos).containsAll(Arrays.asList("Как мы готовим тесто", "Шеф-повар о неаполитанской пицце")));

        click(row("Шеф-повар о неаполитанской пицце"));
        // The tap opens the video's link with ACTION_VIEW.
        Intent intent = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("https://www.youtube.com/watch?v=rotonda002"), intent.getData());
    }

    @Test
    public void teamInSortOrderAndAMembersPageCallsAndMails() throws Exception {
        startApp();

        View team = open("service_team").getView();
        // The team is listed in its sort order, not by name.
        assertEquals(Arrays.asList("Ирина Белова", "Марко Росси", "Анна Ковалёва", "Дмитрий Орлов"),
                textsOf(team, R.id.list_item_title));

        click(row("Анна Ковалёва"));
        assertTrue(currentFragment() instanceof TeamMemberFragment);
        View member = currentFragment().getView();
        assertTrue(texts(member).containsAll(Arrays.asList("Управляющая на Тверской", "Поможет с банкетом и бронированием.")));

        click(member.findViewById(R.id.f_tm_comm_call));
        Intent call = nextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        // The tel URI keeps the number exactly as formatted in the data, spaces and brackets
        // included.
        assertEquals("tel:+7 (495) 123-45-68", call.getData().toString());

        click(member.findViewById(R.id.f_tm_comm_message));
        Intent mail = nextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        // For a mailto URI the scheme-specific part is the bare address.
        assertEquals("tverskaya@pizza-rotonda.example", mail.getData().getSchemeSpecificPart());
    }

    @Test
    public void aboutContactsRouteWebsiteAndCall() throws Exception {
        // Gives the first address a panorama link before start, so the about screen has a panorama
        // button.
        editData("settings/addresses.json", data -> data.getAsJsonArray("addresses").get(0).getAsJsonObject()
                .addProperty("panorama", "https://api.appvendor.example/panorama/201"));
        startApp();

        View about = open("about").getView();
        assertTrue(currentFragment() instanceof AboutFragment);
        assertTrue(texts(about).get(0).startsWith("«Ротонда» — сеть неаполитанских пиццерий."));
        click(about.findViewById(R.id.about_panorama_button));
        // The panorama dialog is found by its tag. Its view is a WebView, whose last loaded URL
        // must be the link.
        assertEquals("https://api.appvendor.example/panorama/201",
                shadowOf((android.webkit.WebView) shownDialog("PanoramaDialog").getView()).getLastLoadedUrl());

        // contacts: the addresses with their phones and social links
        View contacts = open("addresses").getView();
        // Contacts lists every address, in data order.
        assertEquals(Arrays.asList("Ротонда на Тверской", "Ротонда на Ленинском", "Ротонда в Химках"),
                textsOf(contacts, R.id.address_list_item_title));
        View tverskaya = row("Ротонда на Тверской");
        click(tverskaya.findViewById(R.id.address_list_item_call_button));
        // expect fails unless the next started activity has this action.
        assertEquals(Uri.parse("tel:+7 (495) 123-45-67"), expect(Intent.ACTION_DIAL).getData());

        click(tverskaya.findViewById(R.id.link_vk));
        Intent website = nextStartedActivity();
        // A social link opens in ModalActivity with the action "website" and the URL in the extra
        // "ARG". Building that activity from the intent proves its WebView loads the URL.
        assertEquals(ModalActivity.class.getName(), website.getComponent().getClassName());
        assertEquals("website", website.getAction());
        assertEquals("https://vk.com/pizza_rotonda", website.getStringExtra("ARG"));
        ModalActivity modal = Robolectric.buildActivity(ModalActivity.class, website).setup().get();
        android.webkit.WebView page = find(modal.getWindow().getDecorView(), android.webkit.WebView.class);
        assertEquals("https://vk.com/pizza_rotonda", shadowOf(page).getLastLoadedUrl());
        // An address without a Facebook link hides that button.
        assertEquals(View.GONE, tverskaya.findViewById(R.id.link_facebook).getVisibility());

        click(tverskaya.findViewById(R.id.address_list_item_map_button));
        assertTrue(currentFragment() instanceof MapFragment);
        click(currentFragment().getView().findViewById(R.id.map_build_route));
        Intent route = expect(Intent.ACTION_VIEW);
        // The route opens the maps directions URL with the address's latitude and longitude as the
        // destination.
        assertEquals("https://www.google.com/maps/dir/?api=1&destination=55.757702,37.613098", route.getDataString());

        open("website_external", "pizza-rotonda.example");
        // An external site given without a scheme is opened over http.
        assertEquals(Uri.parse("http://pizza-rotonda.example"), expect(Intent.ACTION_VIEW).getData());
        open("call", "+74951234567");
        assertEquals(Uri.parse("tel:+74951234567"), expect(Intent.ACTION_DIAL).getData());
    }

    @Test
    public void afishaShowsByDateDetailsEnrolmentAndCalendar() throws Exception {
        // the permissions the start asks for were given before (a request while another is open is refused)
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        startApp();

        // Opening afisha must not be stopped by permission prompts, which is why they were granted
        // before start.
        View afisha = open("service_afisha").getView();
        assertTrue(currentFragment() instanceof AfishaFragment);
        // the shows of the common address from today on, by date (the Ленинский one is left out)
        assertEquals(Arrays.asList("Мастер-класс «Неаполитанская пицца»", "Дегустация итальянских вин"),
                textsOf(afisha, R.id.afisha_list_item_title));

        click(row("Мастер-класс «Неаполитанская пицца»"));
        assertTrue(currentFragment() instanceof AfishaDetailsFragment);
        View details = currentFragment().getView();
        // The details show the type, price, start time and extra text of the show.
        assertTrue(texts(details).toString(), texts(details).containsAll(Arrays.asList("Мастер-класс", "1500 ₽", "18:00", "Хорошее настроение")));

        click(details.findViewById(R.id.dialog_event_reserve_button));
        assertTrue(currentFragment() instanceof EventEnrollFragment);
        View form = currentFragment().getView();
        fillContacts(form);
        click(form.findViewById(R.id.checkout_button));
        assertTrue(mServer.posted("order/enroll").isEmpty());   // not without the consent

        click(form.findViewById(R.id.checkout_privacy));
        click(form.findViewById(R.id.checkout_button));
        // The post is asynchronous, so the test waits until mServer has received it.
        waitUntil("the enrolment", () -> !mServer.posted("order/enroll").isEmpty());
        JsonObject enroll = lastPosted("order/enroll").getAsJsonObject();
        // Show 4001 is the one enrolled. event_type tells afisha enrolment apart from the typed
        // events below.
        assertEquals(4001, enroll.get("event_id").getAsLong());
        assertEquals("afisha_enroll", enroll.get("event_type").getAsString());
        assertTrue(enroll.toString(), enroll.toString().contains("anna@mail.example"));
        // The answer arrives in a RequestProgressDialog. Its close button must be clicked before
        // the next screen.
        waitUntil("the answer", () -> texts(shown(RequestProgressDialog.class).getView()).contains("Заявка принята"));
        click(shown(RequestProgressDialog.class).getView().findViewById(R.id.dialog_close));

        // the shows of one address, and one of them added to the calendar after the calendar permission
        View addressed = open("service_afisha_addressed", 202L).getView();
        // The list for address 202 also includes its own show, "Детский мастер-класс".
        assertEquals(Arrays.asList("Мастер-класс «Неаполитанская пицца»", "Детский мастер-класс", "Дегустация итальянских вин"),
                textsOf(addressed, R.id.afisha_list_item_title));
        ScheduleEvent show = Core.getInstance().getDaoSession().getScheduleEventDao().load(4002L);
        List<Long> reminders = new ArrayList<>();
        // The calendar permission is not granted yet, so the callback can't run now. The activity
        // requests the permission instead.
        mActivity.requestCalendarPermission(new PermissionRequestCallback() {
            @Override
            public void onPermissionGranted(Permission permission) {
                reminders.add(Utils.insertEventReminder(show, 60));
            }

            @Override
            public void onPermissionDenied(Permission permission) {
            }
        });
        assertTrue(reminders.isEmpty());
        // The recorded request must ask for both calendar permissions.
        ShadowActivity.PermissionsRequest request = shadowOf(mActivity).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR),
                Arrays.asList(request.requestedPermissions));
        // Grants the permissions and registers the resolver cursors before the result is
        // delivered, since the callback queries the calendar at once.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        ShadowContentResolver calendar = shadowOf(mActivity.getContentResolver());
        calendar.setCursor(CalendarContract.Events.CONTENT_URI, new RoboCursor());   // the event is not in the calendar yet
        RoboCursor calendars = new RoboCursor();   // the calendars the user can write to, the primary one first
        // The columns follow Utils.CALENDAR_PROJECTION. The first row is the account's calendar,
        // id 7, and the second a local one, id 2.
        calendars.setColumnNames(Arrays.asList(Utils.CALENDAR_PROJECTION));
        calendars.setResults(new Object[][]{{7, "anna@mail.example", "Анна", "anna@mail.example"}, {2, "", "Личный", ""}});
        calendar.setCursor(CalendarContract.Calendars.CONTENT_URI, calendars);
        // Delivering the granted result runs onPermissionGranted, which adds one reminder through
        // insertEventReminder.
        mActivity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(1, reminders.size());
        ContentValues event = calendar.getInsertStatements().get(0).getContentValues();
        // Show 4002 is expected five days from today at 12:00 in the Europe/Moscow zone, as epoch
        // milliseconds.
        long start = LocalDate.now(ZoneId.of("Europe/Moscow")).plusDays(5).atTime(12, 0)
                .atZone(ZoneId.of("Europe/Moscow")).toInstant().toEpochMilli();
        // The event goes into calendar 7, the first row of the calendars cursor.
        assertEquals(7, (int) event.getAsInteger(CalendarContract.Events.CALENDAR_ID));
        assertEquals("Детский мастер-класс", event.getAsString(CalendarContract.Events.TITLE));
        assertEquals(start, (long) event.getAsLong(CalendarContract.Events.DTSTART));
        // The event ends one hour after its start.
        assertEquals(start + 60 * 60000, (long) event.getAsLong(CalendarContract.Events.DTEND));
        assertTrue(event.getAsString(CalendarContract.Events.EVENT_LOCATION).endsWith("(г. Москва, Ленинский пр-т, д. 37)"));
        // The second insert is the reminder, set to the 60 minutes passed to insertEventReminder.
        assertEquals(CalendarContract.Reminders.CONTENT_URI, calendar.getInsertStatements().get(1).getUri());
        assertEquals(60, (int) calendar.getInsertStatements().get(1).getContentValues().getAsInteger(CalendarContract.Reminders.MINUTES));
    }

    @Test
    public void typedEventsAnEventsPageAndEnrolment() throws Exception {
        startApp();

        View events = open("events").getView();
        assertTrue(currentFragment() instanceof EventsFragment);
        // Events are listed by their types' titles.
        assertEquals(Arrays.asList("День рождения в «Ротонде»", "Кулинарная студия для взрослых"),
                textsOf(events, R.id.menu_list_item_title));

        click(row("Кулинарная студия для взрослых"));
        assertTrue(currentFragment() instanceof EventDetailsFragment);
        View event = currentFragment().getView();
        assertTrue(texts(event).containsAll(Arrays.asList("Готовим пасту, ризотто и тирамису. Группы до 8 человек.",
                "Запись подтверждается звонком администратора.")));

        click(event.findViewById(R.id.event_enroll_button));
        View form = currentFragment().getView();
        fillContacts(form);
        click(form.findViewById(R.id.checkout_privacy));
        click(form.findViewById(R.id.checkout_button));
        waitUntil("the enrolment", () -> !mServer.posted("order/enroll").isEmpty());
        JsonObject enroll = lastPosted("order/enroll").getAsJsonObject();
        // The same order/enroll path serves both kinds of enrolment. The event_type "event_enroll"
        // marks this one.
        assertEquals(4301, enroll.get("event_id").getAsLong());
        assertEquals("event_enroll", enroll.get("event_type").getAsString());

        // a type with one event opens its page, here without enrolment
        open("events_2");
        assertTrue(currentFragment() instanceof EventDetailsFragment);
        assertTrue(texts(currentFragment().getView()).contains("Корпоративный банкет"));
        // The enrol button is hidden on this page.
        assertEquals(View.GONE, currentFragment().getView().findViewById(R.id.event_enroll_button).getVisibility());
    }

    @Test
    public void fitnessScheduleByDayAndAFreezeWithinTheRules() throws Exception {
        startApp();

        View schedule = open("service_fitness_schedule").getView();
        assertTrue(currentFragment() instanceof ScheduleFragment);
        List<String> texts = texts(schedule);
        // Each class must come in time order, with at least one text before the first, such as the
        // day header.
        assertTrue(texts.toString(), texts.indexOf("Утренняя йога") < texts.indexOf("Функциональный тренинг")
                && texts.indexOf("Функциональный тренинг") < texts.indexOf("Пилатес") && texts.indexOf("Утренняя йога") > 0);
        click(schedule.findViewById(R.id.date_filter_button));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);   // Завтра: not the day after
        // Choosing a date reloads the list asynchronously, so idle lets it finish.
        idle();
        assertEquals(Arrays.asList("Утренняя йога", "Функциональный тренинг"), textsOf(schedule, R.id.list_item_title));

        open("fitness_freeze");
        assertTrue(currentFragment() instanceof FitnessFreezeFragment);
        View form = currentFragment().getView();
        assertTrue(texts(form).contains("Абонемент можно заморозить от 7 до 30 дней один раз за срок действия."));
        ViewGroup days = form.findViewById(R.id.freeze_days);
        click(days.getChildAt(0));  // below the 7 days of the rule: refused
        // The child at index 1 shows the current length. Index 0 lowers it, index 2 raises it.
        assertEquals("7 дн.", ((TextView) days.getChildAt(1)).getText().toString());
        // Thirty clicks on the plus, starting from 7, stop at the rule's 30.
        for (int i = 0; i < 30; i++) {
            days.getChildAt(2).performClick();
        }
        assertEquals("30 дн.", ((TextView) days.getChildAt(1)).getText().toString());  // no more than 30
        ((EditText) form.findViewById(R.id.checkout_phone)).setText("+7 916 123-45-67");
        ((EditText) form.findViewById(R.id.checkout_name)).setText("Анна");
        click(form.findViewById(R.id.checkout_privacy));
        click(form.findViewById(R.id.checkout_button));
        assertTrue(mServer.posted("legacy/FitnessFreeze").isEmpty());   // the card number is required

        ((EditText) form.findViewById(R.id.freeze_card_number)).setText("100200");
        click(form.findViewById(R.id.checkout_button));
        waitUntil("the freeze request", () -> !mServer.posted("legacy/FitnessFreeze").isEmpty());
        JsonObject freeze = lastPosted("legacy/FitnessFreeze").getAsJsonObject().getAsJsonObject("payload");
        // The payload carries the length as a string. The start date defaults to today in Moscow,
        // as dd.MM.yyyy.
        assertEquals("30", freeze.get("kUserInfoLengthDays").getAsString());
        assertEquals("100200", freeze.get("kUserInfoCardNumber").getAsString());
        assertEquals(LocalDate.now(ZoneId.of("Europe/Moscow")).format(java.time.format.DateTimeFormatter.ofPattern("dd.MM.yyyy")),
                freeze.get("kUserInfoStartDate").getAsString());
    }

    @Test
    public void aFreezeAtAnAddressFollowsItsOwnRuleAndCannotStartInThePast() throws Exception {
        setStyle("separate_addr_mode", true);
        startApp();
        click(row("Москва"));
        click(row("Ротонда на Ленинском"));

        View form = open("fitness_freeze").getView();
        // The rule text of the selected address is shown in place of the general one.
        assertTrue(texts(form).contains("Годовой абонемент: заморозка от 14 до 60 дней, не более двух раз."));
        ViewGroup days = form.findViewById(R.id.freeze_days);
        // At the address's minimum of 14, the minus leaves the length unchanged.
        click(days.getChildAt(0));
        assertEquals("14 дн.", ((TextView) days.getChildAt(1)).getText().toString());
        for (int i = 0; i < 60; i++) {
            days.getChildAt(2).performClick();
        }
        assertEquals("60 дн.", ((TextView) days.getChildAt(1)).getText().toString());

        LocalDate today = LocalDate.now(ZoneId.of("Europe/Moscow"));
        ViewGroup start = form.findViewById(R.id.appointment_day);
        // The start day can't go below today. The minus keeps today, and the plus moves to
        // tomorrow.
        click(start.getChildAt(0));
        assertEquals(String.valueOf(today.getDayOfMonth()), ((TextView) start.getChildAt(1)).getText().toString());
        click(start.getChildAt(2));
        assertEquals(String.valueOf(today.plusDays(1).getDayOfMonth()), ((TextView) start.getChildAt(1)).getText().toString());
    }

    @Test
    public void churchServicesByDayAndAnAttendanceRequest() throws Exception {
        startApp();

        View schedule = open("service_church_schedule").getView();
        assertTrue(currentFragment() instanceof ChurchScheduleFragment);
        // The second list holds the description of each service's day, in the same order as the
        // services.
        assertEquals(Arrays.asList("Всенощное бдение", "Божественная литургия"), textsOf(schedule, R.id.list_item_title));
        assertEquals(Arrays.asList("Канун воскресного дня", "Неделя 28-я по Пятидесятнице. Исповедь с 8:30"),
                textsOf(schedule, R.id.church_schedule_day_description));

        click(row("Всенощное бдение"));
        AttendEventDialog dialog = shown(AttendEventDialog.class);
        // The first field is the name and the second the phone, in layout order.
        List<EditText> fields = all(dialog.getView(), EditText.class);
        fields.get(0).setText("Анна");
        fields.get(1).setText("+7 916 123-45-67");
        click(find(dialog.getView(), com.norradex.inforino.core.ui.InforinoCheckBox.class));
        click(text(dialog.getView(), "Записаться"));
        waitUntil("the attendance request", () -> !mServer.posted("legacy/AttendEvent").isEmpty());
        JsonObject attend = lastPosted("legacy/AttendEvent").getAsJsonObject();
        assertEquals("4022", attend.get("event_id").getAsString());
        // A new request is sent with cancel "0".
        assertEquals("0", attend.get("cancel").getAsString());
        assertEquals("Анна", attend.getAsJsonObject("user_data").get("name").getAsString());
    }

    @Test
    public void universityGroupScheduleByWeekWithTheOffsetFavouritesAndExams() throws Exception {
        // the week after the shown one is odd with the stand-in's offset
        LocalDate today = LocalDate.now(ZoneId.of("Europe/Moscow"));
        // On a Sunday the screen shows the next day, so the week after is counted from Monday.
        LocalDate shown = today.getDayOfWeek() == DayOfWeek.SUNDAY ? today.plusDays(1) : today;
        LocalDate monday = shown.with(TemporalAdjusters.next(DayOfWeek.MONDAY));
        // The offset is 1 when that Monday's ISO week number is even, and 2 otherwise. Week 10
        // gives 1, and week 11 gives 2.
        int offset = monday.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR) % 2 == 0 ? 1 : 2;
        // Writes the offset into the week data before start, so the app reads it at start.
        editData("suruz/week.json", week -> week.addProperty("offset", offset));
        startApp();

        open("suruz_schedule");
        click(row("Головной вуз"));
        click(row("Факультет ресторанного бизнеса"));
        click(row("Технология продукции общепита"));
        click(row("1 курс"));
        click(row("РБ-101"));
        // Choosing a group shows its subgroups.
        assertEquals(Arrays.asList("РБ-101/1", "РБ-101/2"), textsOf(currentFragment().getView(), R.id.suruz_selection_title));
        click(row("РБ-101/1"));
        assertTrue(currentFragment() instanceof SuruzScheduleEventsFragment);
        // The lessons load asynchronously. dayPage stays null until a day page with a view is
        // current.
        waitUntil("the lessons", () -> dayPage() != null);

        click(currentFragment().getView().findViewById(R.id.suruz_next_week));
        // Opens the next week, then clicks that Monday's day number in the week strip.
        click(text(currentFragment().getView().findViewById(R.id.suruz_week), String.valueOf(monday.getDayOfMonth())));
        SuruzScheduleDayEventsFragment day = dayPage();
        // The day header names the week's parity.
        assertTrue(texts(day.getView()).toString(), texts(day.getView()).get(0).endsWith("(Нечетная)"));
        assertEquals(Arrays.asList("Технология приготовления пищи", "Санитария и гигиена"), textsOf(day.getView(), R.id.suruz_event_title));
        // Wednesday's practice of this subgroup is on even weeks only
        assertTrue(!text(currentFragment().getView().findViewById(R.id.suruz_week),
                String.valueOf(monday.plusDays(2).getDayOfMonth())).isEnabled());

        // Marking the group as a favourite makes suruz_mine open it directly, with the subgroup as
        // the title.
        click(mActivity.getFavoriteButton());
        open("suruz_mine");
        assertTrue(currentFragment() instanceof SuruzScheduleEventsFragment);
        assertEquals("РБ-101/1", mActivity.getTitle().toString());

        open("suruz_exams");
        assertTrue(currentFragment() instanceof SuruzScheduleExamEventsFragment);
        waitUntil("the exams", () -> texts(currentFragment().getView()).contains("Экзамен: технология приготовления пищи"));
        // the exam's day, and the session's exams below it
        List<String> exam = texts(dayPage().getView());
        // The exam falls 21 days from today. Its day header is formatted in Russian, weekday then
        // day then month.
        assertTrue(exam.toString(), exam.get(0).startsWith(today.plusDays(21).format(
                java.time.format.DateTimeFormatter.ofPattern("EEEE d MMMM", new java.util.Locale("ru")))));
        int month = today.plusDays(21).getMonthValue();
        // The session title depends on the exam's month. April to September gives "Летняя сессия",
        // and a month such as December gives "Зимняя сессия".
        assertEquals(Arrays.asList("Экзамен: технология приготовления пищи", month >= 4 && month <= 9 ? "Летняя сессия" : "Зимняя сессия",
                "Экзамен: технология приготовления пищи"),
                textsOf(dayPage().getView(), R.id.suruz_event_title));
    }

    @Test
    public void universityTeacherSchedule() throws Exception {
        startApp();

        // The teacher list is opened with an empty argument.
        open("suruz_schedule_teacher", "");
        click(row("Морозов Алексей Игоревич"));
        assertTrue(currentFragment() instanceof SuruzScheduleEventsFragment);
        waitUntil("the lessons", () -> dayPage() != null && !textsOf(dayPage().getView(), R.id.suruz_event_title).isEmpty());
        assertEquals("Морозов Алексей Игоревич", mActivity.getTitle().toString());
        // Every title shown must be one of the three subjects. Not all three have to appear.
        assertTrue(Arrays.asList("Санитария и гигиена", "Иностранный язык", "Физическая культура")
                .containsAll(textsOf(dayPage().getView(), R.id.suruz_event_title)));
    }

    @Test
    public void aScheduleEndingOnTheShownDayShowsThatDayAfterTheLastDayBeforeIt() throws Exception {
        editData("suruz/schedule.json", schedule -> schedule.getAsJsonArray("events")
                .forEach(event -> event.getAsJsonObject().addProperty("end_date", "@day")));
        startApp();

        open("suruz_schedule_teacher", "");
        click(row("Морозов Алексей Игоревич"));
        waitUntil("the days", () -> dayPage() != null);
        // two pages, the last day with lessons and the shown one: the shown one is open
        assertTrue(texts(dayPage().getView()).get(0).startsWith(LocalDate.now().format(
                java.time.format.DateTimeFormatter.ofPattern("EEEE d MMMM", new java.util.Locale("ru")))));
    }

    // region helpers

    private void fillContacts(View form) {
        // The same name goes into the first, last and father's name fields.
        for (int id : new int[]{R.id.checkout_name_first, R.id.checkout_name_last, R.id.checkout_name_father}) {
            ((EditText) form.findViewById(id)).setText("Анна");
        }
        ((EditText) form.findViewById(R.id.checkout_phone)).setText("9161234567");
        ((EditText) form.findViewById(R.id.checkout_email)).setText("anna@mail.example");
    }

    /**
     * Returns the day page the pager currently shows, provided its view exists. It returns null
     * while the pager is empty or the page is not yet created, which the waitUntil calls rely on.
     */
    private SuruzScheduleDayEventsFragment dayPage() {
        ViewPager pager = currentFragment().getView().findViewById(R.id.suruz_day_pager);
        for (Fragment fragment : currentFragment().getChildFragmentManager().getFragments()) {
            if (fragment instanceof SuruzScheduleDayEventsFragment && fragment.getView() != null
                    && pager.getAdapter().getCount() > 0
                    && fragment == ((androidx.fragment.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem())) {
                return (SuruzScheduleDayEventsFragment) fragment;
            }
        }
        return null;
    }

    /** The next activity the app started, past the permission requests of the start. */
    private Intent nextStartedActivity() {
        Intent intent;
        do {
            // Takes started activities from the queue, dropping permission-request intents, until
            // another one or none is left.
            intent = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction()));
        assertNotNull("no activity started", intent);
        return intent;
    }

    private Intent expect(String action) {
        Intent intent = nextStartedActivity();
        assertEquals(action, intent.getAction());
        return intent;
    }

    /** The clickable view (list row or button) holding a text on the current screen. */
    private View row(String text) {
        // clickableParent walks up from the matching text to the view that takes the click.
        return clickableParent(text(currentFragment().getView(), text));
    }

    private static TextView text(View root, String text) {
        for (TextView view : all(root, TextView.class)) {
            // Returns the first TextView in traversal order whose whole text matches.
            if (view.getText().toString().equals(text)) {
                return view;
            }
        }
        // The failure lists every text on screen, to show what was there.
        throw new AssertionError("no \"" + text + "\" in " + texts(root));
    }

    /** The texts of the shown views with an id, in layout order. */
    private static List<String> textsOf(View root, int id) {
        List<String> result = new ArrayList<>();
        for (TextView view : all(root, TextView.class)) {
            // isShown drops views that are hidden or inside a hidden parent, so rows with hidden
            // parts are not counted.
            if (view.getId() == id && view.isShown()) {
                result.add(view.getText().toString());
            }
        }
        return result;
    }

    /** A dialog fragment of a class shown by the activity or one of its fragments. */
    private <T extends Fragment> T shown(Class<T> type) {
        // Searches from the activity's fragment manager through all nested child managers.
        T fragment = search(mActivity.getSupportFragmentManager(), type, null);
        assertNotNull(type.getSimpleName() + " not shown", fragment);
        return fragment;
    }

    private DialogFragment shownDialog(String tag) {
        DialogFragment fragment = search(mActivity.getSupportFragmentManager(), DialogFragment.class, tag);
        assertNotNull(tag + " not shown", fragment);
        return fragment;
    }

    /**
     * Searches depth-first: each fragment is checked before its children, and the first match is
     * returned. A null tag matches any tag. The result is null when nothing matches.
     */
    private static <T extends Fragment> T search(FragmentManager manager, Class<T> type, String tag) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment) && (tag == null || tag.equals(fragment.getTag()))) {
                return type.cast(fragment);
            }
            T child = search(fragment.getChildFragmentManager(), type, tag);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    // endregion
}
