/*
 * Lists every personal offer held in Core's map in a vertical RecyclerView with thin dividers.
 * Each row shows the offer's present image, title and expiry date. Tapping a row asks the hosting
 * activity to perform the personal_offer action with that offer's id.
 */
package com.norradex.inforino.core.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priberel.recyclerbindableadapter.library.RecyclerBindableAdapter;
import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.StyleHelper;
import com.norradex.inforino.core.api.v2.PersonalOffer;
import com.norradex.inforino.core.ui.SimpleDividerItemDecoration;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;

public class PersonalOffers extends BaseFragment {
	
	private RecyclerView mOfferList;
	
	public static Fragment newInstance() {
		return new PersonalOffers();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_personal_offers, container, false);
		
		StyleHelper.setBodyBackground(view);
		
		mOfferList = view.findViewById(R.id.offers_recycler);
		
		mOfferList.setLayoutManager(new LinearLayoutManager(getContext()));
		mOfferList.addItemDecoration(
				new SimpleDividerItemDecoration(getActivity(),
				                                ContextCompat.getColor(getActivity(), R.color.light_gray),
				                                StyleHelper.getDimension(R.dimen.line_border),
				                                StyleHelper.getDimension(R.dimen.standard_padding))
		);
		// The adapter gets a snapshot of the map's values taken when the view is created, so
		// offers added later appear only after the view is rebuilt.
		mOfferList.setAdapter(new PersonalOffersAdapter(Core.getInstance().getPersonalOffers().values()));
		
		return view;
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		getBaseActivity().setTitle("Персональные предложения");
	}
	
	/**
	 * Binds each PersonalOffer to a row, and every row uses the same layout whatever the view
	 * type.
	 */
	private class PersonalOffersAdapter extends RecyclerBindableAdapter<PersonalOffer, PersonalOfferViewHolder> {
		
		public PersonalOffersAdapter(Collection<PersonalOffer> offers) {
			// Copying into an ArrayList detaches the adapter from the map's live values view and
			// gives it an indexable list.
			addAll(new ArrayList<>(offers));
		}
		
		@Override
		protected void onBindItemViewHolder(PersonalOfferViewHolder holder, int position, int type) {
			holder.bindView(getItem(position), position);
		}
		
		@Override
		protected PersonalOfferViewHolder viewHolder(View view, int viewType) {
			return new PersonalOfferViewHolder(view);
		}
		
		@Override
		protected int layoutId(int type) {
			return R.layout.list_item_address;
		}
	}
	
	private class PersonalOfferViewHolder extends RecyclerView.ViewHolder {
		/**
		 * Each holder has its own formatter, and rows show the expiry as day.month.year.
		 */
		private final SimpleDateFormat mDateFormat  = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
		
		private final AppCompatImageView mImageView;
		private final TextView           mTitleView;
		private final TextView           mSubtitleView;
		/**
		 * Set on every bind and read by the click listener, so a recycled row opens the offer it
		 * currently shows. It stays null until the first bind.
		 */
		private PersonalOffer            mPersonalOffer;
		
		public PersonalOfferViewHolder(View itemView) {
			super(itemView);
			
			mImageView = itemView.findViewById(R.id.list_item_image);
			mTitleView = itemView.findViewById(R.id.list_item_title);
			mSubtitleView = itemView.findViewById(R.id.list_item_subtitle);
			
			// Attached once per holder rather than once per bind, which is why it reads
			// mPersonalOffer at click time instead of capturing an offer.
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mPersonalOffer != null) {
						getBaseActivity().performAction("personal_offer", mPersonalOffer.getId());
					}
				}
			});
		}
		
		public void bindView(PersonalOffer personalOffer, int position) {
			mPersonalOffer = personalOffer;
			// The image is loaded only when the offer has a present with a non-empty URL. Every
			// other case sets the placeholder, which also replaces a recycled row's old image.
			if (personalOffer.getPresent() != null && !TextUtils.isEmpty(personalOffer.getPresent().getImageUrl())) {
				Core.getPicasso()
				    .load(personalOffer.getPresent().getImageUrl())
				    .placeholder(R.drawable.placeholder_menu)
				    .error(R.drawable.placeholder_menu)
				    .into(mImageView);
			} else {
				mImageView.setImageResource(R.drawable.placeholder_menu);
			}
			mTitleView.setText(personalOffer.getTitle());
			// The expiry date goes in the subtitle.
			mSubtitleView.setText(mDateFormat.format(personalOffer.getExpireDate()));
		}
	}
}
