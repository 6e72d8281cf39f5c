/*
 * Shows a single titled message dialog with one or two buttons and reports which button closed it.
 * show() drops an existing hidden dialog under the same tag, or gives up if one is visible, then
 * passes title, message and labels as arguments. onCreate reads them back, onCreateView builds the
 * layout from them, and a click stores the button's tag before dismissing, which in turn calls any
 * listener set on the dialog.
 */
package com.norradex.inforino.core;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.norradex.inforino.core.ui.InforinoButton;

import trikita.log.Log;

public class BaseDialog extends DialogFragment implements View.OnClickListener {

    private final static String TAG = "BaseDialog";

    private static final String ARG_TITLE = "ARG_TITLE";
    private static final String ARG_MESSAGE = "ARG_MESSAGE";
    private static final String ARG_BUTTONS = "ARG_BUTTONS";
    private static final String ARG_ORIENTATION = "ARG_ORIENTATION";

    private String mTitle;
    private Spanned mMessage;
    private String[] mButtons;
    /**
     * Stays "0" when the dialog is dismissed without a button click; otherwise it holds the
     * clicked view's tag.
     */
    private Object mSelectedButton = "0";
    private DialogInterface.OnDismissListener mOnDismissListener;

    private int mOrientation = LinearLayout.HORIZONTAL;

    public static BaseDialog show(Fragment fragment, String title, String message) {
        return show(fragment, title, message, null);
    }

    public static BaseDialog show(Fragment fragment, String title, String message, String[] buttons) {
        if (fragment != null) {
            // Looks up a dialog already added under this class's tag, so at most one is shown at a
            // time through this method.
            DialogFragment dialog = (DialogFragment) fragment.getFragmentManager().findFragmentByTag(TAG);
            if (dialog != null) {
                if (dialog.isVisible()) {
                    // A visible dialog is left alone and the caller gets null instead of a new
                    // one.
                    return null;
                } else {
                    dialog.dismiss();
                }
            }
            dialog = new BaseDialog();

            Bundle args = new Bundle();
            args.putString(ARG_TITLE, title);
            args.putString(ARG_MESSAGE, message);
            // A null button array is allowed here; onCreateView later falls back to a single "OK"
            // button.
            args.putStringArray(ARG_BUTTONS, buttons);

            dialog.setArguments(args);

            dialog.show(fragment.getFragmentManager(), TAG);
            return (BaseDialog) dialog;
        }
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mTitle = getArguments().getString(ARG_TITLE, "");
            // Interprets the message as HTML, so tags in the string are rendered and a missing
            // message becomes empty text.
            mMessage = Html.fromHtml(getArguments().getString(ARG_MESSAGE, ""));
            mButtons = getArguments().getStringArray(ARG_BUTTONS);
            // show() writes no orientation, so dialogs created through it lay their buttons out
            // horizontally.
            mOrientation = getArguments().getInt(ARG_ORIENTATION, LinearLayout.HORIZONTAL);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_base, container, false);

        ((LinearLayout) view.findViewById(R.id.bd_button_group)).setOrientation(mOrientation);

        final InforinoButton btn1 = (InforinoButton) view.findViewById(R.id.dialog_ok);
        btn1.setOnClickListener(this);

        final InforinoButton btn2 = (InforinoButton) view.findViewById(R.id.dialog_btn_2);
        btn2.setOnClickListener(this);

        // Stacked buttons span the full width and take the touch_area dimension as their height.
        if (mOrientation == LinearLayout.VERTICAL) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    StyleHelper.getDimension(R.dimen.touch_area));
            btn1.setLayoutParams(lp);
            btn2.setLayoutParams(lp);
        }

        if (mButtons == null) {
            Log.d(TAG, "mButtons is null");
            mButtons = new String[] {"OK"};
        }

        btn1.setText(mButtons[0]);

        // Only a two-label array shows the second button; with one label, or three or more, only
        // the first label is used and the second button is hidden.
        if (mButtons.length == 2) {
            btn2.setText(mButtons[1]);
        } else {
            btn2.setVisibility(View.GONE);
        }

        TextView title = (TextView) view.findViewById(android.R.id.title);
        title.setText(mTitle);

        TextView message = (TextView) view.findViewById(android.R.id.content);
        message.setText(mMessage);

        // Removes the window's own title bar, leaving only the layout's title text.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            // Runs after the dialog window exists and widens it to the full screen width while
            // keeping its height fitted to the content.
            getDialog().getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onClick(View view) {
        // Records the clicked view's tag before dismissing, so it is already set when the dismiss
        // listener reads getSelectedButton.
        mSelectedButton = view.getTag();
        dismiss();
    }

    public Object getSelectedButton() {
        return mSelectedButton;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mOnDismissListener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mOnDismissListener != null) {
            // Passes getDialog() rather than the dialog argument it received.
            mOnDismissListener.onDismiss(getDialog());
        }
    }
}
