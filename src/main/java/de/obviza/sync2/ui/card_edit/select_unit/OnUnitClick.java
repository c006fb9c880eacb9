/*
 * Callback that hands the id of a tapped unit row to its listener.
 */
package de.obviza.sync2.ui.card_edit.select_unit;

public interface OnUnitClick {
    void onUnitClick(String unitId);
}
