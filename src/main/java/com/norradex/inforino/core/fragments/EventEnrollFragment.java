/*
 * Collects personal data and a privacy consent, then sends an enrollment for an item, whose type
 * and id come from the arguments, through the hosting activity's Retrofit API service. onClick
 * checks isValid, has the personal group save its data, builds an EventEnrollDto and enqueues the
 * call. The Retrofit callback reports into the progress dialog shown just before the call. Closing
 * that dialog calls onDialogClosed, which runs the "start" action on success or re-enables the
 * submit button.
 */
package com.norradex.inforino.core.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.norradex.inforino.core.BaseActivity;
import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.PreferencesHelper;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.StyleHelper;
import com.norradex.inforino.core.api.ApiResponse;
import com.norradex.inforino.core.api.v2.EventEnrollDto;
import com.norradex.inforino.core.api.v2.OrderDto;
import com.norradex.inforino.core.dialogs.RequestProgressDialog;
import com.norradex.inforino.core.ui.InforinoButton;
import com.norradex.inforino.core.ui.InforinoCheckBox;
import com.norradex.inforino.core.ui.PersonalGroup;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EventEnrollFragment extends BaseFragment implements View.OnClickListener, RequestProgressDialog.OnDialogClosedListener {
    private static final String ARG_ITEM_TYPE = "ARG_ITEM_TYPE";
    private static final String ARG_ITEM_ID = "ARG_ITEM_ID";

    private String mEventType;
    private long mEventId;

    private PersonalGroup mPersonalGroup;
    private InforinoCheckBox mPrivacyCheckbox;
    private InforinoButton mSubmitButton;
    private RequestProgressDialog mProgressDialog;

    /**
     * itemId is unboxed by putLong, so it must be non-null.
     */
    public static EventEnrollFragment newInstance(String itemType, Long itemId) {
        Bundle args = new Bundle();
        args.putString(ARG_ITEM_TYPE, itemType);
        args.putLong(ARG_ITEM_ID, itemId);
        EventEnrollFragment fragment = new EventEnrollFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public EventEnrollFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments both fields keep their Java defaults, null and 0; with arguments
            // that lack the keys they become "event_enroll" and 0.
            mEventType = getArguments().getString(ARG_ITEM_TYPE, "event_enroll");
            mEventId = getArguments().getLong(ARG_ITEM_ID, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_event_enroll, container, false);

        StyleHelper.setBodyBackground(root);

        mPersonalGroup = (PersonalGroup) root.findViewById(R.id.personal_group);

        mPrivacyCheckbox = (InforinoCheckBox) root.findViewById(R.id.checkout_privacy);
        mPrivacyCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    mPrivacyCheckbox.setError(getString(R.string.required_field));
                } else {
                    mPrivacyCheckbox.setError(null);
                }
            }
        });

        mSubmitButton = (InforinoButton) root.findViewById(R.id.checkout_button);
        mSubmitButton.setOnClickListener(this);

        return root;
    }

    @Override
    public void onClick(View v) {
        if (isValid()) {

            // saveDataToStorage runs before the request is built, whatever the outcome of the
            // request.
            mPersonalGroup.saveDataToStorage();

            EventEnrollDto enrollDto = new EventEnrollDto();
            enrollDto.setEventId(mEventId);
            enrollDto.setEventType(mEventType);
            // Unlike EnrollFragment, the address id is set here in every case, with no
            // separate-address check.
            enrollDto.setAddressId(Core.getInstance().getAddressId());
            // The date is the device clock at the moment of submission.
            enrollDto.setDate(new Date());
            enrollDto.setUser(mPersonalGroup.getUserDto());

            // The promo code read from contact preferences is sent with the fixed prefix "RU"
            // added in front.
            enrollDto.setAdditional(OrderDto.OrderAdditional.PromoCode, "RU" + PreferencesHelper.getContactPreferences().getString("promo_code", ""));

            // The dialog is assigned before the call is enqueued, so both callbacks can reach it.
            mProgressDialog = RequestProgressDialog.show(this, "Регистрирую заявку", "Заявка принята", "Не удалось отправить заявку");

            ((BaseActivity) getActivity()).getApiService()
                    .enrollEvent(Core.getInstance().getInforinoAppsId(), 2,
                            "android", Core.getInstance().getAndroidDeviceId(), enrollDto)
                    .enqueue(new Callback<ApiResponse>() {
                        @Override
                        public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                            // isSuccessful covers HTTP codes 200 to 299; any other status, even
                            // with a parsed body, is reported as a failure.
                            if (response.isSuccessful()) {
                                mProgressDialog.success();
                            } else {
                                mProgressDialog.failure();
                            }
                        }

                        @Override
                        public void onFailure(Call<ApiResponse> call, Throwable t) {
                            // A network or conversion failure is recorded to Crashlytics, with the
                            // request URL logged first, and then the dialog switches to failure.
                            FirebaseCrashlytics.getInstance().log(call.request().url().toString());
                            FirebaseCrashlytics.getInstance().recordException(t);
                            mProgressDialog.failure();
                        }
                    });
        }
    }

    private boolean isValid() {
        // The personal group is checked first and the privacy check always runs after it, so
        // errors appear on both at once rather than stopping at the first.
        boolean valid = mPersonalGroup.isValid();

        if (!mPrivacyCheckbox.isChecked()) {
            mPrivacyCheckbox.setError(getString(R.string.required_field));
            valid = false;
        } else {
            mPrivacyCheckbox.setError(null);
        }

        return valid;
    }

    @Override
    public void onDialogClosed(boolean success) {
        // On success the hosting BaseActivity runs its "start" action; otherwise the submit button
        // is enabled for another attempt.
        if (success) {
            ((BaseActivity) getActivity()).performAction("start");
        } else {
            mSubmitButton.setEnabled(true);
        }
    }
}
