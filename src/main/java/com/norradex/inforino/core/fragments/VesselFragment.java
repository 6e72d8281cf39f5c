/*
 * Shows the details of one ship. newInstance stores its id in the arguments, onCreate loads the
 * Ship row once through the DAO, and onCreateView copies its fields into labelled text views.
 */
package com.norradex.inforino.core.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.StyleHelper;
import com.norradex.inforino.core.database.Ship;
import com.norradex.inforino.core.ui.TitledTextView;

public class VesselFragment extends Fragment {

    private Ship mVessel;

    public static VesselFragment newInstance(Long Id) {
        VesselFragment fragment = new VesselFragment();
        Bundle args = new Bundle();
        // The id is unboxed into the bundle, so passing null throws NullPointerException.
        args.putLong("ARG_ID",Id);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Long id = getArguments().getLong("ARG_ID");
            // The row is read only here, so the views show the ship as it was when the fragment
            // was created.
            mVessel = Core.getInstance().getDaoSession().getShipDao().load(id);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_vessel, container, false);

        // The shared body background is applied before the fields are filled.
        StyleHelper.setBodyBackground(rootView);

        ((TitledTextView)rootView.findViewById(R.id.vessel_title)).setText(mVessel.getVessel());
        ((TitledTextView)rootView.findViewById(R.id.vessel_operator)).setText(mVessel.getOperator());

        ((TitledTextView)rootView.findViewById(R.id.vessel_type)).setText(mVessel.getType());
        ((TitledTextView)rootView.findViewById(R.id.vessel_imo)).setText(mVessel.getImo());
        ((TitledTextView)rootView.findViewById(R.id.vessel_gt)).setText(mVessel.getGt());

        ((TitledTextView)rootView.findViewById(R.id.vessel_flag)).setText(mVessel.getFlag());
        ((TitledTextView)rootView.findViewById(R.id.vessel_built)).setText(mVessel.getBuilt());
        ((TitledTextView)rootView.findViewById(R.id.vessel_inception)).setText(mVessel.getInception());

        ((TitledTextView)rootView.findViewById(R.id.vessel_expiry)).setText(mVessel.getExpiry());

        return rootView;
    }

}
