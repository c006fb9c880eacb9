package de.obviza.sync2.ui.librarymanagement.model;

import java.io.Serializable;

/**
 * An entry of the library list: a unit header or a card, named after its unit, and whether the user
 * selected it.
 */
public abstract class CardInfo implements Serializable {

    private String name;
    private boolean selected;

    public abstract boolean isHeader();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
