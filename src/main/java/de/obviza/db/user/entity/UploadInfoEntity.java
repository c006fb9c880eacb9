/*
 * Records, as a row of upload_info, an entity type together with a limit, a last id, a start time
 * and whether the work is in progress or completed. The full constructor assigns a random UUID at
 * once, while getContentValues assigns one only when the id is still null, so rows written from a
 * no-arg instance also get a key. The type and state are stored as their enum names.
 */
package de.obviza.db.user.entity;

import android.content.ContentValues;

import de.obviza.db.BaseEntity;

import java.io.Serializable;
import java.util.UUID;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class UploadInfoEntity extends BaseEntity implements Serializable {

    public static final String TABLE_NAME = "upload_info";

    public static final String TYPE = "type";
    public static final String LIMIT = "lim";
    public static final String LAST_ID = "last_id";
    public static final String STATE = "state";
    public static final String START_TIME = "start_time";

    /**
     * The column named by LIMIT is spelled lim; type, last_id and state are declared as string and
     * hold enum names or ids.
     */
    public static final String CREATE_TABLE_STRING = "CREATE TABLE " + TABLE_NAME + "( " +
            "_id" + " text PRIMARY KEY, " +
            TYPE + " string, " +
            LIMIT + " integer, " +
            LAST_ID + " string, " +
            STATE + " string, " +
            START_TIME + " integer" +
            ");";

    public static final String[] INDEXES = new String[]{
            "CREATE INDEX upload_info_id_index on upload_info(_id);",
    };

    public enum State {
        IN_PROGRESS, COMPLETED
    }

    private EntityType entityType;
    private int limit;
    private String lastId;
    private long startTime;
    private State state;

    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        if (getId() == null) {
            setId(UUID.randomUUID().toString());
        }
        values.put("_id", getId());
        values.put(TYPE, getEntityType().toString());
        values.put(LIMIT, getLimit());
        values.put(LAST_ID, getLastId());
        values.put(START_TIME, getStartTime());
        values.put(STATE, getState().toString());
        return values;
    }

    public UploadInfoEntity() {
    }

    /**
     * Unlike the no-arg constructor, each instance made here gets its own random id immediately.
     */
    public UploadInfoEntity(EntityType mEntityType, int mLimit, String mLastId, long startTime, State mState) {
        this.id = UUID.randomUUID().toString();
        this.entityType = mEntityType;
        this.limit = mLimit;
        this.lastId = mLastId;
        this.startTime = startTime;
        this.state = mState;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public EntityType getEntityType() {
        return entityType;
    }

    public void setEntityType(EntityType entityType) {
        this.entityType = entityType;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public String getLastId() {
        return lastId;
    }

    public void setLastId(String lastId) {
        this.lastId = lastId;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }
}
