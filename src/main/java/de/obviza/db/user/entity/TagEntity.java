/*
 * Maps a tag between three shapes: the sync-layer Tag object, this in-memory entity, and a row of
 * the tag table whose columns the constants name. The Tag-taking constructor and getTag convert to
 * and from the sync shape, getContentValues produces the row to write, and getInputTag builds a
 * new locally created tag with a random id, the logged-in owner and initSync set. cardCount
 * travels with the entity but has no column, so it never reaches the database.
 */
package de.obviza.db.user.entity;

import android.content.ContentValues;

import de.obviza.db.BaseEntity;
import de.obviza.sync.domain.Tag;
import de.obviza.util.SharedPreferencesUtils;
import de.obviza.vtrainer.ApplicationTrainer;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class TagEntity extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 7208599539856305377L;

    public static final String TABLE_NAME = "tag";

    public static final String OWNER_ID = "owner_id";
    public static final String NAME = "name";
    public static final String ACTIVE = "active";
    public static final String INIT_SYNC = "init_sync";
    public static final String COUNT = "count";

    /**
     * Schema for the tag table; modified_on holds epoch milliseconds as an integer, matching
     * modifiedOn, and there is no column for COUNT or cardCount.
     */
    public static final String CREATE_TABLE_STRING = "CREATE TABLE " + TABLE_NAME + "(" + "_id"
            + " text PRIMARY KEY," + OWNER_ID + " text," + NAME + " text," + "modified_on"
            + " integer," + ACTIVE + " boolean," + INIT_SYNC + " boolean" + ");";

    /**
     * Id given by the name-only constructor, so all such tags share "-1" and therefore compare
     * equal to one another under equals.
     */
    public static final String defaultTagId = "-1";

    private Boolean active;
    private Boolean initSync;
    private long modifiedOn;

    private String name;
    private String ownerId;

    //This is not a table's field
    private int cardCount;

    public TagEntity() {
    }

    public TagEntity(String name) {
        this.name = name;
        id = defaultTagId;
    }

    /**
     * Copies the sync fields and leaves initSync null; the modification Date is turned into
     * milliseconds, so the Tag's getModifiedOn must not return null.
     */
    public TagEntity(Tag tag) {
        this.active = tag.getActive();
        this.id = tag.getId();
        this.modifiedOn = tag.getModifiedOn().getTime();
        this.name = tag.getName();
        this.ownerId = tag.getOwnerId();
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put(ACTIVE, isActive());
        values.put("_id", getId());
        values.put(INIT_SYNC, initSync);
        values.put("modified_on", getModifiedOn());
        values.put(NAME, getName());
        values.put(OWNER_ID, getOwnerId());

        return values;
    }

    /**
     * Builds a tag for user input: a fresh random UUID as id, initSync true and modifiedOn set to
     * the current time in milliseconds, while active stays null.
     */
    public static TagEntity getInputTag(String tagName) {
        TagEntity tag = new TagEntity();
        tag.setId(UUID.randomUUID().toString());
        tag.setInitSync(true);
        tag.setModifiedOn(Calendar.getInstance().getTimeInMillis());
        tag.setName(tagName);
        tag.setOwnerId(SharedPreferencesUtils.getLoginedUserDNSId(ApplicationTrainer.getAppContext()));
        return tag;
    }

    public Boolean getInitSync() {
        return initSync;
    }

    public int getCardCount() {
        return cardCount;
    }

    public void setCardCount(int cardCount) {
        this.cardCount = cardCount;
    }

    public void setInitSync(Boolean initSync) {
        this.initSync = initSync;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getModifiedOn() {
        return modifiedOn;
    }

    public void setModifiedOn(long modifiedOn) {
        this.modifiedOn = modifiedOn;
    }

    public Boolean isActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    /**
     * Builds the sync object; localId receives the same value as id, and the millisecond timestamp
     * is wrapped back into a Date.
     */
    public Tag getTag() {
        Tag tag = new Tag();
        tag.setActive(isActive());
        tag.setId(getId());
        tag.setLocalId(getId());
        tag.setModifiedOn(new Date(getModifiedOn()));
        tag.setName(getName());
        tag.setOwnerId(getOwnerId());

        return tag;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public boolean equals(Object o)
    {
        if(o instanceof TagEntity)
            return id.equals(((TagEntity)o).getId());

        return super.equals(o);
    }
}
