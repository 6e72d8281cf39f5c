/*
 * Shows a bottom sheet with a title and a barcode image for the bonus card held by Core. onCreate
 * reads the card type and title from the arguments set by newInstance and picks a barcode format.
 * onViewCreated uses that format to set the code container's aspect ratio, choose which card field
 * to encode and call the matching generator. Both generators draw a ZXing BitMatrix pixel by pixel
 * into a bitmap and then scale it without filtering; any encoding failure is printed and returns
 * null, so the image view stays empty.
 */
package com.norradex.inforino.core.fragments;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.StyleHelper;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

public class CardCodeBottomSheet extends BottomSheetDialogFragment {
	public static final String TAG = "CardCodeBottomSheet";

	/**
	 * Discount is always drawn as EAN-13; Bonus is drawn as QR unless the app id check in onCreate
	 * switches it to EAN-13.
	 */
	public enum CardType {
		Discount,
		Bonus
	}
	private static final String ARG_TITLE = "ARG_TITLE";
	private static final String ARG_CARD_TYPE = "ARG_CARD_TYPE";

	private AppCompatImageView mCodeView;
	private CardType mCardType;
	private BarcodeFormat mCodeFormat;
	private String mTitle;

	/**
	 * The values go into the arguments Bundle so they survive fragment recreation; onCreate reads
	 * them back from getArguments, so instances should come from this factory rather than the bare
	 * constructor.
	 */
	public static CardCodeBottomSheet newInstance(CardType cardType, String title) {
		CardCodeBottomSheet bottomSheetDialogFragment = new CardCodeBottomSheet();

		Bundle bundle = new Bundle();
		bundle.putSerializable(ARG_CARD_TYPE, cardType);
		bundle.putString(ARG_TITLE, title);
		bottomSheetDialogFragment.setArguments(bundle);

		return bottomSheetDialogFragment;

	}

	@Override
	public int getTheme() {
		return R.style.bottom_sheet_dialog_round_corners;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Needs the arguments set by newInstance; with no arguments Bundle this call throws.
		mCardType = (CardType) getArguments().getSerializable(ARG_CARD_TYPE);
		mTitle = getArguments().getString(ARG_TITLE);

		// The chosen format drives both the container ratio and the rendering branch in
		// onViewCreated.
		if (mCardType == CardType.Discount)
			mCodeFormat = BarcodeFormat.EAN_13;
		else if (mCardType == CardType.Bonus) {
			mCodeFormat = BarcodeFormat.QR_CODE;

			// For this app id, Bonus cards get a linear code instead of the QR default.
			if(Core.getInstance().getInforinoAppsId() == 74891) {
				mCodeFormat = BarcodeFormat.EAN_13;
			}
		}
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.bottom_sheet_card_code, container, false);
		return view;
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The inflated layout's constraints are copied, only the code_container ratio is edited,
		// and the copy is applied back: EAN-13 gets a wide 2:1 box and QR gets a square.
		ConstraintSet myConstraintSet = new ConstraintSet();
		ConstraintLayout myConstraintLayout = (ConstraintLayout)view;
		myConstraintSet.clone(myConstraintLayout);

		if (mCodeFormat == BarcodeFormat.EAN_13)
			myConstraintSet.setDimensionRatio(R.id.code_container, "2:1");
		else if (mCodeFormat == BarcodeFormat.QR_CODE)
			myConstraintSet.setDimensionRatio(R.id.code_container, "1");

		myConstraintSet.applyTo(myConstraintLayout);

		final AppCompatTextView titleView = view.findViewById(R.id.title);
		titleView.setText(mTitle);
		mCodeView = view.findViewById(R.id.code);

		Bitmap codeBitmap = null;
		// The two formats read different fields of the same bonus card: QR encodes the
		// identificator and EAN-13 encodes the card track.
		switch (mCodeFormat) {
			case QR_CODE:
				codeBitmap = generateQRCode(Core.getInstance().getBonusCard().getIdentificator());
				break;
			case EAN_13:
				codeBitmap = generateEAN13(Core.getInstance().getBonusCard().getCardTrack());
				break;

		}
		// The bitmap is null when encoding failed, which leaves the image view blank.
		mCodeView.setImageBitmap(codeBitmap);

		final AppCompatButton closeButton = (AppCompatButton) view.findViewById(R.id.close_btn);
		closeButton.setBackgroundDrawable(StyleHelper.getSecondaryColorTintedDrawable(R.drawable.button_with_shadow, R.id.button_with_shadow_primary));
		closeButton.setOnClickListener((v) -> {
			this.dismiss();
		});

	}

	private Bitmap generateEAN13(String number) {
		EAN13Writer barcodeWriter = new EAN13Writer();

		try {
			// create the EAN-13 barcode
			int width = StyleHelper.getDisplayWidth() - 100;
			// Input that is not a valid EAN-13 number makes encode throw; the catch below turns
			// that into a null result.
			BitMatrix bitMatrix = barcodeWriter.encode(number, BarcodeFormat.EAN_13,
					width, 1);

			int height = bitMatrix.getHeight();
			int width2 = bitMatrix.getWidth();
			int[] pixels = new int[height * width2];
			for (int y = 0; y < height; y++) {
				int offset = y * width2;
				for (int x = 0; x < width2; x++) {
					// Set modules become black and unset ones white, with both colours looked up
					// through the host activity's resources.
					pixels[offset + x] = bitMatrix.get(x, y) ? getActivity().getResources().getColor(android.R.color.black) : getActivity().getResources().getColor(android.R.color.white);
				}
			}
			Bitmap bitmap2 = Bitmap.createBitmap(width2, height, Bitmap.Config.ARGB_8888);
			bitmap2.setPixels(pixels, 0, width2, 0, 0, width2, height);
			// Scaling without filtering keeps bar edges sharp. For example, a 1080 px wide display
			// gives a final bitmap of 980 x 250.
			Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap2, width, 250, false);
			return scaledBitmap;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	protected Bitmap generateQRCode(String number) {
		QRCodeWriter writer = new QRCodeWriter();
		try {

			// create the QR Code
			Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
			// UTF-8 allows non-ASCII identificators, level L gives the smallest symbol, and margin
			// 0 removes the quiet zone.
			hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
			hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L);
			hints.put(EncodeHintType.MARGIN, 0);
			// Asking for 1x1 returns the matrix at its natural size, one pixel per module; for
			// example, a version 1 symbol with no margin comes back as 21 x 21.
			BitMatrix bitMatrix = writer.encode(number, BarcodeFormat.QR_CODE,
					1, 1, hints);

			int height = bitMatrix.getHeight();
			int width = bitMatrix.getWidth();
			int[] pixels = new int[height * width];
			for (int y = 0; y < height; y++) {
				int offset = y * width;
				for (int x = 0; x < width; x++) {
					pixels[offset + x] = bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			Bitmap bitmap2 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap2.setPixels(pixels, 0, width, 0, 0, width, height);
			// The nearest-neighbour upscale to a fixed 500 x 500 keeps module edges hard; for
			// example, 21 modules become about 23.8 px each.
			Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap2, 500, 500, false);
			return scaledBitmap;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
}
