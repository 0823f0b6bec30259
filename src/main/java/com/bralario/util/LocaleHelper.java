package com.bralario.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import java.util.Locale;

/**
 * Keeps the language the user picked (a code such as "en" or "tr") and applies it to contexts.
 */
public class LocaleHelper {

    private static final String SELECTED_LANGUAGE = "locale_helper_language";

    /**
     * Applies the stored language and returns the context to attach. With no language stored the
     * context is returned as it is, in the system language.
     */
    public static Context onAttach(Context context) {
        String language = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(SELECTED_LANGUAGE, "");
        if (language.equals("")) {
            return context;
        }
        return updateResources(context, language);
    }

    /**
     * Stores the language and applies it to the given context and to the application, so screens
     * opened or recreated afterwards use it. Returns a context in that language.
     */
    public static Context setLocale(Context context, String language) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(SELECTED_LANGUAGE, language).apply();
        Context applicationContext = context.getApplicationContext();
        if (applicationContext != context) {
            updateResources(applicationContext, language);
        }
        return updateResources(context, language);
    }

    @SuppressWarnings("deprecation")
    private static Context updateResources(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);

        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context.createConfigurationContext(configuration);
    }
}
