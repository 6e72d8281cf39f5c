/*
 * Shows a full-screen photo page that reuses the afisha page layout with its text block hidden,
 * and turns a tap into an action on the host activity. newInstance packs the photo URL into the
 * arguments, plus an action and an album id when the photo is an AlbumPhoto. onCreate copies these
 * into fields. onCreateView wires the tap and finds the views, and onResume loads the image into
 * the ImageView found there.
 */
package com.norradex.inforino.core.fragments.home.theater;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.norradex.inforino.core.BaseActivity;
import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.PhotoEntry;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.database.AlbumPhoto;

public class AboutPage extends Fragment {

    private String mUrl;
    private String mAction;
    private String mArgument;
    private View mContainer;
    private ImageView mImage;

    public static Fragment newInstance(PhotoEntry photo) {
        Bundle args = new Bundle();
        // The URL is stored for every photo, but only album photos get an action and argument;
        // other photos fall back to the plain about action on tap.
        args.putString("ARG", photo.getUrl());
        if(photo instanceof AlbumPhoto) {
            args.putString("ACTION", "show_album");
            args.putString("ACTION_ARGUMENT", ((AlbumPhoto) photo).getAlbumId().toString());
        }
        AboutPage fragment = new AboutPage();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Defaults to an empty string, so onResume treats a missing URL as empty and shows the
            // gallery placeholder.
            mUrl = getArguments().getString("ARG", "");
            mAction = getArguments().getString("ACTION", null);
            mArgument = getArguments().getString("ACTION_ARGUMENT", null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_afisha_page, container, false);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getActivity() instanceof BaseActivity) {
                    BaseActivity activity = (BaseActivity) getActivity();
                    // Both values must be non-empty. If either is missing, as with a non-album
                    // photo, the tap opens the about action instead.
                    if(!TextUtils.isEmpty(mAction) && !TextUtils.isEmpty(mArgument)) {
                        activity.performAction(mAction, mArgument);
                    } else {
                        activity.performAction("about");
                    }
                }
            }
        });
        mImage = (ImageView) view.findViewById(R.id.item_image);
        mContainer = view.findViewById(R.id.text_container);
        // Hidden because this page has no title or subtitle to fill.
        mContainer.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        //Background
        if (!TextUtils.isEmpty(mUrl)) {
            Core.getPicasso().load(mUrl).placeholder(R.drawable.black_background).error(R.drawable.black_background).into(mImage);
        } else {
            mImage.setImageResource(R.drawable.placeholder_gallery);
        }
    }
}
