/*
 * List entry that is a section header: isHeader always returns true, and the class adds no fields.
 */
package de.obviza.sync2.ui.librarymanagement.model;

import java.io.Serializable;

public class HeaderItem extends CardInfo implements Serializable {

    @Override
    public boolean isHeader() {
        return true;
    }
}
