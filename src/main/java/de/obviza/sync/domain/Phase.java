/*
 * Holds one learning phase of an owner: its number, its duration and its modification date.
 * getSize serializes the object through JsonSerializer on every call.
 */
package de.obviza.sync.domain;

import de.obviza.sync.serialization.JsonSerializer;
import java.util.Date;

/**
 * One learning phase: its number and how many days cards stay in it.
 */
public class Phase extends DomainBase implements Content {

    private Integer number;
    /**
     * Boxed Integer, so null means unset, not zero days.
     */
    private Integer duration;
    private String ownerId;
    private Date modifiedOn;

    /** The serialized size, computed by the serializer. */
    @Override
    public int getSize() {
        return JsonSerializer.size(this);
    }

    public Integer getNumber() {
        return number;
    }

    public void setNumber(Integer number) {
        this.number = number;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public Date getModifiedOn() {
        return modifiedOn;
    }

    public void setModifiedOn(Date modifiedOn) {
        this.modifiedOn = modifiedOn;
    }
}
