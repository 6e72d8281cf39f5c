/*
 * Shows a referral screen: a QR code of the share URL, the user's own referral code, a share
 * button, and a field for entering someone else's code. The entry group is visible only while the
 * application style reports no referrer. Save shows a progress dialog and sends the entered code
 * with the device id through the host activity's API service. A true payload hides the group and
 * sets the referrer flag on the style, so later views start with it hidden. mUrl is read in
 * onCreate, before onCreateView turns it into the QR bitmap.
 */
package com.norradex.inforino.core.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norradex.inforino.core.BaseActivity;
import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.FourDigitCardFormatWatcher;
import com.norradex.inforino.core.IntentUtil;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.StyleHelper;
import com.norradex.inforino.core.api.ApiResponse;
import com.norradex.inforino.core.dialogs.RequestProgressDialog;
import com.norradex.inforino.core.ui.InforinoButton;
import com.norradex.inforino.core.ui.PrefixedEditText;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReferrerFragment extends BaseFragment
        implements RequestProgressDialog.OnDialogClosedListener
{
    /**
     * The share URL is read once in onCreate and is the only input to generateQRCode.
     */
    private String mUrl;
    private PrefixedEditText mPromoCodeField;
    private View mEnterCodeGroup;
    /**
     * A new dialog is created on each save tap; the request callbacks report success or failure to
     * whichever dialog this field holds by then.
     */
    private RequestProgressDialog mProgressDialog;
    private static final String TAG = "ReferrerFragment";

    public static ReferrerFragment newInstance()
    {
        Bundle bundle = new Bundle();
        ReferrerFragment fragment = new ReferrerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mUrl = Core.getInstance().getShareUrl();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.fragment_referrer, container, false);
        StyleHelper.setBodyBackground(root);
        mEnterCodeGroup = root.findViewById(R.id.referrer_group_enter_code);
        // The group is hidden when the style already has a referrer and shown otherwise; the
        // success callback hides it again and sets the same flag.
        mEnterCodeGroup.setVisibility(Core.getInstance().getApplicationStyle().hasRefferer() ? View.GONE : View.VISIBLE);
        mPromoCodeField = (PrefixedEditText) root.findViewById(R.id.promo_code);
        // The field text is sent as the watcher leaves it, through getText().toString(), with no
        // further trimming.
        mPromoCodeField.addTextChangedListener(new FourDigitCardFormatWatcher());

        ImageView mQRCodeView = (ImageView) root.findViewById(R.id.referrer_qrcode);
        // generateQRCode returns null when encoding throws, and that null is passed on to the
        // image view.
        Bitmap qr = generateQRCode();
        mQRCodeView.setImageBitmap(qr);

        TextView mReferrerCodeView = (TextView) root.findViewById(R.id.referrer_my_code);
        mReferrerCodeView.setText(Core.getInstance().getApplicationStyle().getReferralCode());

        ((InforinoButton) root.findViewById(R.id.referrer_save_btn)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                final BaseActivity ba = (BaseActivity) getActivity();
                // The dialog is opened before the call is enqueued, so it is on screen before
                // either callback can report to it.
                mProgressDialog = RequestProgressDialog.show(ReferrerFragment.this, "Проверяю код", "Успешно", "Код не верен или не существует");
                Call<ApiResponse> payload = ba.getApiService().tryReferrer(Core.getInstance().getInforinoAppsId(), (int) 2, "android", Core.getInstance().getAndroidDeviceId(), mPromoCodeField.getText().toString());
                payload.enqueue(new Callback<ApiResponse>()
                {
                    @Override
                    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response)
                    {
                        // Checking for null before unboxing lets a missing body or payload fall
                        // into the failure branch instead of throwing.
                        Boolean validCode = response.body() != null ? response.body().getPayload(Boolean.class) : null;

                        if (validCode != null && validCode)
                        {
                            mEnterCodeGroup.setVisibility(View.GONE);
                            Core.getInstance().getApplicationStyle().setHasReferrer(true);
                            mProgressDialog.success();
                        }
                        else
                        {
                            mProgressDialog.failure();
                        }

                    }

                    @Override
                    public void onFailure(Call<ApiResponse> call, Throwable t)
                    {
                        // The request URL is logged before the exception so the Crashlytics report
                        // shows which call failed.
                        FirebaseCrashlytics.getInstance().log(String.format("Url: %s", call.request().url().url().toString()));
                        FirebaseCrashlytics.getInstance().recordException(t);
                        mProgressDialog.failure();
                    }
                });
            }
        });
        ((InforinoButton) root.findViewById(R.id.referrer_share_btn)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                startActivity(Intent.createChooser(IntentUtil.shareIntent(getActivity()), getString(R.string.share_with_friends)));
            }
        });
        return root;
    }

    // Encodes the share URL at minimal size, then scales it up without smoothing
    protected Bitmap generateQRCode()
    {
        // Asking for a 1×1 size makes ZXing return the code at one pixel per module; with margin 0
        // there is no quiet zone around it.
        QRCodeWriter writer = new QRCodeWriter();
        try
        {
            Map<EncodeHintType, Object> hintMap = new EnumMap<>(EncodeHintType.class);
            hintMap.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            // Level H is ZXing's highest error-correction level. It allows the most damage to the
            // code but gives the most modules for a given URL.
            hintMap.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            hintMap.put(EncodeHintType.MARGIN, 0);
            BitMatrix bitMatrix = writer.encode(mUrl, BarcodeFormat.QR_CODE, 1, 1, hintMap);
            int width = bitMatrix.getWidth();
            int height = bitMatrix.getHeight();
            Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // Row-major layout: pixel (x, y) sits at y*width + x, matching the stride of width
            // passed to setPixels below.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++)
            {
                int offset = y * width;
                for (int x = 0; x < width; x++)
                {
                    // The colours are read from the activity's resources for each module, so this
                    // needs the fragment attached to an activity, as it is when called from
                    // onCreateView.
                    pixels[offset + x] = bitMatrix.get(x, y) ?
                                         getActivity().getResources().getColor(android.R.color.black) :
                                         getActivity().getResources().getColor(android.R.color.white);
                }
            }
            bmp.setPixels(pixels, 0, width, 0, 0, width, height);
            // The output is always 500×500. For example, a 25-module code scales by exactly 20, so
            // each module becomes a 20-pixel square.
            bmp = Bitmap.createScaledBitmap(bmp, 500, 500, false);
            return bmp;
        }
        catch (Exception e)
        {
            // Any encoding or bitmap error is only printed, and the method then returns null.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Nothing happens on close; the success callback has already hidden the entry group and set
     * the referrer flag.
     */
    @Override
    public void onDialogClosed(boolean success)
    {
    }
}
