/*
 * Callback that switches the host toolbar between search and result modes.
 */
package de.obviza.sync2.ui.dictionary;

import de.obviza.sync2.ui.dictionary.model.SelectedLanguage;

public interface OnToolbarUpdate {

    int MODE_SEARCH_WORD = 0;
    int MODE_PONS = 1;

    void onToolbarUpdate(int mode, SelectedLanguage selectedLanguage);
}
