/*
 * Shows one switch for each contact channel the shared settings allow (push, SMS, calls, e-mail)
 * and sends the choices when the screen is left. The switches read and write the privacy settings
 * object held by Core, so a toggle changes it at once. onPause posts that whole object to the API,
 * and a successful reply with a payload replaces Core's copy with the server's version. The screen
 * also shows the installed app's version name.
 */
package com.norradex.inforino.core.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priberel.recyclerbindableadapter.library.RecyclerBindableAdapter;
import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.StyleHelper;
import com.norradex.inforino.core.api.ApiResponse;
import com.norradex.inforino.core.api.dto.PrivacySettingsDto;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PrivacySettingsFragment extends BaseFragment {

    private RecyclerView mRecyclerView;
    private PrivacySettingsAdapter mAdapter;

    public PrivacySettingsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_privacy_settings, container, false);

        StyleHelper.setBodyBackground(v);

        // Fallback shown if the package lookup fails; the failure is reported to Crashlytics
        // instead of breaking the screen.
        String versionName = "3.0.0";
        try {
            versionName = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName;
        } catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        mAdapter = new PrivacySettingsAdapter();
        // Each row is added only if its Show flag is set, so the list has zero to four rows in
        // this fixed order; the first argument is the key used with getState and setState.
        if(Core.getInstance().getPrivacySettings().ShowPrivacyNotifications){
            mAdapter.add(new PrivacySetting("push", "Получать Push-уведомления", "акции, скидки, персональные спец предложения"));
        }
        if(Core.getInstance().getPrivacySettings().ShowPrivacySMS){
            mAdapter.add(new PrivacySetting("sms", "Получать SMS-уведомления","активация - восстановление карты"));
        }
        if(Core.getInstance().getPrivacySettings().ShowPrivacyCalls){
            mAdapter.add(new PrivacySetting("call", "Получать звонки",""));
        }
        if(Core.getInstance().getPrivacySettings().ShowPrivacyEmail){
            mAdapter.add(new PrivacySetting("email", "Получать e-mail рассылки", "копия заказа, связь с тех-поддержкой"));
        }

        mRecyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);

        ((TextView)v.findViewById(R.id.version_text)).setText(getString(R.string.version_string, versionName, "6536892b5"));


        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Sent on every pause, whether or not anything was toggled; the request carries the app
        // id, the platform name, the device id and the full settings object.
        getBaseActivity().getApiService()
                .updatePrivacySettings(
                        Core.getInstance().getInforinoAppsId(),
                        4,
                        "android",
                        Core.getInstance().getAndroidDeviceId(),
                        Core.getInstance().getPrivacySettings())
                .enqueue(new Callback<ApiResponse>() {
                    @Override
                    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                        // An error status or an empty body leaves the local settings as the user
                        // left them.
                        if (!response.isSuccessful() || response.body() == null) {
                            return;
                        }
                        // The payload is read as settings; a null result also keeps the local
                        // copy.
                        PrivacySettingsDto setting = (PrivacySettingsDto) response.body().getPayload(PrivacySettingsDto.class);
                        if (setting != null) {
                            Core.getInstance().setPrivacySettings(setting);
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponse> call, Throwable t) {
                        // A failure is only logged with the request URL and the exception; local
                        // settings stay as toggled and nothing is retried here.
                        FirebaseCrashlytics.getInstance().log(call.request().url().toString());
                        FirebaseCrashlytics.getInstance().recordException(t);
                    }
                });
    }

    /**
     * Binds PrivacySetting rows to list_item_privacy_settings with a single view type.
     */
    private class PrivacySettingsAdapter extends RecyclerBindableAdapter<PrivacySetting, PrivacySettingViewHolder> {
        @Override
        protected int layoutId(int type) {
            return R.layout.list_item_privacy_settings;
        }
        @Override
        protected PrivacySettingViewHolder viewHolder(View view, int type) {
            return new PrivacySettingViewHolder(view);
        }
        @Override
        protected void onBindItemViewHolder(PrivacySettingViewHolder viewHolder, int position, int type) {
            PrivacySetting app = getItem(position);
            viewHolder.bindItem(position, app);
        }
    }

    private class PrivacySettingViewHolder extends RecyclerView.ViewHolder {
        private final TextView mTitle;
        private final TextView mSubtitle;
        private final Switch mSwitch;

        private PrivacySetting mItem;

        public PrivacySettingViewHolder(View itemView) {
            super(itemView);

            mTitle = (TextView) itemView.findViewById(R.id.list_item_title);
            mSubtitle = (TextView) itemView.findViewById(R.id.list_item_subtitle);

            mSwitch = (Switch) itemView.findViewById(R.id.list_item_enabled);
            // Set once per holder; it writes for whichever item the holder is bound to when the
            // switch changes.
            mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Writes straight into the shared settings under the row key; these values are
                    // what onPause sends.
                    Core.getInstance().getPrivacySettings().setState(mItem.Key, isChecked);
                }
            });
        }

        public void bindItem(int position, PrivacySetting item) {
            // mItem must be set before setChecked below: setChecked can fire the listener, which
            // then writes the state back under this row's key rather than the previous row's.
            mItem = item;

            mTitle.setText(mItem.Title);
            mSubtitle.setText(mItem.Subtitle);
            mSwitch.setChecked(Core.getInstance().getPrivacySettings().getState(mItem.Key));
        }
    }

    /**
     * Immutable row data; Key names the setting read and written through getState and setState.
     */
    private class PrivacySetting {
        public final String Key;
        public final String Title;
        public final String Subtitle;

        public PrivacySetting(String key, String title, String subtitle) {
            this.Key = key;
            this.Title = title;
            this.Subtitle = subtitle;
        }
    }
}
