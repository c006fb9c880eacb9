/*
 * Abstract ORMLite base for stored content rows. It holds the primary key, owner and modification
 * time as columns, and turns an entity into a pending upload journal record. Subclasses supply the
 * content type and the id the journal refers to, and getContentInfo combines those with the shared
 * fields.
 */
package de.obviza.sync2.db.content.entity;

import com.j256.ormlite.field.DatabaseField;

import de.obviza.sync2.db.journal.entity.ContentInfoEntity;
import de.obviza.sync2.dto.ContentType;
import de.obviza.sync2.dto.OperationType;
import de.obviza.sync2.util.SystemDate;

public abstract class BaseEntity {

    public final static String ID = "_id";
    public final static String OWNER_ID = "owner_id";
    public final static String MODIFIED_ON = "modified_on";
    @DatabaseField(canBeNull = false, index = true, id = true, columnName = ID)
    protected String id;
    @DatabaseField(columnName = OWNER_ID)
    protected String ownerId;
    /**
     * Epoch milliseconds; getContentInfo treats zero or less as not set.
     */
    @DatabaseField(columnName = MODIFIED_ON)
    protected long modifiedOn;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public long getModifiedOn() {
        return modifiedOn;
    }

    public void setModifiedOn(long modifiedOn) {
        this.modifiedOn = modifiedOn;
    }

    /**
     * Subclasses call this from the no-argument constructor ORMLite needs to build rows on query.
     */
    protected BaseEntity() {
    }

    protected BaseEntity(String id) {
        this.id = id;
    }

    /**
     * Builds a PENDING UPLOAD record for the given operation, stamped with the current time. A
     * modifiedOn of zero or less, such as on an entity never given a date, is replaced by the
     * current time as well.
     */
    public ContentInfoEntity getContentInfo(OperationType operationType) {
        ContentInfoEntity contentInfo =
                new ContentInfoEntity(ContentInfoEntity.State.PENDING, getContentType(), getEntityId());
        contentInfo.setType(ContentInfoEntity.Type.UPLOAD);
        contentInfo.setOwnerId(getOwnerId());
        contentInfo.setOperationType(operationType);
        contentInfo.setCreatedOn(SystemDate.getCurrentDate().getTime());
        if (getModifiedOn() > 0) {
            contentInfo.setEntityModificationTime(getModifiedOn());
        } else {
            contentInfo.setEntityModificationTime(SystemDate.getCurrentDate().getTime());
        }

        return contentInfo;
    }

    public abstract ContentType getContentType();

    public abstract String getEntityId();

}
