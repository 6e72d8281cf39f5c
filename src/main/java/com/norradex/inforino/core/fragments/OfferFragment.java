/*
 * Shows one offer in detail and marks it read. onCreate reads the offer id from the arguments set
 * by newInstance, loads the offer, sets its read flag and writes it back. onCreateView fills the
 * title, image, date span, time span, days, terms and an action button from that loaded offer. The
 * button's click resolves a phone number from the address table, with the offer's own phone taking
 * priority. It then either dials that number or, for apps id 58983, passes the offer id to the
 * activity's performAction.
 */
package com.norradex.inforino.core.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norradex.inforino.core.BaseActivity;
import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.IntentUtil;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.StyleHelper;
import com.norradex.inforino.core.Utils;
import com.norradex.inforino.core.database.Address;
import com.norradex.inforino.core.database.AddressDao;
import com.norradex.inforino.core.database.DaoSession;
import com.norradex.inforino.core.database.Offer;
import com.norradex.inforino.core.ui.InforinoButton;
import com.norradex.inforino.core.ui.TitledTextView;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import trikita.log.Log;

public class OfferFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "OfferFragment";
    /**
     * Argument key under which newInstance stores the offer id and onCreate reads it back.
     */
    public static final String ARG_OFFER_ID = "offer_id";

    private long mOfferId;
    private Offer mOffer;

    /**
     * Offers are opened through this factory so the id lives in the fragment arguments and is
     * restored when the fragment is recreated.
     */
    public static OfferFragment newInstance(long offer) {
        OfferFragment fragment = new OfferFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_OFFER_ID, offer);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // Without arguments mOfferId stays 0 and the load below looks up id 0.
        if (getArguments() != null) {
            mOfferId = getArguments().getLong(ARG_OFFER_ID);
        }

        DaoSession daoSession = Core.getInstance().getDaoSession();

        // Setting the read flag and updating the row here is what lets OfferListFragment color the
        // row as read when it rebuilds its list.
        mOffer = daoSession.getOfferDao().load(mOfferId);
        if (mOffer != null) {
            mOffer.setIsRead(true);

            daoSession.getOfferDao().update(mOffer);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");

        View view = inflater.inflate(R.layout.fragment_offer, container, false);
        StyleHelper.setBodyBackground(view);

        ((TextView) view.findViewById(R.id.offer_title)).setText(mOffer.getTitle());
        ((TextView) view.findViewById(R.id.offer_ended)).setVisibility(mOffer.isEnded() ? View.VISIBLE : View.GONE);

        ImageView imageView = (ImageView) view.findViewById(R.id.offer_image);
        // An empty or null URL hides the image view instead of showing a placeholder.
        if (!TextUtils.isEmpty(mOffer.getImageUrl())) {
            Core.getPicasso().load(mOffer.getImageUrl())
                    .placeholder(R.drawable.placeholder_wide)
                    .error(R.drawable.placeholder_wide)
                    .into(imageView);
        } else {
            imageView.setVisibility(View.GONE);
        }

        ((TitledTextView) view.findViewById(R.id.offer_description)).setText(mOffer.getDescription());

        final SimpleDateFormat dateFormat = new SimpleDateFormat("d.MM.yyyy", Locale.getDefault());
        final SimpleDateFormat timeFormat = new SimpleDateFormat("kk:mm", Locale.getDefault());

        // Each date part is appended only when the date exists and its hide flag is off. Both
        // parts shown gives the from text directly followed by the to text; both hidden leaves an
        // empty string.
        StringBuilder builder = new StringBuilder();
        TitledTextView dateSpanView = (TitledTextView) view.findViewById(R.id.offer_date_span);
        if (mOffer.getBeginDate() != null && !mOffer.getHideStart()) {
            builder.append(String.format(getString(R.string.part_from_date), dateFormat.format(Utils.dateFromUnixTimestamp(mOffer.getBeginDate()))));
        }
        if (mOffer.getEndDate() != null && !mOffer.getHideEnd()) {
            builder.append(String.format(getString(R.string.part_to_date), dateFormat.format(Utils.dateFromUnixTimestamp(mOffer.getEndDate()))));
        }
        dateSpanView.setText(builder.toString());

        TitledTextView timeSpanView = (TitledTextView) view.findViewById(R.id.offer_time_span);
        // The range is shown only when both times are non-empty, e.g. "10:00 - 18:00"; with either
        // missing the view is left unset.
        if (!TextUtils.isEmpty(mOffer.getBeginTime()) && !TextUtils.isEmpty(mOffer.getEndTime())) {
            timeSpanView.setText(String.format("%s - %s", mOffer.getBeginTime(), mOffer.getEndTime()));
        }

        TitledTextView daysView = (TitledTextView) view.findViewById(R.id.offer_days);
        // The all-week flag replaces the stored days text with the everyday string.
        if (mOffer.getAllWeek()) {
            daysView.setText(R.string.everyday);
        } else {
            daysView.setText(mOffer.getDays());
        }

        ((TitledTextView) view.findViewById(R.id.offer_terms)).setText(mOffer.getTerms());

        InforinoButton button = (InforinoButton) view.findViewById(R.id.offer_button);
        // For apps id 58983 the button loses its image and gets the receive-gift label, matching
        // the enroll path taken in onClick.
        if (Core.getInstance().getInforinoAppsId() == 58983) {
            button.setImage(null);
            button.setText(getString(R.string.receive_gift));
        }
        // An ended offer gets no button, so onClick only runs for offers that have not ended.
        button.setVisibility(mOffer.isEnded() ? View.GONE : View.VISIBLE);
        button.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        String phoneNumber;
        // In separate-address mode the current address supplies the number; otherwise the first
        // non-deleted address in query order does.
        if (Core.getInstance().getApplicationStyle().isSeparateAddressMode()) {
            Address address = Core.getInstance().getDaoSession().getAddressDao().load(Core.getInstance().getAddressId());

            phoneNumber = address.getPhoneNumber();
        } else {
            List<Address> addresses = Core.getInstance().getDaoSession().getAddressDao().queryBuilder()
                    .where(AddressDao.Properties.Deleted.eq(false))
                    .list();

            phoneNumber = addresses.get(0).getPhoneNumber();
        }

        // A non-empty phone on the offer overrides the address number.
        if (!TextUtils.isEmpty(mOffer.getPhone())) {
            phoneNumber = mOffer.getPhone();
        }

        // For this apps id the click enrolls instead of dialing, passing the offer id as a string,
        // and returns before any dial intent.
        if (Core.getInstance().getInforinoAppsId() == 58983) {
            ((BaseActivity) getActivity()).performAction("enroll_offer", Long.toString(mOfferId));

            return;
        }

        // The number is prefixed with the tel: scheme for the dial intent built by IntentUtil.
        startActivity(IntentUtil.dialIntent("tel:" + phoneNumber));
    }
}
