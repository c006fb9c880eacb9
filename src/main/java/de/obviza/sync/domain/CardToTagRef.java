/*
 * Stores one card-to-tag link as two id strings and a modification date. getSize serializes the
 * object through JsonSerializer, so the size grows with those values.
 */
package de.obviza.sync.domain;

import de.obviza.sync.serialization.JsonSerializer;
import java.util.Date;

/**
 * Links a card to a tag.
 */
public class CardToTagRef extends DomainBase implements Content {

    private String cardId;
    private String tagId;
    private Date modifiedOn;

    /** The serialized size, computed by the serializer. */
    @Override
    public int getSize() {
        // Each call serializes anew; the size is not cached.
        return JsonSerializer.size(this);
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

    public Date getModifiedOn() {
        return modifiedOn;
    }

    public void setModifiedOn(Date modifiedOn) {
        this.modifiedOn = modifiedOn;
    }
}
