/*
 * Callback reporting that a card of a subject was selected or deselected.
 */
package de.obviza.sync2.ui.activation;

public interface OnCardSelectListener {

    void onSelect(String subjectId, String cardId, boolean isSelected);
}
