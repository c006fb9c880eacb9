package de.obviza.sync2.util;

import java.text.Normalizer;
import java.util.Locale;

/**
 * Text helpers.
 */
public final class StringUtil {

    private StringUtil() {
    }

    /** Lower case without accents, for sorting and searching: "Écoute" gives "ecoute". */
    public static String normalize(String text) {
        if (text == null) {
            return null;
        }
        String decomposed = Normalizer.normalize(text, Normalizer.Form.NFD);
        return decomposed.replaceAll("\\p{InCombiningDiacriticalMarks}+", "").toLowerCase(Locale.ROOT);
    }
}
