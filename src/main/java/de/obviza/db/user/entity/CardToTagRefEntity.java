/*
 * Maps one card-to-tag link between the local SQLite table card_to_tag_ref and the sync DTO
 * CardToTagRef. The table and index statements define the schema, and getContentValues turns an
 * instance into a row for insert or update. The DTO constructor and getCardToTagRef carry the card
 * id, the tag id and the modification time across, converting between epoch millis and Date.
 * getInputCardToTagRef builds a fresh link stamped with the current time for local inserts.
 */
package de.obviza.db.user.entity;

import android.content.ContentValues;

import de.obviza.sync.domain.CardToTagRef;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class CardToTagRefEntity implements Serializable {
    public static final String INIT_SYNC = "init_sync";
    public static final String CARD_ID = "card_id";
    public static final String MODIFIED_ON = "modified_on";
    public static final String TAG_ID = "tag_id";
    public static final String TABLE_NAME = "card_to_tag_ref";
    /**
     * The pair (card_id, tag_id) is the primary key, so the same card can be linked to the same
     * tag only once. Both ids reference the _id of the card and tag tables.
     */
    public static final String CREATE_TABLE_STRING = "CREATE TABLE " + TABLE_NAME + " (" +
            CARD_ID + " text," +
            TAG_ID + " text," +
            MODIFIED_ON + " integer," +
            INIT_SYNC + " boolean," +
            "PRIMARY KEY (card_id,tag_id)," +
            "FOREIGN KEY (card_id) REFERENCES card (_id)," +
            "FOREIGN KEY (tag_id) REFERENCES tag (_id));";

    public static final String[] INDEXES = {
        "CREATE INDEX cttr_card_index on card_to_tag_ref(card_id);",
        "CREATE INDEX cttr_tag_index on card_to_tag_ref(tag_id)"
    };

    private static final long serialVersionUID = 5851710832769617529L;
    private String cardId;
    private String tagId;
    private long modifiedOn;
    /**
     * Nullable: it stays null when the entity is built from a DTO, and getContentValues then
     * stores NULL for init_sync.
     */
    private Boolean initSync;

    public ContentValues getContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put(CARD_ID, getCardId());
        contentValues.put(INIT_SYNC, initSync);
        contentValues.put(MODIFIED_ON, getModifiedOn());
        contentValues.put(TAG_ID, getTagId());
        return contentValues;
    }

    /**
     * The method returns CardToTagRefEntity object with parameters to insert to local db.
     * @param cardId  card id
     * @param tagId   tag id
     * @return CardToTagRefEntity
     */
    public static CardToTagRefEntity getInputCardToTagRef(String cardId, String tagId){
        CardToTagRefEntity cardToTagRefEntity = new CardToTagRefEntity();
        cardToTagRefEntity.setCardId(cardId);
        cardToTagRefEntity.setInitSync(true);
        // Calendar.getInstance().getTimeInMillis() gives the current epoch millis, the same unit
        // stored in modified_on.
        cardToTagRefEntity.setModifiedOn(Calendar.getInstance().getTimeInMillis());
        cardToTagRefEntity.setTagId(tagId);
        return cardToTagRefEntity;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public long getModifiedOn() {
        return modifiedOn;
    }

    public void setModifiedOn(long modifiedOn) {
        this.modifiedOn = modifiedOn;
    }

    public Boolean getInitSync() {
        return initSync;
    }

    public void setInitSync(Boolean initSync) {
        this.initSync = initSync;
    }

    /**
     * init_sync is not carried into the DTO; only the two ids and the time, converted from millis
     * to Date, are.
     */
    public CardToTagRef getCardToTagRef() {
        CardToTagRef cardToTagRef = new CardToTagRef();
        cardToTagRef.setCardId(getCardId());
        cardToTagRef.setModifiedOn(new Date(getModifiedOn()));
        cardToTagRef.setTagId(getTagId());
        return cardToTagRef;
    }

    public CardToTagRefEntity(CardToTagRef cardToTagRef) {
        this.cardId = cardToTagRef.getCardId();
        this.tagId = cardToTagRef.getTagId();
        // The DTO's modifiedOn must be non-null, because getTime() is called on it; initSync is
        // left null here.
        this.modifiedOn = cardToTagRef.getModifiedOn().getTime();
    }

    public CardToTagRefEntity() {

    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }
}
