/*
 * Loads one correspondent by the id passed in the arguments and fills a detail screen with a city
 * and country heading, the agent name, an assembled postal address and contact rows. Each contact
 * row is hidden when its value is empty. The phone and emergency rows start a dial intent, the
 * email row starts an email intent, and the website row opens ModalActivity. onCreateView relies
 * on mCorrespondent having been loaded in onCreate from the arguments that newInstance sets.
 */
package com.norradex.inforino.core.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.IntentUtil;
import com.norradex.inforino.core.ModalActivity;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.StyleHelper;
import com.norradex.inforino.core.database.Correspondent;
import com.norradex.inforino.core.ui.ExtendedTextView;
import com.norradex.inforino.core.ui.TitledTextView;

import java.util.Locale;

public class CorrespondentFragment extends BaseFragment {

    private static final String ARG_ID = "ARG_ID";

    private Correspondent mCorrespondent;

    /**
     * putLong unboxes correspondentId, so passing null throws a NullPointerException here.
     */
    public static CorrespondentFragment newInstance(Long correspondentId) {
        CorrespondentFragment fragment = new CorrespondentFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_ID, correspondentId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // If no arguments were set, mCorrespondent stays null.
            mCorrespondent = Core.getInstance().getDaoSession().getCorrespondentDao()
                    .load(getArguments().getLong(ARG_ID));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_correspondent, container, false);
        StyleHelper.setBodyBackground(rootView);

        TitledTextView head = (TitledTextView) rootView.findViewById(R.id.correspondent_head);
        // Example: city Oslo and country Norway give the heading Oslo (Norway).
        head.setTitle(String.format(Locale.getDefault(),"%s (%s)", mCorrespondent.getAddress_city(), mCorrespondent.getAddress_country()));
        head.setText(mCorrespondent.getAgentName());

        ExtendedTextView items = (ExtendedTextView) rootView.findViewById(R.id.correspondent_address);
        // Each of the three address lines ends with a newline, then zip, city and country share
        // the last line separated by spaces; first line A, zip 123, city B and country C give
        // "A\n123 B C". Empty parts are skipped, but the separator after an earlier part stays
        // when a later part is missing.
        StringBuilder addressBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(mCorrespondent.getAddress_line_1())) {
            addressBuilder.append(mCorrespondent.getAddress_line_1()).append("\n");
        }
        if (!TextUtils.isEmpty(mCorrespondent.getAddress_line_2())) {
            addressBuilder.append(mCorrespondent.getAddress_line_2()).append("\n");
        }
        if (!TextUtils.isEmpty(mCorrespondent.getAddress_line_3())) {
            addressBuilder.append(mCorrespondent.getAddress_line_3()).append("\n");
        }
        if (!TextUtils.isEmpty(mCorrespondent.getAddress_zip())) {
            addressBuilder.append(mCorrespondent.getAddress_zip()).append(" ");
        }
        if (!TextUtils.isEmpty(mCorrespondent.getAddress_city())) {
            addressBuilder.append(mCorrespondent.getAddress_city()).append(" ");
        }
        if (!TextUtils.isEmpty(mCorrespondent.getAddress_country())) {
            addressBuilder.append(mCorrespondent.getAddress_country());
        }
        items.setText(addressBuilder.toString());

        items = (ExtendedTextView) rootView.findViewById(R.id.correspondent_phone);
        // The text is formatted even when the phone is empty; the next line then hides the row.
        items.setText(getString(R.string.correspondent_phone, mCorrespondent.getPhone()));
        items.setVisibility(TextUtils.isEmpty(mCorrespondent.getPhone()) ? View.GONE : View.VISIBLE);
        items.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the part before the first slash is dialled, with the literal "(24 hours)"
                // removed and every character except + and digits stripped; "+47 (22) 123 456 /
                // +47 999" becomes "+4722123456".
                String phone = mCorrespondent.getPhone().split("/")[0];
                phone = phone.replace("(24 hours)", "").replaceAll("[^+0-9]","");
                startActivity(IntentUtil.dialIntent(phone));
            }
        });

        items = (ExtendedTextView) rootView.findViewById(R.id.correspondent_fax);
        items.setText(getString(R.string.correspondent_fax, mCorrespondent.getFax()));
        // The fax row has no click listener and is display only.
        items.setVisibility(TextUtils.isEmpty(mCorrespondent.getFax()) ? View.GONE : View.VISIBLE);

        items = (ExtendedTextView) rootView.findViewById(R.id.correspondent_email);
        items.setText(getString(R.string.correspondent_email, mCorrespondent.getEmail()));
        items.setVisibility(TextUtils.isEmpty(mCorrespondent.getEmail()) ? View.GONE : View.VISIBLE);
        items.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(IntentUtil.emailIntent(mCorrespondent.getEmail()));
            }
        });

        items = (ExtendedTextView) rootView.findViewById(R.id.correspondent_emergency_phone);
        items.setText(getString(R.string.correspondent_emergency, mCorrespondent.getPhoneAH()));
        items.setVisibility(TextUtils.isEmpty(mCorrespondent.getPhoneAH()) ? View.GONE : View.VISIBLE);
        items.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same cleanup as the main phone row, applied to the after-hours number.
                String phone = mCorrespondent.getPhoneAH().split("/")[0];
                phone = phone.replace("(24 hours)", "").replaceAll("[^+0-9]","");
                startActivity(IntentUtil.dialIntent(phone));
            }
        });

        items = (ExtendedTextView) rootView.findViewById(R.id.correspondent_website);
        items.setText(getString(R.string.correspondent_website, mCorrespondent.getWebsite()));
        items.setVisibility(TextUtils.isEmpty(mCorrespondent.getWebsite()) ? View.GONE : View.VISIBLE);
        items.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ModalActivity gets the action website, the URL as ARG, the agent name as TITLE
                // and CONFIRM_EXIT set to false.
                Intent intent = new Intent(getActivity(), ModalActivity.class);
                intent.setAction("website");
                intent.putExtra("ARG", mCorrespondent.getWebsite());
                intent.putExtra("TITLE", mCorrespondent.getAgentName());
                intent.putExtra("CONFIRM_EXIT", false);
                startActivity(intent);
            }
        });

        return rootView;
    }
}
