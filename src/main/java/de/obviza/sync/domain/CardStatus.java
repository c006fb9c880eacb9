/*
 * Holds the sync state of one card for one owner: its phase number, its due date and its last
 * modification date. Like the other Content types, it reports its size by serializing itself
 * through JsonSerializer, so each field added here counts toward that size.
 */
package de.obviza.sync.domain;

import de.obviza.sync.serialization.JsonSerializer;
import java.util.Date;

/**
 * Learning state of one card: its phase and when it is due.
 */
public class CardStatus extends DomainBase implements Content {

    private String cardId;
    private String ownerId;
    /**
     * Boxed Integer, so an unset phase stays null rather than defaulting to zero.
     */
    private Integer phase;
    private Date dueDate;
    private Date modifiedOn;

    /** The serialized size, computed by the serializer. */
    @Override
    public int getSize() {
        return JsonSerializer.size(this);
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public Integer getPhase() {
        return phase;
    }

    public void setPhase(Integer phase) {
        this.phase = phase;
    }

    public Date getDueDate() {
        return dueDate;
    }

    public void setDueDate(Date dueDate) {
        this.dueDate = dueDate;
    }

    public Date getModifiedOn() {
        return modifiedOn;
    }

    public void setModifiedOn(Date modifiedOn) {
        this.modifiedOn = modifiedOn;
    }
}
