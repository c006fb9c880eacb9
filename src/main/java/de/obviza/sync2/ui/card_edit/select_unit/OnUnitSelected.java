/*
 * Callback receiving a subject id and a unit id once a unit is picked.
 */
package de.obviza.sync2.ui.card_edit.select_unit;

public interface OnUnitSelected {
    void onUnitSelected(String subjectId, String unitId);
}
