/*
 * Shows the bonus card's balance, number and a scannable code, all read from the card cached in
 * Core. reload fills the views; it is called both from onCreateView and by the parent screen after
 * a fresh fetch, and does nothing before the view exists. For one app id the code image is an
 * EAN-13 barcode of the card track, drawn by generateEAN13. For every other app id it is a QR code
 * drawn by generateQRCode.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.norradex.inforino.core.BonusCard;
import com.norradex.inforino.core.BonusCardCode;
import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.StyleHelper;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

public class BonusCardPageCardFragment extends Fragment {

    private static final String ARG_IS_DEPOSIT = "ARG_IS_DEPOSIT";

    private TextView mBalanceView;
    private TextView mBalanceSubtitle;
    private ImageView mCardCode;
    private TextView mCardNumber;

    /**
     * Set in onCreate from the arguments; selects the deposit balance and subtitle instead of the
     * regular balance.
     */
    private boolean mIsDepositCard = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bonus_card_page_card, container, false);

        mBalanceView = view.findViewById(R.id.bonus_card_balance);
        mBalanceSubtitle = view.findViewById(R.id.bonus_label);
        mCardCode = view.findViewById(R.id.bonus_card_code);
        mCardNumber = view.findViewById(R.id.bonus_card_number);

        reload();

        return view;
    }

    public static BonusCardPageCardFragment newInstance(boolean isDeposit) {
        Bundle arguments = new Bundle();
        arguments.putBoolean(ARG_IS_DEPOSIT, isDeposit);

        BonusCardPageCardFragment fragment = new BonusCardPageCardFragment();
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mIsDepositCard = getArguments().getBoolean(ARG_IS_DEPOSIT, false);
        }
    }

    public void reload() {
        BonusCard card = Core.getInstance().getBonusCard();

        // mBalanceView stays null until onCreateView has run, so a reload from the parent before
        // then is skipped. onCreateView's own reload fills the views later.
        if (mBalanceView != null) {
            if (mIsDepositCard) {
                // Two decimals with a dot separator whatever the device locale, e.g. a balance of
                // 1234.5 shows as "1234.50".
                mBalanceView.setText(String.format(Locale.ENGLISH, "%.2f", card.getDepositBalance()));
                mBalanceSubtitle.setText("остаток на депозите");
            } else {
                mBalanceView.setText(String.format(Locale.ENGLISH, "%.2f", card.getBalance()));
            }
            mCardNumber.setText(card.getIdentificator());

            // The no-argument Handler posts to the current thread's looper, so the code bitmap is
            // built in a later message rather than inside this call.
            new Handler().post(() -> {
                // This app shows the card track as an EAN-13 barcode instead of a QR code
                if (Core.getInstance().getInforinoAppsId() == 74891) {
                    mCardCode.setImageBitmap(generateEAN13(card.getCardTrack()));
                    mCardNumber.setText(card.getCardTrack());
                } else {
                    BonusCardCode code = new BonusCardCode();
                    code.setAppId((long) Core.getInstance().getInforinoAppsId());
                    code.setCardId(card.getCardId());
                    code.setDeviceId(Core.getInstance().getAndroidDeviceId());
                    mCardCode.setImageBitmap(generateQRCode(code));
                }
            });
        }
    }

    /**
     * Encodes the track with a requested height of 1, which gives a single row of bars. That row
     * is stretched into a bitmap as wide as the display minus 100 pixels and 250 pixels tall, e.g.
     * 980 by 250 on a 1080-pixel-wide screen. Returns null when the writer rejects the input, such
     * as a track with non-digit characters.
     */
    private Bitmap generateEAN13(String code) {
        EAN13Writer writer = new EAN13Writer();

        try {
            int width = StyleHelper.getDisplayWidth() - 100;

            BitMatrix bitMatrix = writer.encode(code, BarcodeFormat.EAN_13, width, 1);

            int bitMatrixWidth = bitMatrix.getWidth();
            int bitMatrixHeight = bitMatrix.getHeight();
            int[] pixels = new int[bitMatrixWidth * bitMatrixHeight];
            for (int i = 0, offset; i < bitMatrixHeight; i++) {
                offset = i * bitMatrixWidth;
                for (int j = 0; j < bitMatrixWidth; j++)
                    pixels[offset + j] = bitMatrix.get(j, i) ? getActivity()
                            .getResources().getColor(android.R.color.black)
                            : getActivity().getResources().getColor(android.R.color.white);
            }
            Bitmap bitmap = Bitmap.createBitmap(bitMatrixWidth, bitMatrixHeight, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, bitMatrixWidth, 0, 0, bitMatrixWidth, bitMatrixHeight);
            // Scaling without filtering keeps the bar edges hard.
            return Bitmap.createScaledBitmap(bitmap, width, 250, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Requests a 1 by 1 size, so the matrix comes back at its minimum: one pixel per module and no
     * margin. The result is then scaled to 500 by 500 without filtering to keep module edges
     * sharp. Low error correction keeps the symbol small. Returns null if encoding fails.
     */
    protected Bitmap generateQRCode(BonusCardCode code) {
        QRCodeWriter writer = new QRCodeWriter();

        try {
            Map<EncodeHintType, Object> hintType = new EnumMap<>(EncodeHintType.class);
            hintType.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hintType.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L);
            hintType.put(EncodeHintType.MARGIN, 0);

            // Serializes the BonusCardCode that reload filled with app id, card id and device id;
            // the listed app ids below use the identificator instead.
            String json = Core.getInstance().getGson().toJson(code);
            // These apps encode the plain card identifier instead of the JSON payload
            BitMatrix matrix = writer.encode(
                    Core.getInstance().getInforinoAppsId() == 74766 ||
                            Core.getInstance().getInforinoAppsId() == 74798 ||
                            Core.getInstance().getInforinoAppsId() == 52809 ||
                            Core.getInstance().getInforinoAppsId() == 74838 ||
                            Core.getInstance().getInforinoAppsId() == 74843 ||
                            Core.getInstance().getInforinoAppsId() == 75069
                            ? Core.getInstance().getBonusCard().getIdentificator() : json,
                    BarcodeFormat.QR_CODE,
                    1,
                    1,
                    hintType);

            int width = matrix.getWidth();
            int height = matrix.getHeight();

            int[] pixels = new int[width * height];
            // Here x walks rows and y walks columns, while BitMatrix.get takes column then row.
            // Each pixel is opaque black for a set module and opaque white otherwise.
            for (int x = 0; x < height; x++)
            {
                int offset = x * width;
                for (int y = 0; y < width; y++)
                {
                    pixels[offset + y] = matrix.get(y, x) ? 0xFF000000 : 0xFFFFFFFF;
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

            bitmap = Bitmap.createScaledBitmap(bitmap, 500, 500, false);
            return bitmap;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }
}
