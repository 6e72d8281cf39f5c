/*
 * Drives a drill-down picker that narrows schedules from branch to faculty, specialization,
 * course, group and subgroup, or lists teachers for the teacher schedule. The current level is
 * held in a dash-separated key such as "12-4-3", which onResume parses into the id fields.
 * reloadData then asks getListItems for the rows of the first level whose id is still zero. A
 * tapped row is turned by onItemClicked into the key for the next level, or into a final id, and
 * is passed to the hosting activity through performAction. The shared Core singleton holds the
 * branch id, with -1 meaning no branch has been chosen yet.
 */
package com.norradex.inforino.core.fragments;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priberel.recyclerbindableadapter.library.RecyclerBindableAdapter;
import com.norradex.inforino.core.BaseActivity;
import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.ScheduleType;
import com.norradex.inforino.core.StyleHelper;
import com.norradex.inforino.core.SuruzSelectionEntry;
import com.norradex.inforino.core.database.SuruzBranch;
import com.norradex.inforino.core.database.SuruzBranchDao;
import com.norradex.inforino.core.database.SuruzCourse;
import com.norradex.inforino.core.database.SuruzCourseDao;
import com.norradex.inforino.core.database.SuruzFaculty;
import com.norradex.inforino.core.database.SuruzFacultyDao;
import com.norradex.inforino.core.database.SuruzGroup;
import com.norradex.inforino.core.database.SuruzGroupDao;
import com.norradex.inforino.core.database.SuruzSpecialization;
import com.norradex.inforino.core.database.SuruzSpecializationDao;
import com.norradex.inforino.core.database.SuruzSubGroupDao;
import com.norradex.inforino.core.database.SuruzTeacherDao;
import com.norradex.inforino.core.ui.Line;
import com.norradex.inforino.core.ui.SimpleDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * One fragment instance shows one level. Its depth comes entirely from the key argument, and the
 * id fields stay fixed once onResume has parsed them.
 */
public class SuruzScheduleSelectFragment extends BaseFragment {

    enum SelectionMode {
        Branch,
        Faculty,
        Specialization,
        Course,
        Group,
        Subgroup
    }
    private static final String ARG_SURUZ_SCHEDULE_TYPE = "ARG_SURUZ_SCHEDULE_TYPE";
    private static final String ARG_SURUZ_SCHEDULE_KEY = "ARG_SURUZ_SCHEDULE_KEY";

    private ScheduleType mScheduleType;
    private RecyclerView mRecyclerView;
    private SuruzSelectionAdapter mAdapter;
    private RadioGroup mDegreeSelector;
    private RadioButton mBachelorBtn;
    private RadioButton mMagisterBtn;
    /**
     * Adapter position to highlight, or -1 for none. reloadData resets it so a stale highlight
     * does not carry over to rows of another level.
     */
    private int mSelectedRow = -1;
    private TextView mHeaderView;
    /**
     * The four ids below are zero until onResume parses them from the key, and getListItems treats
     * zero as "this level not chosen yet".
     */
    private long mFacultyId;
    private long mSpecializationId;
    private long mCourseId;
    private long mGroupId;
    private String mScheduleKey;
    /**
     * Both of these are refreshed at the start of each getListItems call. onItemClicked and
     * getGroups read them afterwards.
     */
    private boolean mHasSubGroups;
    /**
     * A count of zero means the data has no specializations. That level is then skipped and
     * specialization id 0 is used as the filter value.
     */
    private long mSpecializationCount;

    public SuruzScheduleSelectFragment() {
    }

    public static SuruzScheduleSelectFragment newInstance(ScheduleType scheduleType) {
        return newInstance(scheduleType, null);
    }

    /**
     * The key is null for the top level. onCreate and onResume then read an empty string through
     * the default of getString.
     */
    public static SuruzScheduleSelectFragment newInstance(ScheduleType scheduleType, String scheduleKey) {
        Bundle args = new Bundle();
        args.putString(ARG_SURUZ_SCHEDULE_TYPE, scheduleType.toString());
        args.putString(ARG_SURUZ_SCHEDULE_KEY, scheduleKey);
        SuruzScheduleSelectFragment fragment = new SuruzScheduleSelectFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mScheduleType = ScheduleType.valueOf(getArguments().getString(ARG_SURUZ_SCHEDULE_TYPE, "Subgroup"));
            // Trimming makes a key of blanks count as empty in the TextUtils.isEmpty check in
            // onResume.
            mScheduleKey = getArguments().getString(ARG_SURUZ_SCHEDULE_KEY, "");
            mScheduleKey = mScheduleKey.trim();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_suruz_schedule_select, container, false);
        StyleHelper.setBodyBackground(view);
        Line encodingHackLine = view.findViewById(R.id.suruz_line);

        mDegreeSelector = view.findViewById(R.id.suruz_study_degree);
        // Switching between the two degree buttons re-runs the faculty query, which filters on
        // whether the magister button is checked.
        mDegreeSelector.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                reloadData();
            }
        });
        mBachelorBtn = view.findViewById(R.id.suruz_study_bachelor_btn);
        // Each button gets its own drawable from a separate call, because a single Drawable tracks
        // one state and could not show two buttons' checked states at once.
        mBachelorBtn.setBackgroundDrawable(getRadioButtonDrawable());
        mMagisterBtn = view.findViewById(R.id.suruz_study_magister_btn);
        mMagisterBtn.setBackgroundDrawable(getRadioButtonDrawable());

        mHeaderView = view.findViewById(R.id.suruz_header);
        mHeaderView.setText("Тест");

        mRecyclerView = view.findViewById(R.id.suruz_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);

        mAdapter = new SuruzSelectionAdapter();
        // Stable ids come from the entity ids in getItemId, so rows keep their identity across
        // notifyDataSetChanged.
        mAdapter.setHasStableIds(true);

        RecyclerView.ItemDecoration itemDecoration = new SimpleDividerItemDecoration(
                getActivity(),
                ContextCompat.getColor(getContext(), R.color.light_gray),
                StyleHelper.getDimension(R.dimen.line_border),
                StyleHelper.getDimension(R.dimen.standard_padding));
        mRecyclerView.addItemDecoration(itemDecoration);

        mRecyclerView.setAdapter(mAdapter);

        // Teacher lists have no hierarchy, so the header, the degree selector and encodingHackLine
        // are hidden.
        if (mScheduleType == ScheduleType.Teacher) {
            encodingHackLine.setVisibility(View.GONE);
            mDegreeSelector.setVisibility(View.GONE);
            mHeaderView.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Called from onResume and from the degree listener. Clearing before adding keeps rows of
     * different entity types from ever mixing in one list.
     */
    private void reloadData() {
        mAdapter.clear();
        mSelectedRow = -1;
        List items = getListItems();
        mAdapter.addAll(items);
    }

    /**
     * Builds the group query shared by the group and course levels. Filters are added only for ids
     * that are set, and results are sorted by SortOrder and then Title.
     */
    private List<SuruzGroup> getGroups() {
        QueryBuilder<SuruzGroup> groupQuery = Core.getInstance().getDaoSession().getSuruzGroupDao().queryBuilder()
                .where(SuruzGroupDao.Properties.Deleted.eq(false));
        // A branch id of 0, set when no branches exist, or -1 adds no branch filter.
        if (Core.getInstance().getBranchId() > 0) {
            groupQuery = groupQuery.where(SuruzGroupDao.Properties.BranchId.eq(Core.getInstance().getBranchId()));
        }

        if (mFacultyId > 0) {
            groupQuery = groupQuery.where(SuruzGroupDao.Properties.FacultyId.eq(mFacultyId));
        }
        // With no specializations, the spec id is 0 and groups are matched on SpecializationId 0.
        // Otherwise a zero id leaves specialization unfiltered.
        if (mSpecializationId > 0 || mSpecializationCount == 0) {
            groupQuery = groupQuery.where(SuruzGroupDao.Properties.SpecializationId.eq(mSpecializationId));
        }
        if (mCourseId > 0) {
            groupQuery = groupQuery.where(SuruzGroupDao.Properties.CourseId.eq(mCourseId));
        }

        groupQuery = groupQuery.orderAsc(SuruzGroupDao.Properties.SortOrder).orderAsc(SuruzGroupDao.Properties.Title);

        List<SuruzGroup> groups = groupQuery.list();
        return groups;
    }

    /**
     * Picks the level from which ids are set, testing the deepest level first. For key "12-0-3"
     * with no specializations, faculty and course are set and the group id is not, so the group
     * list for faculty 12, course 3 is returned.
     */
    private List getListItems() {
        mHasSubGroups = Core.getInstance().getDaoSession().getSuruzSubGroupDao().count() > 0;
        mSpecializationCount = Core.getInstance().getDaoSession().getSuruzSpecializationDao().count();
        QueryBuilder query = null;
        if (mScheduleType == ScheduleType.Teacher) {
            query = Core.getInstance().getDaoSession().getSuruzTeacherDao().queryBuilder();
            query = query.orderAsc(SuruzTeacherDao.Properties.Name);
        }
        else {
            // Resolves the branch before anything else. With no branches it stores 0, and with
            // exactly one it stores that branch's id so the user never picks it. Only with two or
            // more does it return the branch list itself.
            if (Core.getInstance().getBranchId() == -1) {
                query = Core.getInstance().getDaoSession().getSuruzBranchDao().queryBuilder()
                        .where(SuruzBranchDao.Properties.Deleted.eq(false))
                        .orderAsc(SuruzBranchDao.Properties.SortOrder)
                        .orderAsc(SuruzBranchDao.Properties.Title);
                if (query.count() == 0) {
                    Core.getInstance().setBranchId(0);
                }
                else if (query.count() == 1) {
                    SuruzBranch branch = (SuruzBranch)query.list().get(0);
                    Core.getInstance().setBranchId(branch.getId());
                }
                else {
                    mHeaderView.setText("Выберите филиал");
                    return query.list();
                }
                mHeaderView.setText("Выберите факультет");
                if (Core.getInstance().getInforinoAppsId() == 55193) {
                    mBachelorBtn.setVisibility(View.VISIBLE);
                    mMagisterBtn.setVisibility(View.VISIBLE);
                }
            }

            // Subgroup level, reached only after a group id was parsed from a four-part key.
            if (mFacultyId > 0 && (mSpecializationId > 0 || mSpecializationCount == 0) && mCourseId > 0 && mGroupId > 0) {
                query = Core.getInstance().getDaoSession().getSuruzSubGroupDao().queryBuilder()
                        .where(SuruzSubGroupDao.Properties.FacultyId.eq(mFacultyId))
                        .where(SuruzSubGroupDao.Properties.SpecializationId.eq(mSpecializationId))
                        .where(SuruzSubGroupDao.Properties.CourseId.eq(mCourseId))
                        .where(SuruzSubGroupDao.Properties.GroupId.eq(mGroupId))
                        .where(SuruzSubGroupDao.Properties.Deleted.eq(false));
            }
            else if (mFacultyId > 0 && (mSpecializationId > 0 || mSpecializationCount == 0) && mCourseId > 0) {
                return getGroups();
            }
            else if (mFacultyId > 0 && (mSpecializationId > 0 || mSpecializationCount == 0)) {
                List<SuruzGroup> groups = getGroups();
                List<Long> ids = new ArrayList<>();
                for (SuruzGroup group: groups) {
                    if (!ids.contains(group.getCourseId())) {
                        ids.add(group.getCourseId());
                    }
                }
                query = Core.getInstance().getDaoSession().getSuruzCourseDao().queryBuilder()
                        .where(SuruzCourseDao.Properties.Id.in(ids))
                        .where(SuruzCourseDao.Properties.Deleted.eq(false))
                        .orderAsc(SuruzCourseDao.Properties.SortOrder)
                        .orderAsc(SuruzCourseDao.Properties.Title);
            }
            else if (mFacultyId > 0) {
                query = Core.getInstance().getDaoSession().getSuruzSpecializationDao().queryBuilder()
                        .where(SuruzSpecializationDao.Properties.FacultyId.eq(mFacultyId))
                        .where(SuruzSpecializationDao.Properties.Deleted.eq(false))
                        .orderAsc(SuruzSpecializationDao.Properties.SortOrder)
                        .orderAsc(SuruzSpecializationDao.Properties.Title);
            }
            else if (Core.getInstance().getBranchId() != -1) {
                query = Core.getInstance().getDaoSession().getSuruzFacultyDao().queryBuilder()
                        .where(SuruzFacultyDao.Properties.Magistrate.eq(mMagisterBtn.isChecked()))
                        .where(SuruzFacultyDao.Properties.Deleted.eq(false))
                        .orderAsc(SuruzFacultyDao.Properties.SortOrder)
                        .orderAsc(SuruzFacultyDao.Properties.Title);
            }
        }

        // Returns an empty list when no query was built.
        List result = new ArrayList();
        if (query == null) {
            return result;
        }
        return query.list();
    }

    @Override
    public void onResume() {
        super.onResume();

        // A top-level fragment, one without a key, clears the branch choice on every resume. The
        // branch step is therefore offered again each time the picker is entered.
        if (getArguments() != null) {
            String temp = getArguments().getString(ARG_SURUZ_SCHEDULE_KEY, "");
            if (temp.equals("")) Core.getInstance().setBranchId(-1);
        }
        if (!TextUtils.isEmpty(mScheduleKey)) {
            mMagisterBtn.setVisibility(View.GONE);
            // Key parts are, in order, faculty, specialization, course and group ids. A
            // non-numeric part makes Long.parseLong throw.
            String[] parts = mScheduleKey.split("-");
            mFacultyId = Long.parseLong(parts[0]);
            mHeaderView.setText("Выберите специализацию");
            SuruzFaculty faculty = Core.getInstance().getDaoSession().getSuruzFacultyDao().load((Long)mFacultyId);
            // The bachelor button is reused as a label that shows the title of the most recently
            // chosen level. Each deeper part overwrites it, along with the header text.
            mBachelorBtn.setText(faculty.getTitle());
            if (parts.length > 1) {
                mSpecializationId = Long.parseLong(parts[1]);
                mHeaderView.setText("Выберите курс");
                // Only loaded when specializations exist. Otherwise the part is 0, written by
                // onItemClicked, and no row is read.
                if (mSpecializationCount > 0) {
                    SuruzSpecialization specialization = Core.getInstance().getDaoSession().getSuruzSpecializationDao().load((Long) mSpecializationId);
                    mBachelorBtn.setText(specialization.getTitle());
                }
            }
            if (parts.length > 2) {
                mCourseId = Long.parseLong(parts[2]);
                mHeaderView.setText("Выберите группу");
                SuruzCourse course = Core.getInstance().getDaoSession().getSuruzCourseDao().load((Long)mCourseId);
                mBachelorBtn.setText(String.format(Locale.getDefault(), "%s курс", course.getTitle()));
            }
            if (parts.length > 3) {
                mGroupId = Long.parseLong(parts[3]);
                mHeaderView.setText("Выберите подгруппу");
                SuruzGroup group = Core.getInstance().getDaoSession().getSuruzGroupDao().load((Long)mGroupId);
                mBachelorBtn.setText(group.getTitle());
            }
        }
        else {
            // Without a key, the header and buttons reflect whether a branch still has to be
            // picked. The branch lookup here relies on the id stored by an earlier branch choice.
            if (Core.getInstance().getBranchId() == -1) {
                mHeaderView.setText("Выберите филиал");
                mBachelorBtn.setVisibility(View.GONE);
                mMagisterBtn.setVisibility(View.GONE);
            }
            else {
                mHeaderView.setText("Выберите факультет");
                SuruzBranch branch = Core.getInstance().getDaoSession().getSuruzBranchDao().load(Core.getInstance().getBranchId());
                mBachelorBtn.setText(branch.getTitle());
                mMagisterBtn.setVisibility(View.GONE);
            }
        }


        // Runs after the ids are parsed, because getListItems chooses its query from them.
        this.reloadData();
    }

    /**
     * Pressed, focused and checked states share the style's first color, and any other state falls
     * back to the body background. StateListDrawable picks the first matching entry, so the empty
     * catch-all state must stay last.
     */
    private StateListDrawable getRadioButtonDrawable() {
        int color1 = Core.getInstance().getApplicationStyle().getColor1();
        int color2 = Core.getInstance().getApplicationStyle().getBodyBackgroundColor();

        ColorDrawable drawable1 = new ColorDrawable(color1);

        ColorDrawable drawable2 = new ColorDrawable(color2);

        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{ android.R.attr.state_pressed }, drawable1);
        drawable.addState(new int[]{ android.R.attr.state_focused }, drawable1);
        drawable.addState(new int[]{ android.R.attr.state_checked }, drawable1);
        drawable.addState(new int[]{ }, drawable2);

        return drawable;
    }

    /**
     * Builds the key for the next level by appending the tapped row's id to the ids already
     * chosen. For example, on faculty 12 with specializations, tapping specialization 4 gives
     * "12-4".
     */
    private void onItemClicked(int position) {
        SuruzSelectionEntry item = mAdapter.getItem(position);

        mSelectedRow = position;
        // Rebinds every row so the highlight moves to the tapped position.
        mAdapter.notifyDataSetChanged();

        String event = mScheduleType == ScheduleType.Exams ? "suruz_exams_select" : "schedule_school";
        String key;
        if (mScheduleType == ScheduleType.Teacher) {
            key = item.getId().toString();
            event = "suruz_schedule_teacher";
        }
        else if (Core.getInstance().getBranchId() == -1) {
            key = " ";
            Core.getInstance().setBranchId(item.getId());
        }
        else if (mFacultyId == 0)
            key = mSpecializationCount == 0 ? String.format(Locale.getDefault(), "%d-0", item.getId()) : String.format(Locale.getDefault(), "%d", item.getId());
        else if (mSpecializationId == 0 && mSpecializationCount > 0)
            key = String.format(Locale.getDefault(), "%d-%d", mFacultyId, item.getId());
        else if (mCourseId == 0)
            key = String.format(Locale.getDefault(), "%d-%d-%d", mFacultyId, mSpecializationId, item.getId());
        else if (mGroupId == 0 && mHasSubGroups)
            key = String.format(Locale.getDefault(), "%d-%d-%d-%d", mFacultyId, mSpecializationId, mCourseId, item.getId());
        else {
            event = mScheduleType == ScheduleType.Exams ? "suruz_exams_show" : "schedule_school_group";
            key = item.getId().toString();
        }

        ((BaseActivity)getActivity()).performAction(event, key);
    }

    private class SuruzSelectionEntryViewHolder extends RecyclerView.ViewHolder {
        private final View mRootView;
        private final TextView mTitleView;
        /**
         * Updated on each bind, so the click listener set once in the constructor reports the row
         * currently shown.
         */
        private int mPosition;
        private int mColorPrimary;
        private int mAlphaColor;

        public SuruzSelectionEntryViewHolder(View itemView) {
            super(itemView);

            mRootView = itemView;
            mTitleView = (TextView) itemView.findViewById(R.id.suruz_selection_title);

            mColorPrimary = getResources().getColor(R.color.gray_header);
            // Alpha 50 out of 255 gives a faint tint of the header gray for the selected row.
            mAlphaColor = ColorUtils.setAlphaComponent(mColorPrimary, 50);

            mRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClicked(mPosition);
                }
            });
        }

        public void bindView(SuruzSelectionEntry entry, int position) {

            mPosition = position;

            // Both branches set a color because holders are recycled, so a row that lost the
            // selection must be cleared explicitly.
            if (position == mSelectedRow) {
                mRootView.setBackgroundColor(mAlphaColor);
            }
            else {
                mRootView.setBackgroundColor(Color.TRANSPARENT);
            }

            // Course rows get the "курс" suffix added here, matching the button label that
            // onResume sets.
            if (entry instanceof SuruzCourse) {
                mTitleView.setText(String.format(Locale.getDefault(), "%s курс", entry.getTitle()));
            }
            else {
                mTitleView.setText(entry.getTitle());
            }
        }
    }

    protected class SuruzSelectionAdapter extends RecyclerBindableAdapter<SuruzSelectionEntry, SuruzSelectionEntryViewHolder> {
        @Override
        protected void onBindItemViewHolder(SuruzSelectionEntryViewHolder viewHolder, final int position, int type) {

            SuruzSelectionEntry entry = getItem(position);
            viewHolder.bindView(entry, position);
        }

        @Override
        protected SuruzSelectionEntryViewHolder viewHolder(View view, int viewType) {
            return new SuruzSelectionEntryViewHolder(view);
        }

        @Override
        protected int layoutId(int viewType) {
            return R.layout.list_item_suruz_selection;
        }

        /**
         * Returns the entity's own id as required by setHasStableIds. Ids are only unique within
         * one entity type, which is why reloadData clears the list before adding a level.
         */
        @Override
        public long getItemId(int position) {
            SuruzSelectionEntry entry = getItem(position);
            return entry.getId();
        }
    }
}
