package de.obviza.sync2.dto;

import java.util.Date;

/**
 * One changed object of a ChangedElement: its id and when it changed.
 */
public class ObjectId extends BaseBusinessObject {

    private String objectId;
    private Date modificationTime;

    public String getObjectId() {
        return objectId;
    }

    public Date getModificationTime() {
        return modificationTime;
    }
}
