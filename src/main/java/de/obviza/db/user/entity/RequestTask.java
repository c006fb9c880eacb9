/*
 * Holds one sync request as a row of the download_info table. The row records the sync action, the
 * last sync time, chunking data (chunk UUID, part index, total count), extra body text and a
 * PENDING or IN_PROGRESS state. On construction a task gets a random UUID id, PENDING state and
 * the current time, so it can be stored right away. getContentValues writes only those persisted
 * fields; the command list and upload info live only on the object.
 */
package de.obviza.db.user.entity;

import android.content.ContentValues;

import de.obviza.db.BaseEntity;
import de.obviza.sync.domain.Content;
import de.obviza.sync.serialization.Command;
import de.obviza.sync.service.SyncAction;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class RequestTask extends BaseEntity implements Serializable{

    public static final String SYNC_ACTION = "sync_action";
    public static final String LAST_SYNC_TIME = "last_sync_time";
    public static final String TABLE_NAME = "download_info";
    public static final String CHUNK_UUID = "chunk_uuid";
    public static final String CHUNK_PART = "chunk_part";
    public static final String EXTRA_BODY_TEXT = "extra_body_text";
    public static final String CHUNKS_COUNT = "chunks_count";
    public static final String STATE = "state";

    public static final String CREATE_TABLE_STRING = "CREATE TABLE " + TABLE_NAME + "( "
            + "_id text PRIMARY KEY, "
            + "modified_on integer, "
            + SYNC_ACTION + " integer, "
            + LAST_SYNC_TIME + " integer, "
            + CHUNK_UUID + " text, "
            + CHUNK_PART + " integer, "
            + "uuid text, "
            + EXTRA_BODY_TEXT + " text, "
            + CHUNKS_COUNT + " integer, "
            + STATE + " text);";

    public static final String[] INDEXES = {
            "CREATE INDEX download_info_id_index on download_info(_id);"
    };

    /**
     * Only these two states exist. The constructor starts every task in PENDING, and
     * getContentValues stores the state by name.
     */
    public enum State {IN_PROGRESS, PENDING};
    /**
     * commandList and uploadInfo are not part of the row written by getContentValues.
     */
    private List<Command<Content>> commandList;
    private SyncAction syncAction;
    /**
     * Kept as a Date here but stored as epoch millis in the integer column last_sync_time.
     */
    private Date lastSyncTime;
    private String chunkUUID;
    /**
     * chunkPart and chunksCount default to 0 and are always written, even when no chunking is
     * used.
     */
    private int chunkPart;
    private String extraBodyText;
    private int chunksCount;
    private UploadInfoEntity uploadInfo;
    private State state;
    private long modifiedOn;

    public RequestTask() {
        // The id is set here, so the null check in getContentValues only matters after
        // setId(null).
        this.id = UUID.randomUUID().toString();
        this.state = State.PENDING;
        this.modifiedOn = System.currentTimeMillis();
    }

    public SyncAction getSyncAction() {
        return syncAction;
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues args = new ContentValues();

        if(getId() == null){
            setId(UUID.randomUUID().toString());
        }
        args.put("_id", getId());
        // syncAction must be set first. It is stored through getValue(), not by name, which
        // matches the integer column.
        args.put(SYNC_ACTION, getSyncAction().getValue());
        // When lastSyncTime is null the key is omitted: an insert leaves the column NULL, and an
        // update keeps its old value.
        if (getLastSyncTime() != null) {
            args.put(LAST_SYNC_TIME, getLastSyncTime().getTime());
        }
        args.put(CHUNK_UUID, getChunkUUID());
        args.put(CHUNK_PART, getChunkPart());
        args.put(EXTRA_BODY_TEXT, getExtraBodyText());
        args.put(CHUNKS_COUNT, getChunksCount());
        // state must be non-null; it is stored by enum name, for example PENDING.
        args.put(STATE, getState().toString());
        args.put("modified_on", getModifiedOn());
        return args;
    }

    public void setSyncAction(SyncAction syncAction) {
        this.syncAction = syncAction;
    }

    public List<Command<Content>> getCommandList() {
        return commandList;
    }

    public void setCommandList(List<Command<Content>> commandList) {
        this.commandList = commandList;
    }

    public Date getLastSyncTime() {
        return lastSyncTime;
    }

    public void setLastSyncTime(Date lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
    }

    public String getChunkUUID() {
        return chunkUUID;
    }

    public void setChunkUUID(String chunkUUID) {
        this.chunkUUID = chunkUUID;
    }

    public int getChunkPart() {
        return chunkPart;
    }

    public void setChunkPart(int chunkPart) {
        this.chunkPart = chunkPart;
    }

    public String getExtraBodyText() {
        return extraBodyText;
    }

    public void setExtraBodyText(String extraBodyText) {
        this.extraBodyText = extraBodyText;
    }

    public int getChunksCount() {
        return chunksCount;
    }

    public void setChunksCount(int chunksCount) {
        this.chunksCount = chunksCount;
    }

    public UploadInfoEntity getUploadInfo() {
        return uploadInfo;
    }

    public void setUploadInfo(UploadInfoEntity uploadInfo) {
        this.uploadInfo = uploadInfo;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    public long getModifiedOn() {
        return modifiedOn;
    }

    public void setModifiedOn(long modifiedOn) {
        this.modifiedOn = modifiedOn;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }
}
