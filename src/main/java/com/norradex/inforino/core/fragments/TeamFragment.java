/*
 * Lists the team members from the database in a vertical RecyclerView, one row per member with
 * photo, name and position. The row layout depends on the application type. Tapping a row asks the
 * hosting BaseActivity to perform the "team_member" action with that member's id.
 */
package com.norradex.inforino.core.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norradex.inforino.core.AppType;
import com.norradex.inforino.core.BaseActivity;
import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.StyleHelper;
import com.norradex.inforino.core.database.DatabaseHelper;
import com.norradex.inforino.core.database.TeamMember;

import java.util.ArrayList;
import java.util.List;

public class TeamFragment extends BaseFragment {


    public static TeamFragment newInstance() {
        TeamFragment fragment = new TeamFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_simple_recycler, container, false);
        StyleHelper.setBodyBackground(rootView);
        // The adapter starts with an empty list and is then given the query result, which is
        // loaded synchronously while the view is created.
        TeamAdapter adapter = new TeamAdapter(new ArrayList<TeamMember>());
        adapter.setObjects(DatabaseHelper.getTeamQueryBuilder().list());
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.simple_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        return rootView;
    }

    private class TeamAdapter extends RecyclerView.Adapter<TeamAdapter.TeamViewHolder> {

        List<TeamMember> mObjects;

        public TeamAdapter(List<TeamMember> teams) {
            this.mObjects = teams;
        }

        public void setObjects(List<TeamMember> objects) {
            // This is a reference comparison, so passing the same list instance again skips the
            // refresh even if its contents changed.
            if (objects != mObjects) {
                this.mObjects = objects;
                notifyDataSetChanged();
            }
        }

        @Override
        public TeamViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The layout is chosen from the application style for every holder, not from viewType;
            // ButtonsAtBottom apps get the list_item_team_sq rows.
            if (Core.getInstance().getApplicationStyle().getApplicationType() == AppType.ButtonsAtBottom) {
                return new TeamViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_team_sq, parent, false));
            } else {
                return new TeamViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_team, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(TeamViewHolder holder, int position) {
            final TeamMember item = mObjects.get(position);

            // A null entry leaves the row as it was bound before.
            if (item != null) {
                // Members with a photo URL load it with the gallery placeholder shown while
                // loading and on error; members without one get the team placeholder.
                if (!TextUtils.isEmpty(item.getPhotoUrl())) {
                    Core.getPicasso()
                            .load(item.getPhotoUrl())
                            .placeholder(R.drawable.placeholder_gallery)
                            .error(R.drawable.placeholder_gallery)
                            .into(holder.photo);
                } else {
                    holder.photo.setImageResource(R.drawable.placeholder_team);
                }

                holder.name.setText(item.getName());
                holder.pos.setText(item.getPosition());
                // The listener is set again on every bind, so a recycled row opens the member it
                // is now showing.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((BaseActivity) getActivity()).performAction("team_member", Long.toString(item.getId()));
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return mObjects.size();
        }

        public class TeamViewHolder extends RecyclerView.ViewHolder {

            /**
             * These views are looked up once per inflated row and reused on every bind.
             */
            ImageView photo;
            TextView name;
            TextView pos;

            public TeamViewHolder(View itemView) {
                super(itemView);

                photo = (ImageView) itemView.findViewById(R.id.list_item_image);
                name = (TextView) itemView.findViewById(R.id.list_item_title);
                pos = (TextView) itemView.findViewById(R.id.list_item_subtitle);
            }
        }
    }
}
