/*
 * Shows a bottom sheet of service-station events for one car: either a single event chosen by id,
 * or all of that car's events with a fixed status, earliest start date first. onCreate resolves
 * the car and the optional event from the arguments through the shared DAO session. The adapter is
 * built in onViewCreated and reads those fields, so they must be loaded first. Each row can enlist
 * through the host activity, dial the first non-deleted address, or report the event closed to the
 * API; a successful report swaps the list for a reported view and a confirm button.
 */
package com.norradex.inforino.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.norradex.inforino.core.api.ApiResponse;
import com.norradex.inforino.core.database.Address;
import com.norradex.inforino.core.database.AddressDao;
import com.norradex.inforino.core.database.StoCar;
import com.norradex.inforino.core.database.StoEvent;
import com.norradex.inforino.core.database.StoEventDao;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StoRecommendationsBottomSheet extends BottomSheetDialogFragment {

    /**
     * Each factory sets only one of these keys, so the other reads back as 0 in onCreate.
     */
    private static final String ARG_CAR_ID = "ARG_CAR_ID";
    private static final String ARG_EVENT_ID = "ARG_EVENT_ID";

    /**
     * Opens the sheet for every matching event of a car.
     */
    public static StoRecommendationsBottomSheet newInstance(long carId) {
        StoRecommendationsBottomSheet stoRecommendationsBottomSheet = new StoRecommendationsBottomSheet();
        Bundle args = new Bundle();
        args.putLong(ARG_CAR_ID, carId);
        stoRecommendationsBottomSheet.setArguments(args);
        return stoRecommendationsBottomSheet;
    }

    /**
     * Opens the sheet for one event; only its id is stored, and the car is found through the event
     * when the fragment is created.
     */
    public static StoRecommendationsBottomSheet newInstance(StoEvent event) {
        StoRecommendationsBottomSheet stoRecommendationsBottomSheet = new StoRecommendationsBottomSheet();
        Bundle args = new Bundle();
        args.putLong(ARG_EVENT_ID, event.getId());
        stoRecommendationsBottomSheet.setArguments(args);
        return stoRecommendationsBottomSheet;
    }

    private StoRecommendationsAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private long mCarId;
    /**
     * A value of 0 here means no single event was chosen and the list is queried by car.
     */
    private long mEventId;
    private StoCar mCar;
    private StoEvent mEvent;

    private AppCompatButton mConfirmButton;
    private View mReportedView;

    @Override
    public int getTheme() {
        return R.style.bottom_sheet_dialog_round_corners;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mCarId = getArguments().getLong(ARG_CAR_ID);
            mEventId = getArguments().getLong(ARG_EVENT_ID);
            // A passed event takes priority: its own car id replaces the stored one. For example,
            // newInstance(event with id 7) stores only 7, so carId reads 0 and then becomes the
            // event's car id.
            if (mEventId > 0) {
                mEvent = Core.getInstance().getDaoSession().getStoEventDao().load(mEventId);
                mCarId = mEvent.getCarId();
            }
            // The car is loaded on both paths because the title, enlist action and VIN all read
            // it.
            mCar = Core.getInstance().getDaoSession().getStoCarDao().load(mCarId);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_sto_recommendations, container, false);
    }

    private View mIconView;
    private AppCompatTextView mTitleView;

    @Override
    public void onViewCreated(@NonNull View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        // Stretch the list over the screen height left below the header
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes the resize run once; otherwise each
                // requestLayout below would trigger another global layout and another resize.
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // With no items the list is GONE and the no-records view is shown, so no height is
                // forced.
                if (mAdapter.getItemCount() == 0) return;

                // Subtracts the header parts from the display height. With a display of 2000, icon
                // 100, title 60, double margin 32, padding 16×2 and half touch area 24, the list
                // gets 1752.
                int rvHeight = StyleHelper.getDisplaySize().y;
                rvHeight -= mIconView.getMeasuredHeight();
                rvHeight -= mTitleView.getMeasuredHeight();
                rvHeight -= StyleHelper.getDimension(R.dimen.standard_margin_double);
                rvHeight -= StyleHelper.getDimension(R.dimen.standard_padding) * 2;
                rvHeight -= StyleHelper.getDimension(R.dimen.touch_area_halve);
                // Setting both the minimum height and the layout height keeps the list at this
                // size even when it has few rows.
                mRecyclerView.setMinimumHeight(rvHeight);
                mRecyclerView.getLayoutParams().height = rvHeight;
                mRecyclerView.requestLayout();

                rootView.requestLayout();
            }
        });

        rootView.findViewById(R.id.close_button).setOnClickListener(v -> {
            dismiss();
        });

        mIconView = rootView.findViewById(R.id.icon);
        mTitleView = rootView.findViewById(R.id.title);
        // Commas are stripped from the plate number, so "A,123" is shown as "A123".
        mTitleView.setText(getString(R.string.sto_recommendation_title, mCar.getModel(), mCar.getNumber().replace(",","")));

        // The adapter is created here rather than earlier because its constructor reads mEvent and
        // mCarId, which onCreate fills in.
        mAdapter = new StoRecommendationsAdapter();

        mRecyclerView = rootView.findViewById(R.id.recyclerView);
        // Keep touches in the list instead of letting the sheet intercept them
        mRecyclerView.setOnTouchListener((v, event) -> {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            // The list handles the event itself, and returning true consumes it.
            v.onTouchEvent(event);
            return true;
        });

        mRecyclerView.setAdapter(mAdapter);
        // Visibility is chosen once from the count loaded in the adapter constructor; the list is
        // not reloaded afterwards.
        mRecyclerView.setVisibility(mAdapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
        rootView.findViewById(R.id.no_records).setVisibility(mAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);

        mReportedView = rootView.findViewById(R.id.recommendation_reported);
        mConfirmButton = rootView.findViewById(R.id.confirm);

        // This button becomes visible only through showRecommendationReported, and it only closes
        // the sheet.
        mConfirmButton.setOnClickListener(v -> {
            dismiss();
        });

    }

    /**
     * Runs from the close-report callback. INVISIBLE rather than GONE keeps the list's space, so
     * the sheet keeps its size.
     */
    private void showRecommendationReported() {
        mRecyclerView.setVisibility(View.INVISIBLE);
        mReportedView.setVisibility(View.VISIBLE);
        mConfirmButton.setVisibility(View.VISIBLE);
    }

    /**
     * Passes the order number, event number and car VIN to the host activity under the "card2_sto"
     * action, then closes the sheet. If the fragment is no longer attached to an activity, the tap
     * does nothing.
     */
    private void onEnlistClicked(String orderNumber, String recommendationNumber) {
        BaseActivity activity = (BaseActivity)getActivity();
        if (activity != null) {
            activity.performAction("card2_sto", orderNumber, recommendationNumber, mCar.getVin());
            dismiss();
        }
    }

    /**
     * Dials the phone number of the first address returned by the query for non-deleted entries;
     * when none exist, the tap does nothing.
     */
    private void onCallClicked(View v) {
        List<Address> addresses = Core.getInstance()
                .getDaoSession()
                .getAddressDao()
                .queryBuilder()
                .where(AddressDao.Properties.Deleted.eq(false))
                .list();
        if (addresses.isEmpty()) return;
        Address address = addresses.get(0);
        startActivity(IntentUtil.dialIntent("tel:" + address.getPhoneNumber()));
    }

    /**
     * Rows are loaded once, in the constructor, from the fragment's fields.
     */
    private class StoRecommendationsAdapter extends RecyclerView.Adapter<StoRecommendationViewHolder> {

        private final List<StoEvent> mItems;
        /**
         * A single formatter is shared by all rows and prints day.month.year in the default
         * locale.
         */
        private final SimpleDateFormat mDateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());

        public StoRecommendationsAdapter() {
            // A single chosen event is shown alone; otherwise the car's events are queried.
            if (mEvent != null) {
                mItems = new ArrayList<>();
                mItems.add(mEvent);
            } else {
                // Keeps only this car's events whose status equals the fixed string, ordered by
                // ascending start date.
                mItems = Core.getInstance()
                        .getDaoSession()
                        .getStoEventDao()
                        .queryBuilder()
                        .where(StoEventDao.Properties.CarId.eq(mCarId))
                        .where(StoEventDao.Properties.Status.eq("Запланировано"))
                        .orderAsc(StoEventDao.Properties.DateBegin)
                        .list();
            }
        }

        @NonNull
        @Override
        public StoRecommendationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.list_item_sto_recommendation, parent, false);
            return new StoRecommendationViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull StoRecommendationViewHolder holder, int position) {
            holder.bind(mItems.get(position), mDateFormat);
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }

    }

    private class StoRecommendationViewHolder extends RecyclerView.ViewHolder {

        /**
         * Reassigned on every bind. The click listeners are set once in the constructor and read
         * this field, so after recycling they act on the event currently shown.
         */
        private StoEvent mStoEvent;
        private final AppCompatTextView mDateView;
        private final AppCompatTextView mContentView;

        public StoRecommendationViewHolder(@NonNull View itemView) {
            super(itemView);
            mDateView = itemView.findViewById(R.id.recommendation_date);
            mContentView = itemView.findViewById(R.id.recommendation_body);
            itemView.findViewById(R.id.enlist_button).setOnClickListener(v -> onEnlistClicked(mStoEvent.getOrder().getNumber(), mStoEvent.getNumber()));
            itemView.findViewById(R.id.call_button).setOnClickListener(v -> onCallClicked(v));
            itemView.findViewById(R.id.self_made).setOnClickListener(v -> {
                // Sends the apps id, a constant 1 and the event id.
                Core.getInstance().getApiService().reportStoEventClosed(Core.getInstance().getInforinoAppsId(), 1, mStoEvent.getId())
                        .enqueue(new Callback<ApiResponse<Boolean>>() {
                            @Override
                            public void onResponse(Call<ApiResponse<Boolean>> call, Response<ApiResponse<Boolean>> response) {
                                // Only a non-null body with a success flag shows the reported
                                // state; an unsuccessful body changes nothing on screen.
                                if (response.body() != null && response.body().isSucceeded()) {
                                    showRecommendationReported();
                                }
                            }
                            @Override
                            public void onFailure(Call<ApiResponse<Boolean>> call, Throwable t) {
                                // Network failures are recorded to Crashlytics without telling the
                                // user.
                                FirebaseCrashlytics.getInstance().recordException(t);
                            }
                        });
            });
        }

        public void bind(StoEvent event, SimpleDateFormat dateFormat) {
            mStoEvent = event;
            // The start date is formatted with the shared formatter and inserted into the date
            // string resource.
            mDateView.setText(getString(R.string.sto_recommendation_date, dateFormat.format(event.getDateBegin())));
            mContentView.setText(event.getContent());
        }

    }

}
