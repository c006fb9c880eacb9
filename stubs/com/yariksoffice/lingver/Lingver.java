// Stand-in for com.yariksoffice.lingver.Lingver (library not served): keeps the chosen app
// language in preferences and applies it as the default locale and the resources' locale.
package com.yariksoffice.lingver;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import java.util.Locale;

public class Lingver {

    private static final String PREFS = "lingver";
    private static final String KEY_LANGUAGE = "language";
    private static Lingver instance;

    private final SharedPreferences prefs;

    private Lingver(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * This stub's init applies the stored language once, to the given context's resources;
     * Lingver's init also registers callbacks that re-apply it to each activity created later.
     */
    public static Lingver init(Context context) {
        instance = new Lingver(context.getApplicationContext());
        String language = instance.getLanguage();
        if (!language.isEmpty()) instance.apply(context, language);
        return instance;
    }

    public static Lingver getInstance() {
        if (instance == null) throw new IllegalStateException("Lingver is not initialized");
        return instance;
    }

    public String getLanguage() {
        return prefs.getString(KEY_LANGUAGE, "");
    }

    public void setLocale(Context context, String language) {
        prefs.edit().putString(KEY_LANGUAGE, language).apply();
        apply(context, language);
    }

    private void apply(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
