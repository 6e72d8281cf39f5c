/*
 * Shows one event from the local database: its title, a first photo with a gallery preview, an
 * optional video link, a description, terms and an enrollment button. onCreate loads the event and
 * turns its photos into a list of URLs. onCreateView uses the size of that list to decide which
 * photo controls appear. The enroll button passes the event id to the hosting activity's
 * "event_enroll" action, the same string EventEnrollFragment uses as its default item type.
 */
package com.norradex.inforino.core.fragments;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.legacy.widget.Space;

import com.norradex.inforino.core.BaseActivity;
import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.IntentUtil;
import com.norradex.inforino.core.PhotoPreviewDialog;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.StyleHelper;
import com.norradex.inforino.core.database.Event;
import com.norradex.inforino.core.database.EventPhoto;
import com.norradex.inforino.core.ui.InforinoButton;
import com.norradex.inforino.core.ui.InforinoButtonTop;
import com.norradex.inforino.core.ui.TitledTextView;

import java.util.ArrayList;
import java.util.List;

public class EventDetailsFragment extends BaseFragment {

    private static final String ARG_ITEM_ID = "ARG_ITEM_ID";

    private long mEventId;
    private Event mEvent;
    private List<String> mEventPhotos;
    private TextView mTitleView;
    private ImageView mPhotoView;
    private InforinoButton mMorePhotosButton;
    private TitledTextView mDescriptionView;
    private TitledTextView mTermsView;
    private InforinoButton mEnrollButton;

    public EventDetailsFragment() {
    }

    /**
     * eventId is unboxed by putLong, so it must be non-null.
     */
    public static EventDetailsFragment newInstance(Long eventId) {
        Bundle bundle = new Bundle();
        bundle.putLong(ARG_ITEM_ID, eventId);
        EventDetailsFragment fragment = new EventDetailsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // A missing key yields id 0, which is then passed to the DAO load.
            mEventId = getArguments().getLong(ARG_ITEM_ID, 0);
        }

        mEvent = Core.getInstance().getDaoSession().getEventDao().load(mEventId);
        // The URLs keep the order returned by getPhotos, so index 0 is the photo shown in the
        // header image.
        mEventPhotos = new ArrayList<>();
        List<EventPhoto> photos = mEvent.getPhotos();
        for (EventPhoto photo : photos) {
            mEventPhotos.add(photo.getPhotoUrl());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_event_details, container, false);
        StyleHelper.setBodyBackground(root);

        mTitleView = (TextView) root.findViewById(R.id.event_title);
        mTitleView.setText(mEvent.getTitle());

        // One listener serves both the header image and the more-photos button, and both open the
        // preview at index 0.
        View.OnClickListener listener = PhotoPreviewDialog.GetListener(this, mEventPhotos, 0);
        mPhotoView = (ImageView) root.findViewById(R.id.event_image);
        // With no photos the image is hidden and gets no listener; the more-photos button still
        // gets it but is hidden too, since the count is below two.
        if (mEventPhotos.size() < 1) {
            mPhotoView.setVisibility(View.GONE);
        } else {
            Core.getPicasso()
                    .load(mEventPhotos.get(0))
                    .placeholder(R.drawable.placeholder_gallery)
                    .into(mPhotoView);
            mPhotoView.setOnClickListener(listener);
        }

        Space btnSpace = root.findViewById(R.id.btn_space);
        mMorePhotosButton = (InforinoButton) root.findViewById(R.id.event_photos_button);
        // The button appears only from two photos on, since the header image already shows the
        // first one.
        if (mEventPhotos.size() < 2) {
            mMorePhotosButton.setVisibility(View.GONE);
            mMorePhotosButton.setVisibility(View.GONE);
        }
        mMorePhotosButton.setOnClickListener(listener);

        InforinoButtonTop videoButton = root.findViewById(R.id.event_video_btn);
        videoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(IntentUtil.openWebsiteIntent(mEvent.getVideoUrl()));
            }
        });
        // The listener is set before this check; when the URL is empty the button and its spacer
        // are hidden, so the click cannot happen.
        if (TextUtils.isEmpty(mEvent.getVideoUrl())) {
            videoButton.setVisibility(View.GONE);
            btnSpace.setVisibility(View.GONE);
        }
        mDescriptionView = (TitledTextView) root.findViewById(R.id.event_description);
        mDescriptionView.setLinkTextColor(Core.getInstance().getApplicationStyle().getTextViewLinkColor());
        String body = mEvent.getDescr();
        // The text is parsed as HTML only if it contains "<p>" or "</a>"; for example "a <b>b</b>"
        // is shown with its tags as plain characters.
        if (body.contains("<p>") || body.contains("</a>")) {
            mDescriptionView.setText(Html.fromHtml(mEvent.getDescr()));
        } else {
            mDescriptionView.setText(mEvent.getDescr());
        }

        mTermsView = (TitledTextView) root.findViewById(R.id.event_terms);
        mTermsView.setText(mEvent.getTerms());

        mEnrollButton = (InforinoButton) root.findViewById(R.id.event_enroll_button);
        // When enrollment is unavailable the button is hidden, but its title and listener are
        // still set.
        mEnrollButton.setVisibility(mEvent.getEnrollmentAvailable() ? View.VISIBLE : View.GONE);
        // An empty button title keeps the label from the layout.
        if (!TextUtils.isEmpty(mEvent.getButtonTitle())) {
            mEnrollButton.setText(mEvent.getButtonTitle());
        }
        mEnrollButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) getActivity()).performAction("event_enroll", mEvent.getId());
            }
        });

        return root;
    }

}
