/*
 * Callback that reports a searched word and its language pair.
 */
package de.obviza.sync2.ui.dictionary;

import de.obviza.sync2.ui.dictionary.model.SelectedLanguage;

public interface OnWordSearch {

    void onWordSearch(String word, SelectedLanguage selectedLanguage);

}
