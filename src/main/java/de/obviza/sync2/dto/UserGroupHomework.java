/*
 * Marks one card for a user group's homework, with flags for whether it is to be memorized and
 * whether it is done, plus an owner id. Both flags start false until set.
 */
package de.obviza.sync2.dto;

public class UserGroupHomework extends BaseContentBusinessObject {

    private boolean memorize = false;
    private boolean done = false;
    // references a Card
    private IdToOwner cardIdToOwner;
    private String ownerId;

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public boolean isMemorize() {
        return memorize;
    }

    public void setMemorize(boolean memorize) {
        this.memorize = memorize;
    }

    public boolean isDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    public IdToOwner getCardIdToOwner() {
        return cardIdToOwner;
    }

    public void setCardIdToOwner(IdToOwner cardIdToOwner) {
        this.cardIdToOwner = cardIdToOwner;
    }


}
