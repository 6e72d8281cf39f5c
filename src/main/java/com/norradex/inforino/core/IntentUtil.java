package com.norradex.inforino.core;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.model.LatLng;

import java.util.Locale;

/** Intents that hand a phone number, a link, an e-mail address or a route over to other apps. */
public class IntentUtil {

    /** Opens the dialer with the number; accepts "+7..." as well as "tel:+7...". */
    public static Intent dialIntent(String phone) {
        String uri = phone.startsWith("tel:") ? phone : "tel:" + phone;
        return new Intent(Intent.ACTION_DIAL, Uri.parse(uri));
    }

    /** Opens the link in the app that handles its scheme; a link without a scheme is taken as http. */
    public static Intent openWebsiteIntent(String url) {
        Uri uri = Uri.parse(url);
        if (TextUtils.isEmpty(uri.getScheme())) {
            uri = Uri.parse("http://" + url);
        }
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    public static Intent emailIntent(String email) {
        return new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null));
    }

    /** Opens the maps app with directions to the point. */
    public static Intent routeIntent(LatLng point) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(Locale.US,
                "https://www.google.com/maps/dir/?api=1&destination=%f,%f", point.latitude, point.longitude)));
    }

    /** Shares the link to install this application. */
    public static Intent shareIntent(FragmentActivity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString());
        intent.putExtra(Intent.EXTRA_TEXT, Core.getInstance().getShareUrl());
        return intent;
    }
}
