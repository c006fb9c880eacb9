package de.obviza.sync2.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

/**
 * Showing and hiding the soft keyboard.
 */
public final class KeyboardUtil {

    private static final String[] RIGHT_TO_LEFT_LANGUAGES = {"ar", "fa", "ps"};

    private KeyboardUtil() {
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * Whether the keyboard's suggestions are to be switched off for answers in this language. The
     * way to switch them off also makes the keyboard left-to-right, so right-to-left languages keep
     * their suggestions.
     */
    public static boolean hideSuggestions(String lang) {
        for (String rtl : RIGHT_TO_LEFT_LANGUAGES) {
            if (rtl.equals(lang)) {
                return false;
            }
        }
        return true;
    }
}
