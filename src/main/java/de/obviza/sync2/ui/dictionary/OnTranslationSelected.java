/*
 * Callback carrying a chosen source and target text pair.
 */
package de.obviza.sync2.ui.dictionary;

public interface OnTranslationSelected {


    void onTranslationSelected(boolean isViaExercise, String sourceText, String targetText);
}
