/*
 * Maps a stored theme id to its UserTheme and reads the style, default avatar or name from it,
 * falling back to the grey entry for any id it does not know. It also resolves a colour attribute
 * against a context's current theme.
 */
package de.obviza.sync2.util.theme;

import android.content.Context;
import android.util.TypedValue;

import androidx.annotation.AttrRes;
import androidx.core.content.ContextCompat;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import de.obviza.freeversion.beta.R;

/**
 * The app skins by theme id (the value of Preferences.CURRENT_THEME_ID): 0 grey (also used with
 * dark mode), 1 blue, 2 pink, 3 orange.
 */
public final class ThemeUtil {

    /**
     * Read-only after the static block, so lookups from any thread see the same four entries.
     */
    public static final Map<Integer, UserTheme> THEME_MAP;

    static {
        Map<Integer, UserTheme> map = new HashMap<>();
        // The arguments are the skin name, the style, the header background and the default
        // avatar, in that order.
        map.put(0, new UserTheme("grey", R.style.AppTheme_Grey, R.drawable.header_background_grey, R.drawable.avatar_default));
        map.put(1, new UserTheme("blue", R.style.AppTheme_Blue, R.drawable.header_background_blue, R.drawable.avatar_default_blue));
        map.put(2, new UserTheme("pink", R.style.AppTheme_Pink, R.drawable.header_background_pink, R.drawable.avatar_default_pink));
        map.put(3, new UserTheme("orange", R.style.AppTheme_Orange, R.drawable.header_background_orange, R.drawable.avatar_default_orange));
        THEME_MAP = Collections.unmodifiableMap(map);
    }

    private ThemeUtil() {
    }

    /**
     * A null or unknown id gives the grey skin, so the public getters never return a value from a
     * missing entry. For example, id 7 gives grey.
     */
    private static UserTheme get(Integer themeId) {
        UserTheme theme = themeId == null ? null : THEME_MAP.get(themeId);
        return theme != null ? theme : THEME_MAP.get(0);
    }

    public static int getThemeId(Integer themeId) {
        return get(themeId).getThemeId();
    }

    public static int getDefaultAvatar(Integer themeId) {
        return get(themeId).getDefaultAvatarId();
    }

    /**
     * The name of the chosen skin, for example "blue" for id 1 and "grey" for null.
     */
    public static String getThemeForWebParam(Integer themeId) {
        return get(themeId).getName();
    }

    /** The color the context's theme gives to the attribute. */
    public static int getAttributeColor(Context context, @AttrRes int attr) {
        TypedValue value = new TypedValue();
        // Passing true follows references, so an attribute that points to another attribute ends
        // at a final value.
        context.getTheme().resolveAttribute(attr, value, true);
        // A non-zero resource id means the attribute names a colour resource, which is loaded for
        // the context; otherwise data holds the colour value itself.
        if (value.resourceId != 0) {
            return ContextCompat.getColor(context, value.resourceId);
        }
        // If the attribute does not resolve, the TypedValue keeps its default data of 0, which is
        // returned.
        return value.data;
    }
}
