/*
 * Callback for a chosen language pair, with a fragment tag and reverse flag.
 */
package de.obviza.sync2.ui.dictionary;

import de.obviza.sync2.ui.dictionary.model.SelectedLanguage;

public interface OnLanguageSelectedListener {
    void onLanguagesSelected(SelectedLanguage selectedLanguage, int fragmentTag, boolean isInverse);
}
