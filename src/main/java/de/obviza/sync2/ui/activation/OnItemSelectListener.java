/*
 * Callback reporting a unit id's selection change; UnitListActivity implements it.
 */
package de.obviza.sync2.ui.activation;

public interface OnItemSelectListener {
    void onSelect(String unitId, boolean isSelected);
}
