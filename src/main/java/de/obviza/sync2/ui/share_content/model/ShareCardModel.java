/*
 * Holds one user id and three string-keyed maps of card, subject and unit content so they travel
 * together as a single bean. Each field stays null until its setter runs, and the getters hand
 * back the stored maps themselves rather than copies.
 */
package de.obviza.sync2.ui.share_content.model;

import de.obviza.sync2.dto.CardContent;
import de.obviza.sync2.dto.SubjectContent;
import de.obviza.sync2.dto.UnitContent;

import java.util.HashMap;

public class ShareCardModel {

    /**
     * current user
     */
    private String userId;

    /**
     * Cards to share
     */
    private HashMap<String, CardContent> cards;

    /**
     * Subjects from cards
     */
    private HashMap<String, SubjectContent> subjects;

    /**
     * Units from cards
     */
    private HashMap<String, UnitContent> units;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public HashMap<String, CardContent> getCards() {
        return cards;
    }

    /**
     * Keeps the caller's map by reference, so later changes to that map show through getCards.
     */
    public void setCards(HashMap<String, CardContent> cards) {
        this.cards = cards;
    }

    public HashMap<String, SubjectContent> getSubjects() {
        return subjects;
    }

    public void setSubjects(HashMap<String, SubjectContent> subjects) {
        this.subjects = subjects;
    }

    public HashMap<String, UnitContent> getUnits() {
        return units;
    }

    public void setUnits(HashMap<String, UnitContent> units) {
        this.units = units;
    }
}
