/*
 * Callback for card list check changes, reporting the card, its list position and the
 * originBlockCheck flag.
 */
package de.obviza.sync2.ui.librarymanagement;

import de.obviza.sync2.ui.librarymanagement.model.CardInfo;

public interface OnItemCheckListener {
    void onItemCheck(CardInfo cardInfo, boolean originBlockCheck, int position);

    void onItemUncheck(CardInfo cardInfo, boolean originBlockCheck, int position);
}
