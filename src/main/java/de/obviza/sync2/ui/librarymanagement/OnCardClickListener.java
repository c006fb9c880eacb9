/*
 * Callback that receives the ID of a card the user clicked.
 */
package de.obviza.sync2.ui.librarymanagement;

public interface OnCardClickListener {
    void onCardClick(String cardID);
}
