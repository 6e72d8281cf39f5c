package com.norradex.inforino.core;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import androidx.core.os.ConfigurationCompat;

import com.norradex.inforino.core.api.dto.ApplicationStyle;

import java.util.Locale;

import trikita.log.Log;

/**
 * Language of the UI: the locale of the application style ("ru", "en", "uk", ...), or the device language
 * when the style says "auto".
 */
public class LocaleHelper {
    private static final String TAG = "LocaleHelper";

    /** Two-letter language the texts are shown in (used to pick title_ru / title_en / title_uk). */
    public static String getLanguage(Core core) {
        ApplicationStyle style = core.getApplicationStyle();
        return resolve(style != null ? style.getLocale() : null);
    }

    /** Context for attachBaseContext: the given one with its configuration set to the application language. */
    public static Context onAttach(Context context) {
        return updateResources(context, getLanguage(Core.getInstance()));
    }

    /** Applies the locale of a (new) application style; returns a context whose resources are in that language. */
    public static Context setLocale(BaseActivity activity, String locale) {
        return updateResources(activity, resolve(locale));
    }

    private static String resolve(String locale) {
        if (TextUtils.isEmpty(locale) || "auto".equals(locale)) {
            return ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0).getLanguage();
        }
        return locale;
    }

    private static Context updateResources(Context context, String language) {
        Log.d(TAG, "language " + language);
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }
}
