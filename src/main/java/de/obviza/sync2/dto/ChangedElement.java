package de.obviza.sync2.dto;

import java.util.List;

/**
 * Objects of one content type and owner that changed on the server.
 */
public class ChangedElement extends BaseBusinessObject {

    private String contentType;
    private String ownerId;
    private OperationType operationType;
    private List<ObjectId> objectIds;

    public String getContentType() {
        return contentType;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public OperationType getOperationType() {
        return operationType;
    }

    public List<ObjectId> getObjectIds() {
        return objectIds;
    }
}
