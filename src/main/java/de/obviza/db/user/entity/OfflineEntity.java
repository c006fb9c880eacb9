/*
 * Describes one queued local change that still has to reach the server: which entity (type plus
 * id), whether it was a PUT or a DELETE, how often sending failed, when it changed and whether it
 * is NEW or SENT. getContentValues writes every field, storing the enums by their names. The
 * status column comes from the V4_FIELDS statement rather than from the create statement.
 */
package de.obviza.db.user.entity;

import android.content.ContentValues;

import java.io.Serializable;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * table for storing entities that failed during sync attempt (put/delete operations in local db)
 */
public class OfflineEntity implements Serializable {
    public static final String[] V4_FIELDS = {"ALTER TABLE OfflineEntity ADD COLUMN status text;"};

    public enum Status {NEW, SENT}

    private static final long serialVersionUID = 1L;

    public static final String TABLE_NAME = "OfflineEntity";

    /**
     * type of entity
     */
    public static final String TYPE = "type";
    /**
     * entity id
     */
    public static final String ENTITY_ID = "entity_id";
    /**
     * Count of errors of sending data to server
     */
    public static final String ERROR_COUNTER = "error";

    /**
     * Type of local operation, two values PUT, DELETE
     */
    public static final String OPERATION_TYPE = "operation_type";

    /**
     * modification date of entity
     */
    public static final String MODIFIED_ON = "modified_on";

    /**
     * status of entity stored in db: NEW or SENT
     */
    public static final String STATUS = "status";

    /**
     * type and entityId together form the primary key, so each entity of a given type has at most
     * one queued row.
     */
    private EntityType type;
    private String entityId;
    private int errorCount;
    private LocalOperationType localOperationType;
    private long modifiedOn;
    private Status status;

    /**
     * status is not among these columns. V4_FIELDS adds it, and getContentValues writes it, so the
     * ALTER must have run before rows are inserted.
     */
    public static final String CREATE_TABLE_STRING = "CREATE TABLE " + TABLE_NAME + "("
            + ENTITY_ID + " text," + TYPE + " text," + ERROR_COUNTER + " integer,"
            + OPERATION_TYPE + " text," + MODIFIED_ON + " long,"
            + "PRIMARY KEY (" + ENTITY_ID + ", " + TYPE + "))";

    public ContentValues getContentValues() {
        ContentValues args = new ContentValues();
        // type, localOperationType and status must all be set before this call. Each is stored via
        // toString(), which for these enums is the constant name such as CARD, PUT or NEW; a null
        // one throws NullPointerException.
        args.put(TYPE, getType().toString());
        args.put(ERROR_COUNTER, getErrorCount());
        args.put(OPERATION_TYPE, getLocalOperationType().toString());
        args.put(MODIFIED_ON, getModifiedOn());
        args.put(ENTITY_ID, getEntityId());
        args.put(STATUS, getStatus().toString());
        return args;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public long getModifiedOn() {
        return modifiedOn;
    }

    public void setModifiedOn(long modifiedOn) {
        this.modifiedOn = modifiedOn;
    }

    public EntityType getType() {
        return type;
    }

    public void setType(EntityType type) {
        this.type = type;
    }

    public int getErrorCount() {
        return errorCount;
    }

    public void setErrorCount(int errorCount) {
        this.errorCount = errorCount;
    }

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public LocalOperationType getLocalOperationType() {
        return localOperationType;
    }

    public void setLocalOperationType(LocalOperationType localOperationType) {
        this.localOperationType = localOperationType;
    }

    public enum LocalOperationType {
        PUT, DELETE
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }
}
