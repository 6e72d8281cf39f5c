/*
 * Shows one personal offer, looked up by id in the in-memory offers map held by Core, and lets the
 * user redeem it. The offer can go into the Cart, or a QR code can be shown for staff to scan.
 * onCreate resolves the offer, onCreateView wires the accept button, and onResume fills the views
 * and marks the offer read. mOffer must therefore be set before either later step runs.
 */
package com.norradex.inforino.core.fragments;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.norradex.inforino.core.Cart;
import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.StyleHelper;
import com.norradex.inforino.core.Utils;
import com.norradex.inforino.core.api.v2.PersonalOffer;
import com.norradex.inforino.core.ui.InforinoButton;
import com.norradex.inforino.core.ui.TitledTextView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class PersonalOfferDetails extends BaseFragment {
	
	/**
	 * Bundle key under which newInstance stores the offer id and onCreate reads it back.
	 */
	private static final String ARG_OFFER_ID    = "ARG_OFFER_ID";
	
	/**
	 * Formats the expiry date as day.month.year, so day 5 of month 3 prints as 05.03 followed by
	 * the four-digit year.
	 */
	private final SimpleDateFormat mDateFormat  = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
	
	/**
	 * Resolved in onCreate; onCreateView, onResume and both redeem paths read it directly.
	 */
	private PersonalOffer          mOffer;
	
	private ImageView              mImageView;
	private TitledTextView         mPresentView;
	private TitledTextView         mTermsView;
	private TitledTextView         mExpiryView;
	private InforinoButton         mAcceptButton;
	
	public static PersonalOfferDetails newInstance(Long offerId) {
		PersonalOfferDetails fragment = new PersonalOfferDetails();
		Bundle args = new Bundle();
		// putLong takes a primitive, so a null offerId fails here with an unboxing
		// NullPointerException.
		args.putLong(ARG_OFFER_ID, offerId);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			Long offerId = getArguments().getLong(ARG_OFFER_ID);
			// The offer comes from the shared map in Core, not from the arguments, so the fragment
			// shows whatever that map holds at creation time.
			mOffer = Core.getInstance().getPersonalOffers().get(offerId);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_personal_offer_details, container, false);
		
		StyleHelper.setBodyBackground(view);
		
		mPresentView = view.findViewById(R.id.offer_present);
		mImageView = view.findViewById(R.id.offer_image);
		mTermsView = view.findViewById(R.id.offer_terms);
		mExpiryView = view.findViewById(R.id.offer_expiry);
		mAcceptButton = view.findViewById(R.id.offer_accept);
		
		// An offer that is already ordered or past expiry cannot be redeemed again, and a disabled
		// button delivers no clicks, so the listener below only runs for open offers.
		if (mOffer.isOrdered() || mOffer.isExpired()) {
			mAcceptButton.setEnabled(false);
		}
		mAcceptButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// delivery type 2: cart only, 3: code only, otherwise let the user choose
				if (mOffer.getDeliveryType() == 2) {
					addToCart();
				} else if (mOffer.getDeliveryType() == 3) {
					showQRCode();
				} else {
					new MaterialDialog.Builder(getContext())
					                  .title("Способ получения")
					                  .items("Добавить в корзину", "Показать код")
					                  .itemsCallback(new MaterialDialog.ListCallback() {
						                  @Override
						                  public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
							                  // Position follows the order of the items above: 0
							                  // is the cart entry, and any other index shows the
							                  // code.
							                  if (position == 0) {
								                  addToCart();
							                  } else {
								                  showQRCode();
							                  }
						                  }
					                  })
					                  .show();
				}
			}
		});
		
		return view;
	}
	
	private void showQRCode() {
		// Built in code and handed to the dialog as its custom view, so no layout resource is
		// needed.
		AppCompatImageView imageView = new AppCompatImageView(getContext());
		imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		Map<String, Object> params = new HashMap<>();
		// The payload ties the code to this app id and offer and stamps it with the current Unix
		// time, so each call yields a different code.
		params.put("appId", Core.getInstance().getInforinoAppsId());
		params.put("offerId", mOffer.getOfferId());
		params.put("timestamp", Utils.toUnixTime(new Date()));
		
		// generateQRCode returns null on failure, and the dialog then opens with an empty image.
		imageView.setImageBitmap(generateQRCode(params));
		
		// Passing false to customView keeps the image out of a scroll wrapper, so it is laid out
		// at its own size.
		new MaterialDialog.Builder(getContext())
		                  .title("Покажите этот код нашему сотруднику")
		                  .titleGravity(GravityEnum.CENTER)
		                  .customView(imageView, false)
		                  .positiveText("OK")
		                  .show();
	}
	
	private void addToCart() {
		// The cart is updated first, so the offer is already in it when the popup is queued and
		// the service menu action runs.
		Cart.getInstance().setPersonalOffer(mOffer);
		getBaseActivity().getNavigationManager().preparePopup("Ваш Подарок уже в корзине!", "Для его получения Вам необходимо продолжить делать заказ!");
		getBaseActivity().performAction("service_menu");
	}
	
	/**
	 * Serialises params to JSON with Gson, Base64-encodes the UTF-8 bytes and renders them as a
	 * 500x500 QR bitmap. Any exception is printed and null is returned.
	 */
	protected Bitmap generateQRCode(Map<String, Object> params) {
		QRCodeWriter qrCodeWriter = new QRCodeWriter();
		
		try {
			EnumMap<EncodeHintType, Object> qrHints = new EnumMap<>(EncodeHintType.class);
			qrHints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
			qrHints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
			qrHints.put(EncodeHintType.MARGIN, 0);
			
			// Base64.DEFAULT wraps output lines and ends with a newline, and those characters
			// become part of the encoded text.
			String encodedData = Base64.encodeToString(Core.getInstance().getGson().toJson(params).getBytes("UTF-8"), Base64.DEFAULT);
			// Asking for 1x1 lets QRCodeWriter grow the matrix to the code's natural size, one
			// cell per module, with no quiet zone because MARGIN is 0.
			BitMatrix encode = qrCodeWriter.encode(encodedData, BarcodeFormat.QR_CODE, 1, 1, qrHints);
			
			int width = encode.getWidth();
			int height = encode.getHeight();
			// The array is row-major: cell (x, y) lands at index y * width + x, so x 4 on row 2 of
			// a 25-wide matrix goes to 54.
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				int offset = y * width;
				for (int x = 0; x < width; x++) {
					pixels[offset + x] = encode.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			Bitmap qr = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			qr.setPixels(pixels, 0, width, 0, 0, width, height);
			int size = 500;
			// Scaling with the filter off keeps module edges sharp; a 25-module code becomes 500
			// px with 20 px per module.
			qr = Bitmap.createScaledBitmap(qr, size, size, false);
			
			return qr;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		getBaseActivity().setTitle("Персональное предложение");
		
		// Views are refilled on every resume, so any change to the shared offer since the last
		// visit shows up.
		mPresentView.setText(mOffer.getPresent().getTitle());
		// A null or empty URL shows the placeholder directly; otherwise Picasso shows the same
		// drawable while loading and on error.
		if (TextUtils.isEmpty(mOffer.getPresent().getImageUrl())) {
			mImageView.setImageResource(R.drawable.placeholder_gallery);
		} else {
			Core.getPicasso().load(mOffer.getPresent().getImageUrl()).placeholder(R.drawable.placeholder_gallery).error(R.drawable.placeholder_gallery).into(mImageView);
		}
		mTermsView.setTitle(mOffer.getTitle());
		mTermsView.setText(mOffer.getBody());
		mExpiryView.setText(mDateFormat.format(mOffer.getExpireDate()));
		
		// Runs on each resume, not only on the first display.
		mOffer.markAsRead();
	}
}
