/*
 * Shows the details of one schedule event loaded by the id in the fragment arguments. onCreate
 * loads the event, takes its first params entry and that entry's catalog, and collects the catalog
 * photos; onCreateView fills each field from the catalog, falls back to the event or params where
 * the code allows, and hides fields left without a value. The reserve button gets an action name
 * and argument as view tags, chosen from the params action, the style's default action and an
 * address phone number, and its clicks go to the host activity.
 */
package com.norradex.inforino.core.fragments;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norradex.inforino.core.BaseActivity;
import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.PhotoPreviewDialog;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.ScheduleEventHelper;
import com.norradex.inforino.core.StyleHelper;
import com.norradex.inforino.core.database.Address;
import com.norradex.inforino.core.database.AddressDao;
import com.norradex.inforino.core.database.ScheduleEvent;
import com.norradex.inforino.core.database.ScheduleEventCatalog;
import com.norradex.inforino.core.database.ScheduleEventCatalogImage;
import com.norradex.inforino.core.database.ScheduleEventParams;
import com.norradex.inforino.core.ui.InforinoButton;
import com.norradex.inforino.core.ui.InforinoButtonTop;
import com.norradex.inforino.core.ui.TitledTextView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class AfishaDetailsFragment extends BaseFragment {
    /**
     * Written by newInstance and read in onCreate.
     */
    public static final String ARG_EVENT_ID = "ARG_EVENT_ID";

    private ScheduleEvent mEvent;
    private ScheduleEventCatalog mCatalog;
    private ScheduleEventParams mParams;
    private long mEventId;
    /**
     * Used for both the event date and the premiere date, e.g. "5 March, Tue" in an English
     * locale.
     */
    private SimpleDateFormat mDateFormat;
    private SimpleDateFormat mTimeFormat;
    /**
     * Catalog afisha image first when present, then catalog images in order; stays null when the
     * event has no catalog.
     */
    private ArrayList<String> mPhotos;

    /**
     * putLong unboxes eventId, so a null id throws NullPointerException here.
     */
    public static AfishaDetailsFragment newInstance(final Long eventId) {
        Bundle args = new Bundle();
        args.putLong(ARG_EVENT_ID, eventId);

        AfishaDetailsFragment fragment = new AfishaDetailsFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments mEventId stays 0 and the load below uses that id.
            mEventId = getArguments().getLong(ARG_EVENT_ID);
        }

        mDateFormat = new SimpleDateFormat("d MMMM, E", Locale.getDefault());
        mTimeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

        mEvent = Core.getInstance().getDaoSession().getScheduleEventDao().load(mEventId);
        // Only the first params entry is used; with none, both mParams and mCatalog stay null and
        // later fields fall back or hide.
        if (mEvent.getParams().size() > 0) {
            mParams = mEvent.getParams().get(0);
            mCatalog = mParams.getCatalog();
        }

        if (mCatalog != null) {
            mPhotos = new ArrayList<>();
            if (!TextUtils.isEmpty(mCatalog.getAfisha())) {
                mPhotos.add(mCatalog.getAfisha());
            }

            for (ScheduleEventCatalogImage image : mCatalog.getImages()) {
                mPhotos.add(image.getUrl());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_event, container, false);
        StyleHelper.setBodyBackground(view);

        ((TextView) view.findViewById(R.id.dialog_event_date)).setText(mDateFormat.format(mEvent.getDate()));

        ImageView eventImage = (ImageView) view.findViewById(R.id.dialog_event_image);
        // The preview is attached only for a non-empty title photo; otherwise the image keeps its
        // layout default and gets no click listener.
        String titlePhoto = ScheduleEventHelper.getTitlePhotoUrl(mEvent);
        if (!TextUtils.isEmpty(titlePhoto)) {
            Core.getPicasso().load(titlePhoto)
                    .placeholder(R.drawable.placeholder_wide)
                    .error(R.drawable.placeholder_wide)
                    .into(eventImage);
            eventImage.setOnClickListener(PhotoPreviewDialog.GetListener(this, titlePhoto));
        }

        InforinoButtonTop morePhotos = (InforinoButtonTop) view.findViewById(R.id.more_photos);
        morePhotos.setOnClickListener(PhotoPreviewDialog.GetListener(this, mPhotos, 0));
        // Hidden unless there are at least two photos, e.g. an afisha image plus one catalog
        // image; when shown it opens the preview at index 0.
        if (mCatalog == null || mPhotos.size() < 2) {
            morePhotos.setVisibility(View.GONE);
        }

        ((TextView) view.findViewById(R.id.dialog_event_title)).setText(mEvent.getTitle());

        TitledTextView genre = (TitledTextView) view.findViewById(R.id.event_genre);
        if (mCatalog != null && !TextUtils.isEmpty(mCatalog.getGenre())) {
            genre.setText(mCatalog.getGenre());
        } else {
            genre.setVisibility(View.GONE);
        }

        TitledTextView description = (TitledTextView) view.findViewById(R.id.dialog_event_description);
        // The catalog description is rendered as HTML, while the event's own description is shown
        // as plain text.
        if (mCatalog != null && !TextUtils.isEmpty(mCatalog.getDescription())) {
            description.setText(Html.fromHtml(mCatalog.getDescription()));
        } else if (!TextUtils.isEmpty(mEvent.getDescription())) {
            description.setText(mEvent.getDescription());
        } else {
            description.setVisibility(View.GONE);
        }

        TitledTextView authors = (TitledTextView) view.findViewById(R.id.dialog_event_authors);
        if (mCatalog != null && !TextUtils.isEmpty(mCatalog.getAuthors())) {
            authors.setText(Html.fromHtml(mCatalog.getAuthors()));
        } else {
            authors.setVisibility(View.GONE);
        }

        TitledTextView additionalInfo = (TitledTextView) view.findViewById(R.id.event_comment);
        if (mCatalog != null && !TextUtils.isEmpty(mCatalog.getAdditionalInfo())) {
            additionalInfo.setText(Html.fromHtml(mCatalog.getAdditionalInfo()));
        } else {
            additionalInfo.setVisibility(View.GONE);
        }

        TitledTextView premiere = (TitledTextView) view.findViewById(R.id.event_premiere);
        if (mCatalog != null && !TextUtils.isEmpty(mCatalog.getPremiereLocation())) {
            // Only the location is checked; the premiere date uses the same pattern as the event
            // date.
            premiere.setText(String.format("%s, %s", mCatalog.getPremiereLocation(), mDateFormat.format(mCatalog.getPremiereDate())));
        } else {
            premiere.setVisibility(View.GONE);
        }

        TitledTextView length = (TitledTextView) view.findViewById(R.id.event_length);
        // Catalog length text takes precedence over the minute count.
        if (mCatalog != null && !TextUtils.isEmpty(mCatalog.getLength())) {
            length.setText(mCatalog.getLength());
        } else if (mEvent.getLengthMinutes() > 0) {
            if (Core.getInstance().getApplicationStyle().AfishaShowEndTime) {
                try {
                    // Parsing "HH:mm" yields a time on the epoch day and only the time of day is
                    // shown: "19:30" plus 150 minutes gives "22:00", and "23:00" plus 90 gives
                    // "00:30".
                    Calendar calendarEnd = Calendar.getInstance();
                    calendarEnd.setTime(mTimeFormat.parse(mEvent.getTime()));
                    calendarEnd.add(Calendar.MINUTE, mEvent.getLengthMinutes());
                    length.setTitle(getString(R.string.end_time));
                    length.setText(mTimeFormat.format(calendarEnd.getTime()));
                } catch (ParseException e) {
                    // A start time that fails to parse is reported to Crashlytics and the field is
                    // hidden instead of showing an end time.
                    FirebaseCrashlytics.getInstance().recordException(e);
                    length.setVisibility(View.GONE);
                }
            } else {
                // Without the end-time style the minute count is shown with a fixed unit suffix,
                // e.g. 90 becomes "90 мин".
                length.setText(String.format(Locale.getDefault(), "%d мин", mEvent.getLengthMinutes()));
            }
        } else {
            length.setVisibility(View.GONE);
        }

        TitledTextView ageRestriction = (TitledTextView) view.findViewById(R.id.event_age);
        // Catalog age restriction first, then the params age.
        if (mCatalog != null && !TextUtils.isEmpty(mCatalog.getAgeRestriction())) {
            ageRestriction.setText(mCatalog.getAgeRestriction());
        } else if (mParams != null && !TextUtils.isEmpty(mParams.getAge())) {
            ageRestriction.setText(mParams.getAge());
        } else {
            ageRestriction.setVisibility(View.GONE);
        }

        TitledTextView price = (TitledTextView) view.findViewById(R.id.event_price);
        if (mParams != null && !TextUtils.isEmpty(mParams.getPrice())) {
            price.setText(mParams.getPrice());
        } else {
            price.setVisibility(View.GONE);
        }

        TitledTextView startTime = (TitledTextView) view.findViewById(R.id.event_start_time);
        startTime.setText(mEvent.getTime());

        TitledTextView addit1 = (TitledTextView) view.findViewById(R.id.event_addit_1);
        TitledTextView addit2 = (TitledTextView) view.findViewById(R.id.event_addit_2);
        // Both extra fields show whenever params exist, even when their title or text is empty.
        if (mParams != null) {
            addit1.setTitle(mParams.getAdditTitle1());
            addit1.setText(mParams.getAdditText1());

            addit2.setTitle(mParams.getAdditTitle2());
            addit2.setText(mParams.getAdditText2());
        } else {
            addit1.setVisibility(View.GONE);
            addit2.setVisibility(View.GONE);
        }

        InforinoButton reserveButton = (InforinoButton) view.findViewById(R.id.dialog_event_reserve_button);

        Address miscAddress;
        String phoneNumber;
        // In separate address mode the phone comes from the current address; otherwise from the
        // single non-deleted address the limited query returns.
        if (Core.getInstance().getApplicationStyle().isSeparateAddressMode()) {
            miscAddress = Core.getInstance().getDaoSession().getAddressDao().load(Core.getInstance().getAddressId());
        } else {
            miscAddress = Core.getInstance().getDaoSession().getAddressDao().queryBuilder()
                    .where(AddressDao.Properties.Deleted.eq(false)).limit(1).unique();
        }

        // No address gives an empty string; otherwise a tel: URI built from its phone number, used
        // below as the fallback argument.
        phoneNumber = miscAddress != null ? "tel:" + miscAddress.getPhoneNumber() : "";

        int appId = Core.getInstance().getInforinoAppsId();
        Long addressId = Core.getInstance().getAddressId();
        // One app id gets a ticket icon and a fixed label; other apps use the style's
        // AfishaButtonName when set, else the layout's label.
        if (Core.getInstance().getInforinoAppsId() == 22433) {
            reserveButton.setImage(R.drawable.ic_ticket);
            reserveButton.setText("Купить билет");
        } else if (!TextUtils.isEmpty(Core.getInstance().getApplicationStyle().AfishaButtonName)) {
            reserveButton.setText(Core.getInstance().getApplicationStyle().AfishaButtonName);
        }

        // Checked on its own, so this icon is set independently of the label branch above.
        if (Core.getInstance().getInforinoAppsId() == 74714) {
            reserveButton.setImage(R.drawable.ic_attend_74714);
        }

        // The params action takes precedence; a missing or empty one falls back to the style's
        // AfishaButtonAction.
        String action = mParams != null ? mParams.getAction() : null;
        if (TextUtils.isEmpty(action)) {
            action = Core.getInstance().getApplicationStyle().AfishaButtonAction;
        }

        // One app id and address id pair gets a fixed website action and argument regardless of
        // the chosen action.
        if (appId == 64956 && addressId.equals(90762L)) {
            reserveButton.setTag(R.id.inforino_action_name, "website");
            reserveButton.setTag(R.id.inforino_action_argument, "http://m.voxxter.ru/buttons/?order_id=31&key=YOUR_KEY_HERE&back=http%3A%2F%2Fwww.theatre.example%2F");
        } else {
            // Unknown actions fall back to a phone call
            switch (action) {
                case "website":
                    // website_external is used when the params UseExternal flag is set; the
                    // argument is the params argument, else the tel: phone string.
                    reserveButton.setTag(R.id.inforino_action_name, mParams != null && mParams.getUseExternal() ? "website_external" : "website");
                    reserveButton.setTag(R.id.inforino_action_argument, mParams != null && !TextUtils.isEmpty(mParams.getArgument()) ? mParams.getArgument() : phoneNumber);
                    break;
                case "afisha_enroll":
                    reserveButton.setTag(R.id.inforino_action_name, "afisha_enroll");
                    // The enroll argument is the event id, a Long rather than a string.
                    reserveButton.setTag(R.id.inforino_action_argument, mEvent.getId());
                    break;
                case "call":
                default:
                    reserveButton.setTag(R.id.inforino_action_name, "call");
                    reserveButton.setTag(R.id.inforino_action_argument, mParams != null && !TextUtils.isEmpty(mParams.getArgument()) ? mParams.getArgument() : phoneNumber);
                    break;
            }
        }

        // The host activity, cast to BaseActivity, receives the click; the action details travel
        // in the two tags set above.
        reserveButton.setOnClickListener((BaseActivity) getActivity());

        ImageView dialogClose = (ImageView) view.findViewById(R.id.dialog_close);

        TextView isPremiere = (TextView) view.findViewById(R.id.event_is_premiere);
        // The event's new flag drives the premiere badge.
        if (mEvent.getIsNew())
            isPremiere.setVisibility(View.VISIBLE);
        else
            isPremiere.setVisibility(View.GONE);

        return view;
    }

}
