/*
 * Holds a user's tag: its name, whether it is active, its owner and its modification date. getSize
 * serializes the tag through JsonSerializer.
 */
package de.obviza.sync.domain;

import de.obviza.sync.serialization.JsonSerializer;
import java.util.Date;
import de.obviza.sync.serialization.Skip;

/**
 * A tag a user puts on cards.
 */
public class Tag extends DomainBase implements Content {

    private String name;
    /**
     * Boxed Boolean, so active can be null as well as true or false.
     */
    private Boolean active;
    private String ownerId;
    private Date modifiedOn;
    /**
     * Marked Skip, so a Gson instance configured with CustomExclusionStrategy leaves this field
     * out of the JSON it writes and ignores it in the JSON it reads.
     */
    @Skip
    private Boolean initSync;

    /** The serialized size, computed by the serializer. */
    @Override
    public int getSize() {
        return JsonSerializer.size(this);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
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

    public Boolean getInitSync() {
        return initSync;
    }

    public void setInitSync(Boolean initSync) {
        this.initSync = initSync;
    }
}
