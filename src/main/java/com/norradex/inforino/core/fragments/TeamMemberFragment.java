/*
 * Shows one team member's details, loaded from the database by the id passed in the fragment
 * arguments. The call and message buttons start dial and email intents and are hidden when the
 * member has no phone or email. The spacer between them shows only when both buttons do. A photo,
 * when present, opens a preview dialog when tapped.
 */
package com.norradex.inforino.core.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.legacy.widget.Space;

import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.IntentUtil;
import com.norradex.inforino.core.PhotoPreviewDialog;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.StyleHelper;
import com.norradex.inforino.core.database.TeamMember;
import com.norradex.inforino.core.ui.InforinoButton;

public class TeamMemberFragment extends BaseFragment {

    private static final String ARG_TEAM_MEMBER_ID = "ARG_TEAM_MEMBER_ID";

    /**
     * Read from the arguments in onCreate; stays 0 when no arguments are set.
     */
    private long mTeamMemberId;

    public static TeamMemberFragment newInstance(long teamMemberId) {
        TeamMemberFragment fragment = new TeamMemberFragment();
        Bundle args = new Bundle();
        // Storing the id in the arguments lets the fragment read it again after the system
        // recreates it.
        args.putLong(ARG_TEAM_MEMBER_ID, teamMemberId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Defaults to 0 when the key is absent.
            mTeamMemberId = getArguments().getLong(ARG_TEAM_MEMBER_ID, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_team_member, container, false);
        StyleHelper.setBodyBackground(rootView);

        // Loaded synchronously in onCreateView and kept final so the click listeners below can
        // read its phone and email.
        final TeamMember teamMember = Core.getInstance().getDaoSession().getTeamMemberDao().load(mTeamMemberId);

        InforinoButton callButton = (InforinoButton) rootView.findViewById(R.id.f_tm_comm_call);
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(IntentUtil.dialIntent(teamMember.getPhone()));
            }
        });
        // Visibility follows the phone value, so the listener can only be triggered when a number
        // exists.
        callButton.setVisibility(TextUtils.isEmpty(teamMember.getPhone()) ? View.GONE : View.VISIBLE);

        InforinoButton msgButton = (InforinoButton) rootView.findViewById(R.id.f_tm_comm_message);
        msgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(IntentUtil.emailIntent(teamMember.getEmail()));
            }
        });
        msgButton.setVisibility(TextUtils.isEmpty(teamMember.getEmail()) ? View.GONE : View.VISIBLE);

        Space spacer = (Space) rootView.findViewById(R.id.f_tm_comm_space);
        // Shown only when both buttons are visible, so a single button has no gap beside it.
        spacer.setVisibility(TextUtils.isEmpty(teamMember.getPhone()) || TextUtils.isEmpty(teamMember.getEmail()) ? View.GONE : View.VISIBLE);

        ImageView photo = (ImageView) rootView.findViewById(R.id.member_photo);
        // Without a URL, the image keeps whatever the layout defines and gets no preview listener.
        if (!TextUtils.isEmpty(teamMember.getPhotoUrl())) {
            Core.getPicasso()
                    .load(teamMember.getPhotoUrl())
                    .placeholder(R.drawable.placeholder_gallery)
                    .error(R.drawable.placeholder_gallery)
                    .into(photo);
            // Tapping the photo opens a preview of the same URL.
            photo.setOnClickListener(PhotoPreviewDialog.GetListener(this, teamMember.getPhotoUrl()));
        }

        TextView name = (TextView) rootView.findViewById(R.id.member_name);
        name.setText(teamMember.getName());

        TextView pos = (TextView) rootView.findViewById(R.id.member_position);
        pos.setText(teamMember.getPosition());

        TextView desc = (TextView) rootView.findViewById(R.id.member_description);
        desc.setText(teamMember.getDescription());

        return rootView;
    }
}
