package com.norradex.inforino.core.fragments;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.norradex.inforino.core.BaseActivity;
import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.UpdateType;
import com.norradex.inforino.core.database.DaoSession;
import com.norradex.inforino.core.database.NewsItem;
import com.norradex.inforino.core.database.NewsItemDao;
import com.norradex.inforino.core.database.NotificationDao;
import com.norradex.inforino.core.database.Offer;
import com.norradex.inforino.core.database.OfferDao;

import org.greenrobot.greendao.query.QueryBuilder;

import trikita.log.Log;

/**
 * Base of the screens shown in the container of BaseActivity.
 * Holds the activity's toolbar and fragment container: full screen fragments (home screens, search)
 * hide the toolbar in their onResume, every other fragment shows it again in BaseFragment.onResume.
 */
public class BaseFragment extends Fragment {
    private static final String TAG = "BaseFragment";

    protected View mToolbar;
    protected View mContainer;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        findActivityViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // fragments restored with the activity are attached before its content view is set
        if (mToolbar == null || mContainer == null) {
            findActivityViews();
        }
        if (mToolbar != null && mContainer != null) {
            getBaseActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            mToolbar.setVisibility(View.VISIBLE);
            ((FrameLayout.LayoutParams) mContainer.getLayoutParams()).topMargin = mToolbar.getLayoutParams().height;
            mContainer.requestLayout();
        }
    }

    private void findActivityViews() {
        // fragments shown in ModalActivity have no BaseActivity toolbar / container
        if (getActivity() instanceof BaseActivity) {
            mToolbar = getBaseActivity().findViewById(R.id.toolbar_action_bar);
            mContainer = getBaseActivity().findViewById(getBaseActivity().getActivityContainer());
        }
    }

    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    /**
     * Counts the unread notifications, news and offers and passes them to the activity's update badges.
     */
    protected void countUpdates() {
        DaoSession daoSession = Core.getInstance().getDaoSession();
        boolean separateAddressMode = Core.getInstance().getApplicationStyle().isSeparateAddressMode();
        long addressId = Core.getInstance().getAddressId();

        long notifications = daoSession.getNotificationDao().queryBuilder()
                .where(NotificationDao.Properties.Read.eq(false))
                .count();

        QueryBuilder<NewsItem> newsQuery = daoSession.getNewsItemDao().queryBuilder();
        if (separateAddressMode) {
            newsQuery.whereOr(NewsItemDao.Properties.AddressId.eq(addressId), NewsItemDao.Properties.AddressId.eq(0));
        }
        long news = newsQuery
                .where(NewsItemDao.Properties.Deleted.eq(false), NewsItemDao.Properties.IsRead.eq(false))
                .count();

        QueryBuilder<Offer> offersQuery = daoSession.getOfferDao().queryBuilder();
        if (separateAddressMode) {
            offersQuery.whereOr(OfferDao.Properties.AddressId.eq(addressId), OfferDao.Properties.AddressId.eq(0));
        }
        long offers = offersQuery
                .where(OfferDao.Properties.Deleted.eq(false), OfferDao.Properties.Blocked.eq(false), OfferDao.Properties.IsRead.eq(false))
                .count();

        Log.d(TAG, String.format("countUpdates: notifications %d, news %d, offers %d", notifications, news, offers));

        getBaseActivity().setUpdates(UpdateType.Notifications, (int) notifications);
        getBaseActivity().setUpdates(UpdateType.News, (int) news);
        getBaseActivity().setUpdates(UpdateType.Offers, (int) offers);
    }
}
