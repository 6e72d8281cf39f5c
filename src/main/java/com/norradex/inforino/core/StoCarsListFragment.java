/*
 * Shows the locally stored service-station cars as cards and opens their history or
 * recommendations. Each screen visit reloads the list from the database, while the host activity's
 * add button slides in a hint panel whose check button asks the activity to start phone
 * verification. When that verification returns through onActivityResult, the cars linked to the
 * device are downloaded and saved, then each car's orders are fetched and stored so the cards can
 * count planned events. The history and recommendation buttons first download a car's orders and
 * then call themselves again to open a bottom sheet, using mDidFetchHistory to tell the two passes
 * apart.
 */
package com.norradex.inforino.core;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.norradex.inforino.core.api.ApiResponse;
import com.norradex.inforino.core.database.DatabaseHelper;
import com.norradex.inforino.core.database.StoCar;
import com.norradex.inforino.core.database.StoEventDao;
import com.norradex.inforino.core.database.StoOrder;
import com.norradex.inforino.core.fragments.BaseFragment;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import trikita.log.Log;

public class StoCarsListFragment extends BaseFragment {
    private RecyclerView mRecyclerView;
    /**
     * True only between a successful order download and the re-entrant call that opens a sheet,
     * whose else branch resets it, so normally every tap downloads again. The per-car downloads in
     * onActivityResult also set it, so the next history or recommendations tap after that opens
     * its sheet without downloading.
     */
    private boolean mDidFetchHistory;
    private StoCarsAdapter mAdapter;
    /**
     * Shared by all three download flows; each new request replaces the dialog stored here.
     */
    private MaterialDialog mProgressDialog;
    private View mNoRecords;
    private View mHint;
    /**
     * Guards showHint and the OK button so a second tap does not restart the same animation.
     */
    private boolean mHintShowed;
    private View mOverlay;

    public static StoCarsListFragment newInstance() {
        return new StoCarsListFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_sto_cars_list, container, false);
        StyleHelper.setBodyBackground(v);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mAdapter = new StoCarsAdapter();

        mRecyclerView = view.findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mAdapter);
        mNoRecords = view.findViewById(R.id.no_records);
        mOverlay = view.findViewById(R.id.overlay);
        mHint = view.findViewById(R.id.hint);
        view.findViewById(R.id.ok_button).setOnClickListener(v -> {
            // Same as hideHint, except that taps are ignored while the hint is already hidden.
            if(!mHintShowed) return;
            mHintShowed = false;
            mOverlay.animate().alpha(0).setDuration(250);
            mHint.animate().translationY(-mHint.getHeight()).setDuration(250);
        });
        view.findViewById(R.id.check_button).setOnClickListener(v -> {
            // Hands phone verification to the host activity and closes the hint whether or not it
            // was open.
            getBaseActivity().performAction("sto_phone_verify");
            hideHint();
        });
    }

    private void hideHint() {
        mHintShowed = false;
        // Fades the overlay out and slides the hint up by its own height, the reverse of showHint.
        mOverlay.animate().alpha(0).setDuration(250);
        mHint.animate().translationY(-mHint.getHeight()).setDuration(250);
    }

    @Override
    public void onResume() {
        super.onResume();
        getBaseActivity().setTitle("История и Рекомендации");
        // The add button belongs to the activity; onPause removes the listener and hides it again
        // so other screens do not inherit it.
        getBaseActivity().getAddButton().setVisibility(View.VISIBLE);
        getBaseActivity().getAddButton().setOnClickListener(view -> showHint());
        // Re-reads cars from the database so changes made while the screen was away show up.
        mAdapter.reload();
    }

    private void showHint() {
        if(mHintShowed) return;
        mHintShowed = true;

        // Moves the hint above its slot before animating, so it always slides down from the top
        // even if a hide animation left it somewhere else.
        mHint.setTranslationY(-mHint.getHeight());
        mOverlay.animate().alpha(1.0f).setDuration(250);
        mHint.animate().translationY(0).setDuration(250);
    }

    @Override
    public void onPause() {
        super.onPause();
        getBaseActivity().getAddButton().setOnClickListener(null);
        getBaseActivity().getAddButton().setVisibility(View.GONE);
    }

    public void showRecommendations(StoCar car) {
        // Trace: first tap with the flag false shows the dialog and downloads the orders. On
        // success the orders are stored, the flag becomes true and this method recurses into the
        // else branch, which resets the flag and opens the sheet.
        if(!mDidFetchHistory) {
            mProgressDialog =  new MaterialDialog.Builder(requireActivity())
                    .content("Получаю данные")
                    .progress(true, 0)
                    .cancelable(false)
                    .show();
            Core.getInstance().getApiService().getStoCarDetails(
                    Core.getInstance().getInforinoAppsId(),
                    1,
                    car.getClientCode(),
                    car.getVin()
            ).enqueue(new Callback<ApiResponse<StoOrder[]>>() {
                @Override
                public void onResponse(Call<ApiResponse<StoOrder[]>> call, Response<ApiResponse<StoOrder[]>> response) {
                    Log.d(call.request().url().toString());

                    mProgressDialog.dismiss();

                    // A missing or unsucceeded body only closes the dialog: no sheet and no
                    // message, and the flag stays false.
                    if(response.body() != null && response.body().isSucceeded()) {
                        mDidFetchHistory = true;
                        DatabaseHelper.updateStoOrders(response.body().getPayload(StoOrder[].class));
                        showRecommendations(car);
                    }
                }

                @Override
                public void onFailure(Call<ApiResponse<StoOrder[]>> call, Throwable throwable) {
                    // Failures are reported to Crashlytics together with the request URL; the user
                    // sees only the dialog closing.
                    mProgressDialog.dismiss();
                    FirebaseCrashlytics.getInstance().log(call.request().url().toString());
                    FirebaseCrashlytics.getInstance().recordException(throwable);
                }
            });
        } else {
            mDidFetchHistory = false;
            StoRecommendationsBottomSheet.newInstance(car.getId()).show(getChildFragmentManager(),null);
        }
    }

    public void showHistory(StoCar car) {
        // Same two-pass flow as showRecommendations, but it ends in the history sheet.
        if(!mDidFetchHistory) {
            mProgressDialog =  new MaterialDialog.Builder(requireActivity())
                    .content("Получаю данные")
                    .progress(true, 0)
                    .cancelable(false)
                    .show();
            Core.getInstance().getApiService().getStoCarDetails(
                    Core.getInstance().getInforinoAppsId(),
                    1,
                    car.getClientCode(),
                    car.getVin()
            ).enqueue(new Callback<ApiResponse<StoOrder[]>>() {
                @Override
                public void onResponse(Call<ApiResponse<StoOrder[]>> call, Response<ApiResponse<StoOrder[]>> response) {
                    Log.d(call.request().url().toString());

                    mProgressDialog.dismiss();

                    if(response.body() != null && response.body().isSucceeded()) {
                        mDidFetchHistory = true;
                        DatabaseHelper.updateStoOrders(response.body().getPayload(StoOrder[].class));
                        showHistory(car);
                    }
                }

                @Override
                public void onFailure(Call<ApiResponse<StoOrder[]>> call, Throwable throwable) {
                    mProgressDialog.dismiss();
                    FirebaseCrashlytics.getInstance().log(call.request().url().toString());
                    FirebaseCrashlytics.getInstance().recordException(throwable);
                }
            });
        } else {
            mDidFetchHistory = false;
            StoHistoryBottomSheet.newInstance(car.getId()).show(getChildFragmentManager(),null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only a RESULT_OK reply that carries a data intent starts the download chain; every other
        // result goes straight to super.
        if(requestCode == SmsConfirmationActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            mProgressDialog = new MaterialDialog.Builder(requireActivity())
                    .content("Получаю данные")
                    .progress(true, 0)
                    .cancelable(false)
                    .show();
            getBaseActivity().getApiService().stoCarsByPhone(
                    Core.getInstance().getInforinoAppsId(),
                    1,
                    "android",
                    Core.getInstance().getAndroidDeviceId(),
                    ""
            ).enqueue(new Callback<ApiResponse<StoCar[]>>() {
                @Override
                public void onResponse(
                        Call<ApiResponse<StoCar[]>> call,
                        Response<ApiResponse<StoCar[]>> response
                ) {
                    // The dialog must be closed here because the early return skips the dismiss
                    // after the loop.
                    if (response.body() == null || !response.body().isSucceeded()) {
                        mProgressDialog.dismiss();
                        return;
                    }

                    StoCar[] cars = response.body().getPayload(StoCar[].class);
                    // Cars are saved before any order request, so the reload after the loop can
                    // already show the cards without badges.
                    DatabaseHelper.updateStoCars(cars);

                    // One order request per car. Each success stores the orders and reloads the
                    // adapter so that car's badge count is refreshed.
                    for(StoCar car : cars) {
                        Core.getInstance().getApiService().getStoCarDetails(
                                Core.getInstance().getInforinoAppsId(),
                                1,
                                car.getClientCode(),
                                car.getVin()
                        ).enqueue(new Callback<ApiResponse<StoOrder[]>>() {
                            @Override
                            public void onResponse(Call<ApiResponse<StoOrder[]>> call, Response<ApiResponse<StoOrder[]>> response) {
                                Log.d(call.request().url().toString());
                                mProgressDialog.dismiss();
                                if(response.body() != null && response.body().isSucceeded()) {
                                    mDidFetchHistory = true;
                                    DatabaseHelper.updateStoOrders(response.body().getPayload(StoOrder[].class));
                                    mAdapter.reload();
                                }
                            }

                            @Override
                            public void onFailure(Call<ApiResponse<StoOrder[]>> call, Throwable throwable) {
                                mProgressDialog.dismiss();
                                FirebaseCrashlytics.getInstance().log(call.request().url().toString());
                                FirebaseCrashlytics.getInstance().recordException(throwable);
                            }
                        });
                    }

                    // Runs as soon as the requests are queued, so the dialog only covers the car
                    // lookup and not the order downloads.
                    mProgressDialog.dismiss();
                    mAdapter.reload();
                }

                @Override
                public void onFailure(Call<ApiResponse<StoCar[]>> call, Throwable throwable) {
                    mProgressDialog.dismiss();
                    FirebaseCrashlytics.getInstance().log(call.request().url().toString());
                    FirebaseCrashlytics.getInstance().recordException(throwable);
                }
            });
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private class StoCarsAdapter extends RecyclerView.Adapter<StoCarViewHolder> {
        private List<StoCar> mItems = new ArrayList<>();

        public void reload() {
            // loadAll replaces the whole list. Views are switched only when at least one car
            // exists, so an empty result leaves them as they were.
            mItems = Core.getInstance().getDaoSession().getStoCarDao().loadAll();
            if(mItems.size() > 0) {
                mNoRecords.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
            }
            // Rebinds every card, which re-runs each card's planned-event count query.
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public StoCarViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_sto_car, parent, false);
            return new StoCarViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull StoCarViewHolder holder, int i) {
            holder.bind(mItems.get(i));
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }
    }

    private class StoCarViewHolder extends RecyclerView.ViewHolder {
        private final AppCompatTextView mTitle;
        private final AppCompatTextView mPlate1;
        private final AppCompatTextView mPlate2;
        private final AppCompatTextView mPlate3;
        private final AppCompatTextView mRegion;
        private StoCar mItem;
        private final AppCompatTextView mRecommendationsBadge;
        private final AppCompatButton mRecommendationsButton;

        public StoCarViewHolder(@NonNull View itemView) {
            super(itemView);
            mRecommendationsBadge = itemView.findViewById(R.id.recommendation_marker);
            mRecommendationsBadge.bringToFront();
            mRecommendationsButton = itemView.findViewById(R.id.car_recommendation_button);
            // Click handlers read mItem when tapped, so a recycled holder acts on the car it was
            // bound to most recently.
            mRecommendationsButton.setOnClickListener((v) -> {
                showRecommendations(mItem);
            });
            itemView.findViewById(R.id.car_history_button).setOnClickListener((v) -> {
                showHistory(mItem);
            });
            mTitle = itemView.findViewById(R.id.car_title);
            mPlate1 = itemView.findViewById(R.id.car_plate_number_1);
            mPlate2 = itemView.findViewById(R.id.car_plate_number_2);
            mPlate3 = itemView.findViewById(R.id.car_plate_number_3);
            mRegion = itemView.findViewById(R.id.car_plate_region);
            // Fixed widths come from measuring sample text in the first field's size and typeface:
            // one letter, three digits, two letters and three digits. This keeps plate parts
            // aligned across cards whatever their text.
            Paint paint = new Paint();
            paint.setTextSize(mPlate1.getTextSize());
            paint.setTypeface(mPlate1.getTypeface());
            mPlate1.setWidth((int) paint.measureText("щ"));
            mPlate2.setWidth((int) paint.measureText("999"));
            mPlate3.setWidth((int) paint.measureText("щщ"));
            mRegion.setWidth((int) paint.measureText("999"));
        }

        public void bind(StoCar item) {
            mItem = item;

            mTitle.setText(item.getModel());

            // The number must hold at least four comma-separated parts. For example, "A,123,BC,77"
            // fills the fields with A, 123, BC and 77; fewer parts throw
            // ArrayIndexOutOfBoundsException.
            String[] plate = item.getNumber().split(",");
            mPlate1.setText(plate[0]);
            mPlate2.setText(plate[1]);
            mPlate3.setText(plate[2]);
            mRegion.setText(plate[3]);

            StoEventDao eventDao = Core.getInstance().getDaoSession().getStoEventDao();
            // Counts this car's events whose status equals the literal below; the count drives the
            // badge and the button colour.
            long count = eventDao.queryBuilder()
                    .where(StoEventDao.Properties.CarId.eq(item.getId()))
                    .where(StoEventDao.Properties.Status.eq("Запланировано"))
                    .count();

            ColorStateList color;

            if(count > 0) {
                mRecommendationsBadge.setText(String.valueOf(count));
                mRecommendationsBadge.setVisibility(View.VISIBLE);
                mRecommendationsButton.setTextColor(Color.parseColor("#ffffff"));
                color = ColorStateList.valueOf(Color.parseColor("#F16161"));
            } else {
                // INVISIBLE rather than GONE keeps the badge's space, so the card layout does not
                // shift.
                mRecommendationsBadge.setVisibility(View.INVISIBLE);
                mRecommendationsButton.setTextColor(Color.parseColor("#000000"));
                color = ColorStateList.valueOf(Color.parseColor("#FFFFFF"));
            }

            // The tint is set in both branches because holders are recycled and must drop the
            // previous car's colours.
            mRecommendationsButton.setBackgroundTintList(color);
        }
    }

}
