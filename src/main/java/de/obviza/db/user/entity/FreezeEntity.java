/*
 * Maps a freeze period of a subject between the local freeze table and the sync DTO Freeze. Start,
 * end and modification times are held as epoch millis and converted to and from Date at the DTO
 * boundary. getContentValues builds the row for the database. If the entity has no id, it first
 * gives it a random UUID, and that id stays on the object for later calls.
 */
package de.obviza.db.user.entity;

import android.content.ContentValues;

import de.obviza.db.BaseEntity;
import de.obviza.sync.domain.Freeze;

import java.io.Serializable;
import java.util.Date;
import java.util.UUID;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class FreezeEntity extends BaseEntity implements Serializable{
    public static final String TABLE_NAME = "freeze";
    public static final String SUBJECT_ID = "subject_id";
    public static final String END_FREEZE = "end_freeze";
    public static final String START_FREEZE = "start_freeze";

    public static final String CREATE_TABLE_STRING = "CREATE TABLE " + TABLE_NAME + "( "
            + "_id text PRIMARY KEY, "
            + START_FREEZE + " integer, "
            + END_FREEZE + " integer, "
            + "modified_on integer, "
            + SUBJECT_ID + " text, "
            + "FOREIGN KEY (" + SUBJECT_ID + ") REFERENCES " + SubjectEntity.TABLE_NAME + " (_id));";

    public static final String[] INDEXES = {
            "CREATE INDEX freeze_subject_id_index on freeze(subject_id);"
    };

    private static final long serialVersionUID = -8606791997042857243L;

    private long endFreeze;
    private long startFreeze;
    private String subjectId;
    private long modifiedOn;

    public FreezeEntity() {
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues args = new ContentValues();

        // Assigning the id on the entity itself, not just in the row, means a second call writes
        // the same id instead of a new UUID.
        if(getId() == null){
            setId(UUID.randomUUID().toString());
        }
        args.put("_id", getId());
        args.put(START_FREEZE, getStartFreeze());
        args.put(END_FREEZE, getEndFreeze());
        args.put(SUBJECT_ID, getSubjectId());
        args.put("modified_on", getModifiedOn());
        return args;
    }

    public FreezeEntity(Freeze freeze) {
        // All three Date getters of the DTO must return non-null, or getTime() throws
        // NullPointerException.
        this.id = freeze.getId();
        this.endFreeze = freeze.getEndFreeze().getTime();
        this.modifiedOn = freeze.getModifiedOn().getTime();
        this.startFreeze = freeze.getStartFreeze().getTime();
        this.subjectId = freeze.getSubjectId();
    }

    /**
     * Inverse of the Freeze constructor: each millis field becomes a new Date, and the id is
     * copied unchanged.
     */
    public Freeze getFreezeDTO(){
        Freeze freeze = new Freeze();
        freeze.setEndFreeze(new Date(getEndFreeze()));
        freeze.setModifiedOn(new Date(getModifiedOn()));
        freeze.setStartFreeze(new Date(getStartFreeze()));
        freeze.setSubjectId(getSubjectId());
        freeze.setId(getId());
        return freeze;
    }

    public long getEndFreeze() {
        return endFreeze;
    }

    public void setEndFreeze(long endFreeze) {
        this.endFreeze = endFreeze;
    }

    public long getStartFreeze() {
        return startFreeze;
    }

    public void setStartFreeze(long startFreeze) {
        this.startFreeze = startFreeze;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public long getModifiedOn() {
        return modifiedOn;
    }

    public void setModifiedOn(long modifiedOn) {
        this.modifiedOn = modifiedOn;
    }

    @Override
    public String toString(){
        return ToStringBuilder.reflectionToString(this);
    }

}
