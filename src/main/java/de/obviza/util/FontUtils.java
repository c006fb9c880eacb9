package de.obviza.util;

import android.content.Context;
import android.webkit.WebView;

import de.obviza.sync2.preferences.Preferences;

/**
 * Text size of practice cards: the size chosen in the practice settings, and a larger one for
 * Arabic when BIGGER_FONT_AR is on.
 */
public final class FontUtils {

    private static final String ARABIC = "ar";
    private static final int ARABIC_EXTRA_PERCENT = 50;

    private FontUtils() {
    }

    private static boolean biggerArabic(Context context, String lang) {
        return ARABIC.equals(lang) && Preferences.BIGGER_FONT_AR.getValue(context);
    }

    public static int getFontSize(Context context, String lang) {
        int size = Preferences.PRACTICE_FONT_SIZE.getValue(context);
        return biggerArabic(context, lang) ? size * (100 + ARABIC_EXTRA_PERCENT) / 100 : size;
    }

    public static void setBiggerFontSizeFoArabicLang(Context context, String lang, WebView webView) {
        webView.getSettings().setTextZoom(biggerArabic(context, lang) ? 100 + ARABIC_EXTRA_PERCENT : 100);
    }
}
