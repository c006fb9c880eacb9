package de.obviza.sync.domain;

/**
 * Base of the synchronized objects: the server id and the id the object had locally before its first upload.
 */
public class DomainBase {

    private String id;
    private String localId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLocalId() {
        return localId;
    }

    public void setLocalId(String localId) {
        this.localId = localId;
    }
}
