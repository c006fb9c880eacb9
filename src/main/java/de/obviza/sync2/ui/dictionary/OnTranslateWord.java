/*
 * Callback carrying a translation text with its language keys.
 */
package de.obviza.sync2.ui.dictionary;

public interface OnTranslateWord {

    void onTranslateWord(String translation, String sourceLanguageKey, String targetLanguageKey);
}
