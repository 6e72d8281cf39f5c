/*
 * Full-screen modal screen that shows one fragment page, chosen by the intent action, under a
 * toolbar whose title and close button it manages. onCreate reads the TITLE, CONFIRM_EXIT and ARG
 * extras, then hands the page and its argument to a NavigationManager2 bound to the fragment
 * container. The close button and the back key share one exit rule. With CONFIRM_EXIT set they
 * open a yes/no dialog, and only the yes button finishes with RESULT_CANCELED.
 */
package com.norradex.inforino.core;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public class ModalActivity extends AppCompatActivity implements View.OnClickListener, MaterialDialog.SingleButtonCallback {
    private Toolbar mActionBar;
    private TextView mTitleView;
    private Boolean mShouldConfirmExit;
    private NavigationManager2 mNavigationManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modal);

        mActionBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mActionBar);
        mActionBar.findViewById(R.id.button_close).setOnClickListener(this);
        mTitleView = (TextView) mActionBar.findViewById(R.id.toolbar_title);
        mNavigationManager = new NavigationManager2(this, R.id.fragment_container);

        String action = getIntent().getAction();
        String title = getIntent().getStringExtra("TITLE");
        // A missing extra means false, so close and back exit at once.
        mShouldConfirmExit = getIntent().getBooleanExtra("CONFIRM_EXIT", false);
        // An explicit TITLE wins. The website action gets its fixed title only when no TITLE was
        // passed, and other actions keep the layout's default text.
        if (!TextUtils.isEmpty(title)) {
            mTitleView.setText(title);
        } else if ("website".equals(action)) {
            mTitleView.setText(R.string.website_title);
        }
        mTitleView.setTextColor(Color.BLACK);

        String arg = getIntent().getStringExtra("ARG");
        // A null or empty action falls back to the "filters" route. ARG is passed as a single
        // element, so even when it is null the route receives a one-element argument array.
        String page = TextUtils.isEmpty(action) ? "filters" : action;
        mNavigationManager.setRootFragment(page, arg);
    }

    @Override
    public void onClick(View v) {
        if (mShouldConfirmExit) {
            createConfirmationDialog();
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (mShouldConfirmExit) {
            createConfirmationDialog();
        } else {
            super.onBackPressed();
        }
    }

    private void createConfirmationDialog() {
        new MaterialDialog.Builder(this)
                .content(R.string.should_close)
                .negativeText(R.string.no)
                .positiveText(R.string.yes)
                .onAny(this)
                .show();
    }

    @Override
    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        if (which == DialogAction.POSITIVE) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
}
