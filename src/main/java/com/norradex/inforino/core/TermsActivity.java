/*
 * Shows an agreement screen whose title, terms text and button labels come from the intent extras
 * "TITLE", "TERMS", "ACCEPT" and "DECLINE". It reports the choice as the activity result and then
 * finishes: RESULT_ACCEPTED from the accept button, RESULT_DECLINED from decline or back.
 */
package com.norradex.inforino.core;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.norradex.inforino.core.ui.InforinoButton;

public class TermsActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * These are 1 and 2, not Activity.RESULT_OK or RESULT_CANCELED, so callers must compare
     * against these constants.
     */
    public static final int RESULT_ACCEPTED = 1;
    public static final int RESULT_DECLINED = 2;

    private InforinoButton mAcceptButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modal_terms);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        StyleHelper.setHeaderBackground(toolbar);

        TextView title = toolbar.findViewById(R.id.toolbar_title);
        TextView text = findViewById(R.id.f_agreement_text);

        mAcceptButton = findViewById(R.id.f_agreement_accept);
        mAcceptButton.setOnClickListener(this);

        InforinoButton declineButton = findViewById(R.id.f_agreement_decline);
        declineButton.setOnClickListener(this);

        title.setText(getIntent().getStringExtra("TITLE"));
        text.setText(getIntent().getStringExtra("TERMS"));
        mAcceptButton.setText(getIntent().getStringExtra("ACCEPT"));
        declineButton.setText(getIntent().getStringExtra("DECLINE"));
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_DECLINED);
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The context returned by LocaleHelper becomes the base, so resources load from it.
        final Context context = LocaleHelper.onAttach(newBase);
        super.attachBaseContext(context);
    }

    @Override
    public void onClick(View v) {
        // Any other clicked view, here the decline button, is treated as declining.
        if (v == mAcceptButton) {
            setResult(RESULT_ACCEPTED);
        } else {
            setResult(RESULT_DECLINED);
        }

        finish();
    }
}
