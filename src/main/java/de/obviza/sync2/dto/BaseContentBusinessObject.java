/*
 * Adds a modification timestamp to the base business object; it stays null until
 * setModificationDate is called.
 */
package de.obviza.sync2.dto;

import java.util.Date;

public class BaseContentBusinessObject extends BaseBusinessObject {

    protected Date modificationDate;

    public Date getModificationDate() {
        return modificationDate;
    }

    public void setModificationDate(Date modificationDate) {
        this.modificationDate = modificationDate;
    }

}
