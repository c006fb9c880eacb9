package de.obviza.util;

import android.content.Context;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import de.obviza.freeversion.beta.R;

/**
 * Flags and names of the subject languages. A language's flag is the drawable "flag_<code>";
 * without one the generic question or answer flag is used.
 */
public final class FlagUtil {

    private static final String[] LANGUAGE_CODES = {"de", "en", "la", "fr", "es", "it", "ar", "bg", "hr", "zh",
            "cs", "da", "nl", "et", "fi", "el", "hu", "ga", "is", "lv", "lt", "mt", "pl", "pt", "ro", "ru", "sk",
            "sl", "sv", "uk", "tr", "no", "ko", "ja", "fa", "ps"};

    /** Subject id of a shop link (its language code) to the language code of the shop filter. */
    public static final Map<String, String> FLAG_SUBJECT_MAP;

    static {
        Map<String, String> map = new HashMap<>();
        for (String code : LANGUAGE_CODES) {
            map.put(code, code);
        }
        FLAG_SUBJECT_MAP = Collections.unmodifiableMap(map);
    }

    private FlagUtil() {
    }

    private static int flagId(Context context, String langCode) {
        if (langCode == null) {
            return 0;
        }
        return context.getResources().getIdentifier("flag_" + langCode.toLowerCase(Locale.ROOT), "drawable",
                context.getPackageName());
    }

    /** The language's flag, else the generic question (primary) or answer flag. */
    public static int getFlagDrawableId(Context context, String langCode, boolean primary) {
        int id = flagId(context, langCode);
        if (id != 0) {
            return id;
        }
        return primary ? R.drawable.flag_question : R.drawable.flag_answer;
    }

    public static int getFlagIconResId(Context context, String langCode) {
        return getFlagDrawableId(context, langCode, true);
    }

    /** The language's name in the app's language, e.g. "English" for "en". */
    public static String getFlagNameByCode(Context context, String langCode) {
        Locale appLocale = context.getResources().getConfiguration().locale;
        return new Locale(langCode).getDisplayLanguage(appLocale);
    }
}
