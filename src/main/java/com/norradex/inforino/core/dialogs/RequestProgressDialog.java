/*
 * A non-cancelable dialog that a host fragment shows while a request runs, displaying the progress
 * message with a spinner. The host later calls success or failure, optionally with extra text.
 * That replaces the message, hides the spinner and reveals the close button. Pressing close
 * reports the outcome to OnDialogClosedListener and dismisses. Messages travel in the arguments,
 * while the listener is the host cast directly and is recovered from the target fragment after
 * recreation. success and failure touch views, so they are valid only after onCreateView.
 */
package com.norradex.inforino.core.dialogs;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.norradex.inforino.core.R;
import com.norradex.inforino.core.ui.InforinoButton;

public class RequestProgressDialog extends DialogFragment implements View.OnClickListener {

    private static final String TAG = "RequestProgressDialog";

    private static final String ARG_PROGRESS_MSG = "ARG_PROGRESS_MSG";
    private static final String ARG_SUCCESS_MSG = "ARG_SUCCESS_MSG";
    private static final String ARG_FAILURE_MSG = "ARG_FAILURE_MSG";

    private String mProgressMsg = "";
    private String mSuccessMsg = "";
    private String mFailureMsg = "";
    private String mAdditionalText;

    private ProgressBar mProgressView;
    private InforinoButton mButton;
    private TextView mMessageView;
    private OnDialogClosedListener mListener;
    private boolean mSuccess = false;

    public interface OnDialogClosedListener {
        void onDialogClosed(boolean success);
    }

    public static RequestProgressDialog show(Fragment host, int progressMsg, int successMsg, int failureMsg) {
        Resources resources = host.getResources();
        return show(host, resources.getString(progressMsg),
                resources.getString(successMsg),
                resources.getString(failureMsg));
    }

    public static RequestProgressDialog show(Fragment host, String progressMsg, String successMsg, String failureMsg) {
        RequestProgressDialog dialog = new RequestProgressDialog();
        // The host must implement OnDialogClosedListener or this cast throws ClassCastException.
        // Setting the target fragment lets onCreate recover the listener later.
        dialog.mListener = (OnDialogClosedListener) host;
        dialog.setTargetFragment(host, 0);
        Bundle data = new Bundle();
        data.putString(ARG_PROGRESS_MSG, progressMsg);
        data.putString(ARG_SUCCESS_MSG, successMsg);
        data.putString(ARG_FAILURE_MSG, failureMsg);
        dialog.setArguments(data);
        // Because the dialog is not cancelable, only the close button ends it, so the listener
        // always hears the outcome.
        dialog.setCancelable(false);
        dialog.show(host.getFragmentManager(), null);

        return dialog;
    }

    public void success() {
        mSuccess = true;
        // For example, "Saved" with additional text "Order 12" becomes "Saved\n\nOrder 12".
        // Additional text persists in its field, so a later call without an argument reuses it.
        StringBuilder message = new StringBuilder(mSuccessMsg);
        if (!TextUtils.isEmpty(mAdditionalText)) {
            message.append("\n\n").append(mAdditionalText);
        }
        mMessageView.setText(message.toString());
        complete();
    }

    public void failure() {
        mSuccess = false;
        StringBuilder message = new StringBuilder(mFailureMsg);
        if (!TextUtils.isEmpty(mAdditionalText)) {
            message.append("\n\n").append(mAdditionalText);
        }
        mMessageView.setText(message.toString());
        complete();
    }

    /**
     * Both outcomes end here: the spinner is hidden and the close button appears.
     */
    private void complete() {
        mProgressView.setVisibility(View.GONE);
        mButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mProgressMsg = getArguments().getString(ARG_PROGRESS_MSG, "");
            mSuccessMsg = getArguments().getString(ARG_SUCCESS_MSG, "");
            mFailureMsg = getArguments().getString(ARG_FAILURE_MSG, "");
        }
        // After recreation the directly assigned listener is gone, so it is restored from the
        // target fragment.
        if (mListener == null && getTargetFragment() != null) {
            mListener = (OnDialogClosedListener) getTargetFragment();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_progress, container, false);

        mMessageView = rootView.findViewById(R.id.dialog_message);
        mMessageView.setText(mProgressMsg);

        mProgressView = rootView.findViewById(R.id.dialog_progress);

        mButton = rootView.findViewById(R.id.dialog_close);
        mButton.setOnClickListener(this);
        // The close button stays hidden until success or failure is called.
        mButton.setVisibility(View.GONE);

        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            // mSuccess defaults to false, but the button only appears after success or failure
            // sets it.
            mListener.onDialogClosed(mSuccess);
        }
        dismiss();
    }

    public void success(String additionalText) {
        // The extra text is stored before delegating; null or empty text adds nothing to the
        // message.
        mAdditionalText = additionalText;
        success();
    }

    public void failure(String additionalText) {
        mAdditionalText = additionalText;
        failure();
    }
}
