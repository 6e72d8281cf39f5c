/*
 * Shows a loyalty-card QR code, generated on each resume from the current app id, the card id and
 * the current time. onResume posts the work to a handler on its own thread. generateQRCode
 * serializes the signature to JSON with the shared Gson instance, encodes it with ZXing and turns
 * the bit matrix into a black-and-white bitmap scaled to 40% of the display width.
 */
package com.norradex.inforino.core.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.LoyaltyCard;
import com.norradex.inforino.core.LoyaltyCardSignature;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.StyleHelper;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Date;
import java.util.EnumMap;
import java.util.Map;

public class LayoutCardCodeFragment extends BaseFragment {
	private ImageView mQrCodeView;
	private TextView mActionsLeftView;
	
	/**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment LayoutCardCodeFragment.
     */
    public static LayoutCardCodeFragment newInstance() {
        Bundle args = new Bundle();
        LayoutCardCodeFragment fragment = new LayoutCardCodeFragment();
        fragment.setArguments(args);
        return fragment;
    }
    
    public LayoutCardCodeFragment() {}
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View view = inflater.inflate(R.layout.fragment_loyalty_card_code, container, false);

		StyleHelper.setBodyBackground(view);

		mQrCodeView = (ImageView) view.findViewById(R.id.f_lc_code_qr);
		
    	return view;
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	// Posting defers generation until after onResume returns; the handler uses the looper of
    	// the thread running onResume.
    	Handler handler = new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {
				LoyaltyCard cardInfo = Core.getInstance().getLoyaltyCard();
				LoyaltyCardSignature cardSign = new LoyaltyCardSignature();
				cardSign.setAppId(Core.getInstance().getInforinoAppsId());
				cardSign.setCardId(cardInfo.getCardId());
				// The time is taken again on each resume, so the encoded content changes every
				// time the screen is shown.
				cardSign.setDate(new Date());
				Bitmap qrCodeBitmap = generateQRCode(cardSign);
				mQrCodeView.setImageBitmap(qrCodeBitmap);
			}
		});		
    }
    
	protected Bitmap generateQRCode(LoyaltyCardSignature sign) {
		QRCodeWriter writer = new QRCodeWriter();
		try {
			Map<EncodeHintType, Object> hints = new EnumMap<com.google.zxing.EncodeHintType, Object>(EncodeHintType.class);
		    hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		    hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
		    hints.put(EncodeHintType.MARGIN, 1); /* default = 4 */
		    // Asking for 1×1 lets the writer return the matrix at its smallest size, one pixel per
		    // module plus the margin, which is enlarged later.
		    BitMatrix bitMatrix = writer.encode(Core.getInstance().getGson().toJson(sign), BarcodeFormat.QR_CODE, 1, 1, hints);
		    int w = bitMatrix.getWidth();
	        int h = bitMatrix.getHeight();
	        // Pixels are stored row by row, so the entry for (x, y) sits at y * w + x.
	        int[] pixels = new int[w * h];
	        for (int y = 0; y < h; y++) {
	            int offset = y * w;
	            for (int x = 0; x < w; x++) {
	                pixels[offset + x] = bitMatrix.get(x, y) ?
	                		ContextCompat.getColor(getActivity(), android.R.color.black) : ContextCompat.getColor(getActivity(), android.R.color.white);
	            }
	        }
	        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
	        bmp.setPixels(pixels, 0, w, 0, 0, w, h);
	        // The code is 40% of the display width; on a 1080-pixel-wide display it is 432 pixels
	        // square.
	        int size = Math.round(StyleHelper.getDisplayWidth() * 0.4f);
	        // Scaling without filtering keeps the module edges sharp instead of blurring them.
	        return Bitmap.createScaledBitmap(bmp, size, size, false);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} 
	}
}
