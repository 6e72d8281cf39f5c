/*
 * Shows one offer as a tappable page in the shared afisha layout, with an upper-cased title, a
 * shortened description and a background image. The offer is reloaded from the database by the id
 * in the arguments during onCreate, and onCreateView and onResume read that loaded object. A tap
 * passes the id to the host activity's action named action.
 */
package com.norradex.inforino.core.fragments.home.theater;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.norradex.inforino.core.BaseActivity;
import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.database.Offer;

public class OfferPage extends Fragment {

    private Offer mOffer;
    private ImageView mImage;

    public static Fragment newInstance(Offer offer) {
        Bundle args = new Bundle();
        args.putLong("ARG_ID", offer.getId());
        OfferPage fragment = new OfferPage();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mOffer = Core.getInstance().getDaoSession().getOfferDao().load(getArguments().getLong("ARG_ID", 0L));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_afisha_page, container, false);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getActivity() instanceof BaseActivity) {
                    BaseActivity activity = (BaseActivity) getActivity();
                    // The action name here is the literal string action, not one of the service_
                    // prefixed names used by the news and afisha pages.
                    activity.performAction("action", mOffer.getId().toString());
                }
            }
        });

        mImage = (ImageView) view.findViewById(R.id.item_image);
        ((TextView) view.findViewById(R.id.item_title)).setText(mOffer.getTitle().toUpperCase());
        TextView subtitle = ((TextView) view.findViewById(R.id.item_subtitle));
        // Descriptions over 80 characters become the first 80 plus an ellipsis; for example, 120
        // characters are shown as 83.
        subtitle.setText(mOffer.getDescription().length() > 80 ? mOffer.getDescription().substring(0, 80) + "..." : mOffer.getDescription());
        // The subtitle is forced visible and the age label is hidden, because this page fills the
        // first and has no value for the second.
        subtitle.setVisibility(View.VISIBLE);
        ((TextView) view.findViewById(R.id.item_age)).setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        //Background
        String url = mOffer.getImageUrl();
        if (!TextUtils.isEmpty(url)) {
            Core.getPicasso().load(url).placeholder(R.drawable.black_background).error(R.drawable.black_background).into(mImage);
        } else {
            mImage.setImageResource(R.drawable.placeholder_gallery);
        }
    }
}
