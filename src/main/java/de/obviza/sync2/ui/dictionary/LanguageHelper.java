/*
 * Reads the supported dictionary language pairs from a string-array resource and checks pairs
 * against them, treating a pair and its reverse as the same.
 */
package de.obviza.sync2.ui.dictionary;

import android.content.Context;
import android.text.TextUtils;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.ui.dictionary.model.SelectedLanguage;

import java.util.ArrayList;
import java.util.List;

public class LanguageHelper {



    public static List<SelectedLanguage> getAvailableLanguages(Context context) {
        List<SelectedLanguage> list = new ArrayList<>();
        for (String language: context.getResources().getStringArray(R.array.dictionary_languages)) {
            // Each entry gives its first two characters as the first code and everything from
            // index 3 on as the second, so the character at index 2 is dropped; an entry shorter
            // than three characters throws.
            list.add(new SelectedLanguage(language.substring(0, 2), language.substring(3, language.length())));
        }
        return list;
    }

    public static boolean isSupported(Context context, String sourceLanguage, String tagetLanguage) {
        // A null or empty code on either side is never supported. The list is rebuilt from
        // resources on every call.
        if (TextUtils.isEmpty(sourceLanguage) || TextUtils.isEmpty(tagetLanguage)) return false;
        List<SelectedLanguage> supportedPairs = getAvailableLanguages(context);
        SelectedLanguage currentLanguagePair = new SelectedLanguage(sourceLanguage, tagetLanguage);
        SelectedLanguage inverseLanguagesPair = new SelectedLanguage(tagetLanguage, sourceLanguage);
        // List.contains depends on SelectedLanguage.equals, and the reversed pair is tried too, so
        // (en, de) matches a stored (de, en).
        return supportedPairs.contains(currentLanguagePair) || supportedPairs.contains(inverseLanguagesPair);
    }

    public static boolean isTheSameLang(String sourceLang, String targetLang, String sourceLanguageKey, String targetLanguageKey) {
        // Matches the keys in either order; TextUtils.equals counts two nulls as equal, so
        // all-null arguments return true.
        boolean normal = (TextUtils.equals(sourceLang, sourceLanguageKey) && TextUtils.equals(targetLang, targetLanguageKey));
        boolean inverse = (TextUtils.equals(sourceLang, targetLanguageKey) && TextUtils.equals(targetLang, sourceLanguageKey));
        return normal || inverse;
    }
}
