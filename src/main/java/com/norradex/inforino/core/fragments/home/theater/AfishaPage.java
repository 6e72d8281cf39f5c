/*
 * Shows one schedule event as a tappable poster page with title, genre, age limit and a background
 * image. Only the event id travels in the arguments. onCreate reloads the event through the DAO
 * session and, when the event has params, takes the first one and its catalog entry. onCreateView
 * and onResume then read these fields, preferring catalog data and falling back to params or the
 * event itself. A tap hands the event id to the host activity's service_afisha action.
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
import com.norradex.inforino.core.ScheduleEventHelper;
import com.norradex.inforino.core.database.ScheduleEvent;
import com.norradex.inforino.core.database.ScheduleEventCatalog;
import com.norradex.inforino.core.database.ScheduleEventCatalogImage;
import com.norradex.inforino.core.database.ScheduleEventParams;

public class AfishaPage extends Fragment {

    private ScheduleEvent mEvent;
    private ScheduleEventParams mParams;
    private ScheduleEventCatalog mCatalog;
    private ImageView mImage;

    public static Fragment newInstance(ScheduleEvent event) {
        Bundle args = new Bundle();
        // Only the id is stored, so the page reads the event back from the database in onCreate
        // instead of keeping the passed object.
        args.putLong("ARG_ID", event.getId());
        AfishaPage fragment = new AfishaPage();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mEvent = Core.getInstance().getDaoSession().getScheduleEventDao().load(getArguments().getLong("ARG_ID", 0L));
            // Only the first params entry is used. With no params, mParams and mCatalog both stay
            // null, and the catalog checks below fall through to their fallbacks.
            if(mEvent.getParams().size() > 0) {
                mParams = mEvent.getParams().get(0);
                mCatalog = Core.getInstance().getDaoSession().getScheduleEventCatalogDao().load(mParams.getCatalogId());
            }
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
                    activity.performAction("service_afisha", mEvent.getId().toString());
                }
            }
        });

        mImage = (ImageView) view.findViewById(R.id.item_image);
        TextView title = ((TextView) view.findViewById(R.id.item_title));
        title.setText(mEvent.getTitle().toUpperCase());
        TextView subtitle = ((TextView) view.findViewById(R.id.item_subtitle));
        if(mCatalog != null && !TextUtils.isEmpty(mCatalog.getGenre())) {
            subtitle.setText(mCatalog.getGenre());
        } else {
            subtitle.setText(R.string.empty_string);
        }
        TextView age = ((TextView) view.findViewById(R.id.item_age));
        // The age comes first from the catalog's age restriction, then from the params age; if
        // neither is set, the label is hidden. For example, an empty catalog value with a params
        // age set shows the params value.
        if(mCatalog != null && !TextUtils.isEmpty(mCatalog.getAgeRestriction())) {
            age.setText(mCatalog.getAgeRestriction());
        } else if(mParams != null && !TextUtils.isEmpty(mParams.getAge())) {
            age.setText(mParams.getAge());
        } else {
            age.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        //Background
        String url = "";
        // The background is the first catalog image when there is one, otherwise the event's title
        // photo from ScheduleEventHelper. An empty result shows the gallery placeholder.
        if(mCatalog != null && mCatalog.getImages().size() > 0) {
            url = mCatalog.getImages().get(0).getUrl();
        } else {
            url = ScheduleEventHelper.getTitlePhotoUrl(mEvent);
        }
        if (!TextUtils.isEmpty(url)) {
            Core.getPicasso().load(url).placeholder(R.drawable.black_background).error(R.drawable.black_background).into(mImage);
        } else {
            mImage.setImageResource(R.drawable.placeholder_gallery);
        }
    }
}
