/*
 * Shows stored notifications newest first, marks each as read the first time it is bound to a row,
 * and opens its action when tapped. onCreate reads the push token from default shared preferences,
 * onCreateView sets up the RecyclerView and the date format, and onResume reloads the list from
 * the database. Read and tap events are reported as statistics through the API only when that
 * token is non-empty, and request failures are logged to Crashlytics.
 */
package com.norradex.inforino.core.fragments;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priberel.recyclerbindableadapter.library.RecyclerBindableAdapter;
import com.norradex.inforino.core.BaseActivity;
import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.StyleHelper;
import com.norradex.inforino.core.api.v2.NotificationStatistics;
import com.norradex.inforino.core.database.Notification;
import com.norradex.inforino.core.database.NotificationDao;
import com.norradex.inforino.core.ui.OverScrollRecyclerView;
import com.norradex.inforino.core.ui.SimpleDividerItemDecoration;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.greenrobot.greendao.query.QueryBuilder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InboxFragment extends BaseFragment {
	private OverScrollRecyclerView mRecyclerView;
	private InboxRecyclerAdapter mAdapter;
	private SimpleDateFormat mDateFormatter;
	private String mToken;

	/**
	 * Use this factory method to create a new instance of
	 * this fragment.
	 *
	 * @return A new instance of fragment InboxFragment.
	 */
	public static InboxFragment newInstance() {
		Bundle args = new Bundle();
		InboxFragment fragment = new InboxFragment();
		fragment.setArguments(args);
		return fragment;
	}

	public InboxFragment() {}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		// Empty when no token is stored, which turns off both statistics calls.
		mToken = prefs.getString("notificationToken", "");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_inbox, container, false);

		StyleHelper.setBodyBackground(view);

		RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
		mRecyclerView = (OverScrollRecyclerView) view.findViewById(R.id.f_inbox_recycler);
		mRecyclerView.setLayoutManager(layoutManager);
		mAdapter = new InboxRecyclerAdapter();
		// Stable ids rely on getItemId returning the notification's database id.
		mAdapter.setHasStableIds(true);
		mRecyclerView.setAdapter(mAdapter);

		mRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(
				getActivity(),
				ContextCompat.getColor(getActivity(), R.color.light_gray),
				StyleHelper.getDimension(R.dimen.line_border),
				StyleHelper.getDimension(R.dimen.standard_padding))
		);

		mDateFormatter = new SimpleDateFormat("dd.MM.yyyy, HH:mm", Locale.getDefault());
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Clears the adapter before reloading, so returning to the screen doesn't duplicate rows.
		mAdapter.clear();
		QueryBuilder<Notification> builder = Core.getInstance().getDaoSession().getNotificationDao().queryBuilder();
		if (Core.getInstance().getApplicationStyle().isSeparateAddressMode()) {
			// In separate-address mode only notifications for the current address or for address 0
			// are listed; otherwise all are shown.
			builder.whereOr(NotificationDao.Properties.AddressId.eq(Core.getInstance().getAddressId()), NotificationDao.Properties.AddressId.eq(0));
		}
		mAdapter.addAll(builder.orderDesc(NotificationDao.Properties.Date).listLazy());
	}

	private class InboxRecyclerAdapter extends RecyclerBindableAdapter<Notification, NotificationViewHolder> {
		@Override
		protected void onBindItemViewHolder(NotificationViewHolder holder, int position, int viewType) {
			holder.bindView(getItem(position), position);
		}

		@Override
		protected NotificationViewHolder viewHolder(View view, int viewType) {
			return new NotificationViewHolder(view);
		}

		@Override
		protected int layoutId(int viewType) {
			return R.layout.list_item_notification;
		}

		@Override
		public long getItemId(int position) {
			return getItem(position).getId();
		}
	}

	private class NotificationViewHolder extends RecyclerView.ViewHolder {
		private final TextView mDateView;
		private final TextView mNotification;
		private final ImageView mNextView;
		private final View mRootView;
		/**
		 * Set in bindView and read by the click listener, so a tap always refers to the row's
		 * current position.
		 */
		private int mPosition;

		public NotificationViewHolder(View itemView) {
			super(itemView);
			mRootView = itemView;
			mDateView = (TextView) itemView.findViewById(R.id.li_notification_date);
			mNotification = (TextView) itemView.findViewById(R.id.li_notification_message);
			mNextView = (ImageView) itemView.findViewById(R.id.li_notification_next);
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					InboxFragment.this.onItemClicked(mPosition);
				}
			});
		}

		/**
		 * Same condition as in onItemClicked, so the arrow appears exactly on rows that react to a
		 * tap.
		 */
		private boolean hasAction(Notification n) {
			return !TextUtils.isEmpty(n.getAction()) && !n.getAction().equals("start");
		}

		public void bindView(Notification notification, int pos) {
			mPosition = pos;
			// Styling uses the read flag before it is changed below, so an unread notification
			// appears highlighted and bold on this bind and plain on later binds.
			mRootView.setBackgroundColor(StyleHelper.getRowColor(!notification.getRead()));
			mDateView.setText(mDateFormatter.format(notification.getDate()));
			mNotification.setTypeface(null, notification.getRead() ? Typeface.NORMAL : Typeface.BOLD);
			mNotification.setText(notification.getMessage());
			mNextView.setVisibility(hasAction(notification) ? View.VISIBLE : View.GONE);
			// Marking happens as soon as a row is bound, which means when it is shown, not when it
			// is tapped; the update is saved to the database right away.
			if (!notification.getRead()) {
				notification.setRead(true);
				Core.getInstance().getDaoSession().getNotificationDao().update(notification);
				if (!TextUtils.isEmpty(mToken)) {
					((BaseActivity) getActivity()).getApiService().sendNotificationStatistics(Core.getInstance().getInforinoAppsId(), 4, new NotificationStatistics(mToken, notification.getId(), "read_from_inbox")).enqueue(new Callback<Void>() {
						@Override
						public void onResponse(Call<Void> call, Response<Void> response) {

						}

						@Override
						public void onFailure(Call<Void> call, Throwable t) {
							FirebaseCrashlytics.getInstance().log(call.request().url().toString());
							FirebaseCrashlytics.getInstance().recordException(t);
						}
					});
				}
			}
		}
	}

	private void onItemClicked(int position) {
		Notification n = mAdapter.getItem(position);
		// Notifications with no action, or with the action "start", ignore taps; the others send a
		// "conversion" statistic when a token exists and then run their action.
		if (!TextUtils.isEmpty(n.getAction()) && !n.getAction().equals("start")) {
			if (!TextUtils.isEmpty(mToken)) {
				((BaseActivity) getActivity()).getApiService().sendNotificationStatistics(Core.getInstance().getInforinoAppsId(), 4, new NotificationStatistics(mToken, n.getId(), "conversion")).enqueue(new Callback<Void>() {
					@Override
					public void onResponse(Call<Void> call, Response<Void> response) {

					}

					@Override
					public void onFailure(Call<Void> call, Throwable t) {
						FirebaseCrashlytics.getInstance().log(call.request().url().toString());
						FirebaseCrashlytics.getInstance().recordException(t);
					}
				});
			}
			// Emulate user tap
			((BaseActivity) getActivity()).performAction(n.getAction(), n.getArgument());
		}
	}
}
