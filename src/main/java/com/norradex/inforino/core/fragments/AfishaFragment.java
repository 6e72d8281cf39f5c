/*
 * Shows a list of scheduled events for one address within a selectable date range, read from the
 * local database. The address comes from the fragment arguments or, without them, from the app's
 * current address. onCreateView builds the adapter, sets the default range and runs the first
 * query. The filter button opens a chooser that resets mDateFrom and mDateTo and queries again.
 * Tapping a row, or the reserve button, hands an action name and argument to the hosting
 * BaseActivity, so the host must be a BaseActivity.
 */
package com.norradex.inforino.core.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norradex.inforino.core.BaseActivity;
import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.ScheduleEventHelper;
import com.norradex.inforino.core.StyleHelper;
import com.norradex.inforino.core.Utils;
import com.norradex.inforino.core.api.dto.AfishaEvent;
import com.norradex.inforino.core.database.DatabaseHelper;
import com.norradex.inforino.core.database.ScheduleEvent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import trikita.log.Log;

public class AfishaFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "AfishaFragment";

    private PlaybillAdapter mAdapter;
    private Dialog mEventDialog;
    private Date mDateFrom;
    private Date mDateTo;
    private SimpleDateFormat mDateFormat;
    private SimpleDateFormat mTimeFormat;

    private AlertDialog mChooserDialog;
    private Button mDateFilterButton;

    private List<AfishaEvent> mData;
    private Long mAddressId;

    private static final String ARG_ADDRESS_ID = "ARG_ADDRESS_ID";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With arguments but no stored id, getLong falls back to 0.
        if (getArguments() != null) {
            mAddressId = getArguments().getLong(ARG_ADDRESS_ID, 0);
        } else {
            mAddressId = Core.getInstance().getAddressId();
        }
    }

    /**
     * The Long is unboxed by putLong, so a null addressId throws NullPointerException here.
     */
    public static Fragment newInstance(Long addressId) {
        Bundle args = new Bundle();
        args.putLong(ARG_ADDRESS_ID, addressId);
        AfishaFragment fragment = new AfishaFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.fragment_afisha, container, false);
        StyleHelper.setBodyBackground(view);

        // Output follows the device locale, e.g. "5 March, Tue" for an English locale.
        mDateFormat = new SimpleDateFormat("d MMMM, E", Locale.getDefault());
        mTimeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

        View titleView = view.findViewById(R.id.title_view);
        // For this one app id the title is hidden; INVISIBLE still keeps its space in the layout.
        if (Core.getInstance().getInforinoAppsId() == 22433) {
            titleView.setVisibility(View.INVISIBLE);
        }

        // The adapter must exist before updateSchedule runs below, because that method hands the
        // query result straight to it.
        mAdapter = new PlaybillAdapter();
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.afisha_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(mAdapter);

        mDateFilterButton = (Button) view.findViewById(R.id.afisha_date_filter_button);
        mDateFilterButton.setTextColor(Core.getInstance().getApplicationStyle().getColor1());
        mDateFilterButton.setOnClickListener(this);

        // The default range runs from today's normalized midnight to 25 years later.
        Calendar calendar = Utils.getNormalizedMidnightCalendar();
        mDateFrom = calendar.getTime();
        calendar.add(Calendar.YEAR, 25);
        mDateTo = calendar.getTime();

        updateSchedule();
        return view;
    }

    private void updateSchedule() {
        // Queries with two fixed numeric arguments, the current range and the address, then
        // replaces the whole adapter list with the result.
        List<ScheduleEvent> data = DatabaseHelper.getScheduleQueryBuilder(2L, 18L, mDateFrom, mDateTo, mAddressId).list();
        mAdapter.setObjects(data);
    }

    @Override
    public void onClick(View v) {
        Log.d(TAG, String.format("onClick(%s)", v.getResources().getResourceName(v.getId())));
        // The reserve button reads its action name and argument from view tags, so both tags must
        // be set or toString throws.
        if (v.getId() == R.id.afisha_date_filter_button) {
            showChooserDialog();
        } else if (v.getId() == R.id.dialog_event_reserve_button) {
            ((BaseActivity)getActivity()).performAction(v.getTag(R.id.inforino_action_name).toString(), v.getTag(R.id.inforino_action_argument).toString());
        }
    }

    public void showChooserDialog() {
        // A non-null mChooserDialog means a chooser is already open, so a second tap does not
        // stack another one.
        if (mChooserDialog != null) {
            return;
        }
        // The style flag picks the option strings here and again inside the click handler, so the
        // array's order must match the switch cases below.
        final String[] options = getResources().getStringArray(Core.getInstance().getApplicationStyle().AlternativeAfishaPeriods ? R.array.alternate_event_filter_strings : R.array.event_filter_strings);
        mChooserDialog = new AlertDialog.Builder(getActivity())
                .setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The button then shows the chosen period as its label.
                        mDateFilterButton.setText(options[which]);

                        // Each choice starts from today's midnight; only the end of the range, and
                        // for one option the start, moves.
                        Calendar calendar = Utils.getNormalizedMidnightCalendar();
                        mDateFrom = calendar.getTime();

                        if (Core.getInstance().getApplicationStyle().AlternativeAfishaPeriods) {
                            // Alternative periods: option 0 is one month ahead, 1 is six months, 2
                            // is one year, and any later index is 25 years.
                            switch (which) {
                                case 0:
                                    calendar.add(Calendar.MONTH, 1);
                                    break;
                                case 1:
                                    calendar.add(Calendar.MONTH, 6);
                                    break;
                                case 2:
                                    calendar.add(Calendar.YEAR, 1);
                                    break;
                                default:
                                    calendar.add(Calendar.YEAR, 25);
                                    break;
                            }
                        }
                        else {
                            switch (which) {
                                // Option 0 is today only: from today's midnight to tomorrow's
                                // midnight.
                                case 0:
                                    calendar.add(Calendar.DAY_OF_YEAR, 1);
                                    break;
                                case 1:
                                    // Option 1 is tomorrow only. The start moves to tomorrow's
                                    // midnight and the end to the midnight after, e.g. day D+1
                                    // 00:00 to day D+2 00:00.
                                    calendar.add(Calendar.DAY_OF_YEAR, 1);
                                    mDateFrom = calendar.getTime();
                                    calendar.add(Calendar.DAY_OF_YEAR, 1);
                                    break;
                                case 2:
                                    // Option 2 spans seven days, option 3 one month, and any later
                                    // index 25 years.
                                    calendar.add(Calendar.DAY_OF_YEAR, 7);
                                    break;
                                case 3:
                                    calendar.add(Calendar.MONTH, 1);
                                    break;
                                default:
                                    calendar.add(Calendar.YEAR, 25);
                                    break;
                            }
                        }
                        mDateTo = calendar.getTime();
                        updateSchedule();
                        // Clearing the field lets the next tap open a new chooser; the cancel
                        // listener below does the same when the dialog is dismissed without a
                        // choice.
                        mChooserDialog = null;
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        mChooserDialog = null;
                    }
                })
                .show();
    }

    /**
     * No dialog is built here. The event id is passed to the host's "afisha" action, and the
     * format argument is not read.
     */
    private void showEventDialog(ScheduleEvent event, SimpleDateFormat dateFormat) {
        ((BaseActivity)getActivity()).performAction("afisha", event.getId().toString());
    }

    private class PlaybillAdapter extends RecyclerView.Adapter<PlaybillAdapter.PlaybillAdapterViewHolder> {

        public class PlaybillAdapterViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;
            TextView titleView;
            TextView descriptionView;
            TextView premiereView;

            public PlaybillAdapterViewHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.afisha_list_item_image);
                titleView = (TextView) itemView.findViewById(R.id.afisha_list_item_title);
                descriptionView = (TextView) itemView.findViewById(R.id.afisha_list_item_description);
                premiereView = (TextView) itemView.findViewById(R.id.afisha_list_item_premiere);
            }
        }

        /**
         * Starts empty, so the list shows no rows until setObjects is called.
         */
        List<ScheduleEvent> mObjects = new ArrayList<>();

        public PlaybillAdapter() {
        }

        @Override
        public PlaybillAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_afisha, parent, false);
            return new PlaybillAdapterViewHolder(view);
        }

        @Override
        public void onBindViewHolder(PlaybillAdapterViewHolder holder, final int position) {
            final ScheduleEvent event = mObjects.get(position);
            // A null entry is skipped, and the holder keeps whatever it showed before.
            if (event == null) {
                return;
            }

            String photoUrl = null;
            // For this app id the first photo is used and cropped to fill the view. Other apps use
            // the title photo with the view's own scale type.
            if (Core.getInstance().getInforinoAppsId() == 22433) {
                photoUrl = ScheduleEventHelper.getFirstPhoto(event);
                holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                photoUrl = ScheduleEventHelper.getTitlePhotoUrl(event);
            }
            // A null or empty URL shows the gallery placeholder. Otherwise Picasso shows the wide
            // placeholder while loading and again if the load fails.
            if (!TextUtils.isEmpty(photoUrl)) {
                Core.getPicasso()
                        .load(photoUrl)
                        .placeholder(R.drawable.placeholder_wide)
                        .error(R.drawable.placeholder_wide)
                        .into(holder.imageView);
            } else {
                holder.imageView.setImageResource(R.drawable.placeholder_gallery);
            }

            holder.titleView.setText(event.getTitle());
            // The description joins the formatted date with the event's time string as stored.
            holder.descriptionView.setText(String.format("%s, начало в %s", mDateFormat.format(event.getDate()), event.getTime()));

            if (event.getIsNew()) {
                holder.premiereView.setVisibility(View.VISIBLE);
            } else {
                holder.premiereView.setVisibility(View.GONE);
            }

            // The click reads the list entry at the bound position at click time, not the event
            // captured above.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, String.format("onListItemClick(%d)", position));
                    showEventDialog(mObjects.get(position), mDateFormat);
                }
            });

        }

        @Override
        public int getItemCount() {
            return mObjects.size();
        }

        /**
         * Keeps the caller's list reference and redraws every row.
         */
        public void setObjects(List<ScheduleEvent> objects) {
            mObjects = objects;
            notifyDataSetChanged();
        }
    }

}
