/*
 * Plain bean for the progress of one learn direction on a card: phase, due, modified and practiced
 * dates, question answer id and owner id.
 */
package de.obviza.sync2.dto;

import java.util.Date;

public class CardLearningProgress extends BaseBusinessObject {
    /**
     * A primitive, so it reads 0 until set, while the Date and String fields read null.
     */
    private int phase;
    private Date dueDate;
    private Date modifiedTime;
    private Date practicedDate;
    private String questionAnswerId;
    private String ownerId;

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public int getPhase() {
        return phase;
    }

    public void setPhase(int phase) {
        this.phase = phase;
    }

    public Date getDueDate() {
        return dueDate;
    }

    public void setDueDate(Date dueDate) {
        this.dueDate = dueDate;
    }

    public Date getModifiedTime() {
        return modifiedTime;
    }

    public void setModifiedTime(Date modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public Date getPracticedDate() {
        return practicedDate;
    }

    public void setPracticedDate(Date practicedDate) {
        this.practicedDate = practicedDate;
    }

    public String getQuestionAnswerId() {
        return questionAnswerId;
    }

    public void setQuestionAnswerId(String questionAnswerId) {
        this.questionAnswerId = questionAnswerId;
    }
}
