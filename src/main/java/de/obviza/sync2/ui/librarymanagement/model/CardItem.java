/*
 * Holds one card entry of a list model: its identifiers, the normal and opposite activity flags
 * with their separate Prev values, two phase numbers, and the plain, media and picture texts of
 * question and answer. isHeader reports false, which sets it apart from HeaderItem in the same
 * list. Equality and hashing use only id, plainQuestion and plainAnswer, so two items that differ
 * only in flags, phases, owner or media count as equal and share a hash bucket.
 */
package de.obviza.sync2.ui.librarymanagement.model;

import java.io.Serializable;

/**
 * Every field is a plain property with a getter and a setter that neither validates nor changes
 * the value; only equals, hashCode and isHeader hold logic.
 */
public class CardItem extends CardInfo implements Serializable {

    private String id;
    private boolean activeNormal;
    /**
     * Each Prev flag is a separate field that no setter touches alongside its current flag, so
     * callers must set both themselves.
     */
    private boolean activeNormalPrev;
    private boolean activeOpposite;
    private boolean activeOppositePrev;
    /**
     * Both phase numbers are stored unchecked, so any int, negative included, is accepted.
     */
    private int oppositePhase;
    private int normalPhase;
    private String qaIdNormal;
    private String ownerId;
    private String plainQuestion;
    private String plainAnswer;
    private String questionMedia;
    private String answerMedia;
    private String questionPicture;
    private String answerPicture;
    private String questionAnswerId;

    public String getPlainQuestion() {
        return plainQuestion;
    }

    public void setPlainQuestion(String plainQuestion) {
        this.plainQuestion = plainQuestion;
    }

    public String getPlainAnswer() {
        return plainAnswer;
    }

    public void setPlainAnswer(String plainAnswer) {
        this.plainAnswer = plainAnswer;
    }
    public String getQuestionAnswerId() {
        return questionAnswerId;
    }

    public void setQuestionAnswerId(String questionAnswerId) {
        this.questionAnswerId = questionAnswerId;
    }

    public String getQaIdNormal() {
        return qaIdNormal;
    }

    public void setQaIdNormal(String qaIdNormal) {
        this.qaIdNormal = qaIdNormal;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isActiveNormal() {
        return activeNormal;
    }

    public void setActiveNormal(boolean activeNormal) {
        this.activeNormal = activeNormal;
    }

    public boolean isActiveNormalPrev() {
        return activeNormalPrev;
    }

    public void setActiveNormalPrev(boolean activeNormalPrev) {
        this.activeNormalPrev = activeNormalPrev;
    }

    public boolean isActiveOpposite() {
        return activeOpposite;
    }

    public void setActiveOpposite(boolean activeOpposite) {
        this.activeOpposite = activeOpposite;
    }

    public boolean isActiveOppositePrev() {
        return activeOppositePrev;
    }

    public void setActiveOppositePrev(boolean activeOppositePrev) {
        this.activeOppositePrev = activeOppositePrev;
    }

    public int getOppositePhase() {
        return oppositePhase;
    }

    public void setOppositePhase(int oppositePhase) {
        this.oppositePhase = oppositePhase;
    }

    public int getNormalPhase() {
        return normalPhase;
    }

    public void setNormalPhase(int normalPhase) {
        this.normalPhase = normalPhase;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getQuestionMedia() {
        return questionMedia;
    }

    public void setQuestionMedia(String questionMedia) {
        this.questionMedia = questionMedia;
    }

    public String getAnswerMedia() {
        return answerMedia;
    }

    public void setAnswerMedia(String answerMedia) {
        this.answerMedia = answerMedia;
    }

    public String getQuestionPicture() {
        return questionPicture;
    }

    public void setQuestionPicture(String questionPicture) {
        this.questionPicture = questionPicture;
    }

    public String getAnswerPicture() {
        return answerPicture;
    }

    public void setAnswerPicture(String answerPicture) {
        this.answerPicture = answerPicture;
    }

    /**
     * Fixed false, so code that branches on isHeader treats every CardItem as a card row.
     */
    @Override
    public boolean isHeader() {
        return false;
    }

    /**
     * Only id, plainQuestion and plainAnswer are compared; changing which fields count here also
     * requires changing hashCode to keep the two consistent.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        // getClass rather than instanceof means an instance of a subclass of CardItem never equals
        // a plain CardItem, even with the same id and texts.
        if (o == null || getClass() != o.getClass()) return false;

        CardItem cardItem = (CardItem) o;

        // Null-safe comparison: two null ids count as equal, and a null id never equals a non-null
        // one.
        if (id != null ? !id.equals(cardItem.id) : cardItem.id != null) return false;
        if (plainQuestion != null ? !plainQuestion.equals(cardItem.plainQuestion) : cardItem.plainQuestion != null)
            return false;
        if (plainAnswer != null ? !plainAnswer.equals(cardItem.plainAnswer) : cardItem.plainAnswer != null)
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals. Example with id "a" and both texts null: 97, then
        // 31*97 = 3007, then 31*3007 = 93217. All three null gives 0.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (plainQuestion != null ? plainQuestion.hashCode() : 0);
        result = 31 * result + (plainAnswer != null ? plainAnswer.hashCode() : 0);
        return result;
    }
}
