/*
 * Callback raised when a save button is clicked.
 */
package de.obviza.sync2.ui.dictionary;

public interface OnSaveButtonClickListener {

    void onSaveButtonClicked();
}
