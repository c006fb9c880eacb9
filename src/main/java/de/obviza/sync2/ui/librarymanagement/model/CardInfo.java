package de.obviza.sync2.ui.librarymanagement.model;

import java.io.Serializable;
import java.util.Objects;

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

    /**
     * Entries of the same class with the same name are equal, so a header made from a unit's name
     * finds that unit's header in a list. CardItem compares its own fields instead.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return Objects.equals(name, ((CardInfo) o).name);
    }

    @Override
    public int hashCode() {
        return name != null ? name.hashCode() : 0;
    }
}
