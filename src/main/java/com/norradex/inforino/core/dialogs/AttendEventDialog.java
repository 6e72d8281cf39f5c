/*
 * Builds a sign-up form in code for one stored schedule event, identified by an id passed through
 * the fragment arguments. The form shows the event's title, date and time when its row exists.
 * Name, phone and e-mail are pre-filled from the contact preferences. Either button runs
 * validation, writes the fields back to the preferences, and posts an AttendEventDto through an
 * ApiRequest. The API callbacks report the outcome to a RequestProgressDialog. Its close callback
 * then either dismisses this dialog or re-enables the buttons so the user can retry.
 */
package com.norradex.inforino.core.dialogs;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.DialogFragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.PreferencesHelper;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.StyleHelper;
import com.norradex.inforino.core.api.ApiRequest;
import com.norradex.inforino.core.api.dto.AttendEventDto;
import com.norradex.inforino.core.database.ScheduleEvent;
import com.norradex.inforino.core.ui.ExtendedButton;
import com.norradex.inforino.core.ui.InforinoCheckBox;
import com.norradex.inforino.core.ui.PrefixedEditText;

import java.net.MalformedURLException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import trikita.log.Log;

/**
 * Sign-up to an event of the church schedule (or cancelling the sign-up): name, phone, e-mail and the
 * consent to the processing of personal data, posted as AttendEventDto through the legacy API.
 * The contact fields are filled from and saved to the contact preferences, as in EnrollFragment.
 */
public class AttendEventDialog extends DialogFragment implements View.OnClickListener,
        ApiRequest.ResponseListener, RequestProgressDialog.OnDialogClosedListener {

    private static final String TAG = "AttendEventDialog";

    /**
     * Key under which newInstance stores the event id and onCreate reads it back.
     */
    private static final String ARG_EVENT_ID = "ARG_EVENT_ID";

    /**
     * Set in onCreate, which runs before onCreateView uses it to load the event; it stays null if
     * the fragment was created without arguments.
     */
    private Long mEventId;
    private PrefixedEditText mNameEdit;
    private PrefixedEditText mPhoneEdit;
    private PrefixedEditText mEmailEdit;
    private InforinoCheckBox mTermsAgree;
    private ExtendedButton mAttendButton;
    private AppCompatButton mCancelButton;
    /**
     * Created anew on each send in onClick, before request.getResponse, because the API callbacks
     * report straight to this instance.
     */
    private RequestProgressDialog mProgressDialog;
    /**
     * Optional listener forwarded from onDismiss, so a host can react when the dialog closes,
     * including after a successful send.
     */
    private DialogInterface.OnDismissListener mOnDismissListener;

    /**
     * The id is kept in the arguments so it survives re-creation of the fragment; putLong unboxes
     * eventId, so the id must not be null.
     */
    public static AttendEventDialog newInstance(Long eventId) {
        AttendEventDialog dialog = new AttendEventDialog();
        Bundle args = new Bundle();
        args.putLong(ARG_EVENT_ID, eventId);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // getLong yields 0 when the key is absent, and that value is then boxed into mEventId.
            mEventId = getArguments().getLong(ARG_EVENT_ID);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built entirely in code; padding and colours come from the shared application
        // style.
        int padding = StyleHelper.getDimension(R.dimen.standard_padding);
        int color = Core.getInstance().getApplicationStyle().getColor1();
        int textColor = Core.getInstance().getApplicationStyle().getTextColor();

        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        TextView headerView = new TextView(getContext());
        headerView.setText("Запись на событие");
        headerView.setTypeface(headerView.getTypeface(), Typeface.BOLD);
        headerView.setTextColor(color);
        headerView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.header_text_size));
        root.addView(headerView);

        // If no row matches the id, the summary is skipped and the rest of the form still works.
        // Otherwise the summary reads the title, then a line with the day number, full month name
        // and weekday in the default locale, a comma, and the event's time string.
        ScheduleEvent event = Core.getInstance().getDaoSession().getScheduleEventDao().load(mEventId);
        if (event != null) {
            TextView eventView = new TextView(getContext());
            eventView.setTextColor(textColor);
            eventView.setPadding(0, padding / 2, 0, padding / 2);
            eventView.setText(String.format("%s\n%s, %s", event.getTitle(),
                    new SimpleDateFormat("d MMMM, EEEE", Locale.getDefault()).format(event.getDate()),
                    event.getTime()));
            root.addView(eventView);
        }

        // These preference keys are the ones onClick writes, so the values last sent reappear the
        // next time the dialog opens.
        SharedPreferences preferences = PreferencesHelper.getContactPreferences();
        mNameEdit = addField(root, "Имя", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS,
                preferences.getString("name", ""));
        // Only name and phone are marked required; e-mail may be left empty because validate
        // checks isRequired.
        mNameEdit.setRequired(true);
        mPhoneEdit = addField(root, "Телефон", InputType.TYPE_CLASS_PHONE, preferences.getString("phone", ""));
        mPhoneEdit.setRequired(true);
        mEmailEdit = addField(root, "E-mail", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
                preferences.getString("email", ""));

        mTermsAgree = new InforinoCheckBox(getContext());
        mTermsAgree.setText("Согласен на обработку персональных данных");
        mTermsAgree.setTextColor(textColor);
        // Clears the error that validate puts on the consent box as soon as the user toggles it.
        mTermsAgree.setOnCheckedChangeListener((buttonView, isChecked) -> mTermsAgree.setError(null));
        root.addView(mTermsAgree);

        mAttendButton = new ExtendedButton(getContext());
        mAttendButton.setText("Записаться");
        mAttendButton.setOnClickListener(this);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonParams.topMargin = padding;
        root.addView(mAttendButton, buttonParams);

        mCancelButton = new AppCompatButton(getContext());
        mCancelButton.setText("Отменить запись");
        mCancelButton.setTextColor(color);
        mCancelButton.setBackgroundColor(Color.TRANSPARENT);
        mCancelButton.setGravity(Gravity.CENTER);
        mCancelButton.setOnClickListener(this);
        root.addView(mCancelButton, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        ScrollView scrollView = new ScrollView(getContext());
        StyleHelper.setBodyBackground(scrollView);
        scrollView.addView(root);

        // Removes the dialog's title bar. requestFeature has to run before the window content is
        // attached, which is why it is called here rather than later.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return scrollView;
    }

    private PrefixedEditText addField(LinearLayout root, String hint, int inputType, String value) {
        PrefixedEditText field = new PrefixedEditText(getContext());
        field.setHintCompat(hint);
        field.setInputType(inputType);
        field.setText(value);
        root.addView(field, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return field;
    }

    @Override
    public void onStart() {
        // Widens the dialog window to full width once the window exists; getDialog can be null
        // when the fragment is not shown as a dialog.
        super.onStart();
        if (getDialog() != null) {
            getDialog().getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Marks every invalid input, not just the first, then focuses the first one and returns true
     * only if none failed. Example: an empty name with the consent unchecked flags both on sign-up
     * and focuses the name; on cancel only the name is flagged.
     */
    private boolean validate(boolean cancel) {
        View firstInvalid = null;
        // This order decides which field gets focus when several are empty.
        for (PrefixedEditText field : new PrefixedEditText[]{mNameEdit, mPhoneEdit, mEmailEdit}) {
            if (field.isRequired() && TextUtils.isEmpty(field.getText())) {
                field.setError(getString(R.string.required_field));
                if (firstInvalid == null) {
                    firstInvalid = field;
                }
            } else {
                // Clears errors left over from an earlier failed attempt.
                field.setError(null);
            }
        }
        // the consent is needed to sign up, not to cancel the sign-up
        if (!cancel && !mTermsAgree.isChecked()) {
            mTermsAgree.setError(getString(R.string.required_field));
            if (firstInvalid == null) {
                firstInvalid = mTermsAgree;
            }
        }
        if (firstInvalid != null) {
            firstInvalid.requestFocus();
        }
        return firstInvalid == null;
    }

    @Override
    public void onClick(View v) {
        // One handler serves both buttons; a click on the cancel button turns the request into a
        // cancellation.
        boolean cancel = v == mCancelButton;
        if (!validate(cancel)) {
            return;
        }

        AttendEventDto dto = new AttendEventDto();
        dto.setAppsId(Core.getInstance().getInforinoAppsId());
        dto.setEventId(mEventId);
        dto.setCancel(cancel);
        // The consent is sent in its current state even when cancelling, where validate did not
        // require it.
        dto.setTermsAccepted(mTermsAgree.isChecked());

        // The contact fields are saved before sending, so they persist even if the request fails;
        // commit writes synchronously.
        SharedPreferences.Editor editor = PreferencesHelper.getContactPreferences().edit();
        editor.putString("name", mNameEdit.getText().toString());
        dto.setName(mNameEdit.getText().toString());
        editor.putString("phone", mPhoneEdit.getText().toString());
        dto.setPhone(mPhoneEdit.getText().toString());
        editor.putString("email", mEmailEdit.getText().toString());
        dto.setEmail(mEmailEdit.getText().toString());
        editor.commit();

        // The DTO's string form becomes the request body and is also logged.
        String query = dto.toString();
        Log.d(TAG, "Query: " + query);
        ApiRequest request = null;
        try {
            request = new ApiRequest.Builder()
                    .method(ApiRequest.Method.AttendEvent)
                    .addParameter("device", "android")
                    .addParameter("udid", Core.getInstance().getAndroidDeviceId())
                    .setData(query)
                    .build();
        } catch (MalformedURLException e) {
            // If building the request fails, the error is recorded and request stays null, so
            // nothing is sent and the buttons stay enabled.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        if (request != null) {
            // Both buttons are disabled while a request is pending so it cannot be sent twice;
            // onDialogClosed enables them again after a failure.
            mAttendButton.setEnabled(false);
            mCancelButton.setEnabled(false);
            // Arguments are the progress text, the success text (which depends on cancel) and the
            // failure text.
            mProgressDialog = RequestProgressDialog.show(this, "Отправка заявки…",
                    cancel ? "Запись отменена" : "Вы записаны",
                    "Не удалось отправить заявку. Попробуйте ещё раз.");
            request.getResponse(null, this);
        }
    }

    @Override
    public void onApiCallSuccess(Object tag, Object data) {
        // The progress dialog shows the result; its closing result comes back through
        // onDialogClosed.
        mProgressDialog.success();
    }

    @Override
    public void onApiCallFailure(Object tag, Exception ex) {
        Log.d(TAG, "onApiCallFailure: " + ex);
        mProgressDialog.failure();
    }

    @Override
    public void onDialogClosed(boolean success) {
        // On success this dialog closes, which also reaches mOnDismissListener through onDismiss;
        // on failure the form stays open for another try.
        if (success) {
            dismiss();
        } else {
            mAttendButton.setEnabled(true);
            mCancelButton.setEnabled(true);
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mOnDismissListener = listener;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Runs the fragment's own dismissal handling first, then notifies the optional host
        // listener.
        super.onDismiss(dialog);
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(dialog);
        }
    }
}
