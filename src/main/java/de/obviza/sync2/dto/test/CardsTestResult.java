/*
 * Records a test outcome as counts, a test date, a test id and an owner id, extending
 * BaseContentBusinessObject. Every field starts null, and the setters store values without checks.
 */
package de.obviza.sync2.dto.test;

import de.obviza.sync2.dto.BaseContentBusinessObject;

import java.util.Date;

public class CardsTestResult extends BaseContentBusinessObject {

    private String ownerId;

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    /**
     * The three counters are separate Integer fields; nothing here keeps cardsAnsweredRight at or
     * below cardsPracticed or totalCardsInTest, and any of them may be null, so a caller dividing
     * one by another must handle both null and zero.
     */
    private Integer cardsPracticed;

    private Date testDate;

    private Integer totalCardsInTest;

    private Integer cardsAnsweredRight;

    private String testId;

    public String getTestId() {
        return testId;
    }

    public void setTestId(String testId) {
        this.testId = testId;
    }

    public Integer getCardsPracticed() {
        return cardsPracticed;
    }

    public void setCardsPracticed(Integer cardsPracticed) {
        this.cardsPracticed = cardsPracticed;
    }

    public Integer getCardsAnsweredRight() {
        return cardsAnsweredRight;
    }

    public void setCardsAnsweredRight(Integer cardsAnsweredRight) {
        this.cardsAnsweredRight = cardsAnsweredRight;
    }

    public Integer getTotalCardsInTest() {
        return totalCardsInTest;
    }

    public void setTotalCardsInTest(Integer totalCardsInTest) {
        this.totalCardsInTest = totalCardsInTest;
    }

    public Date getTestDate() {
        return testDate;
    }

    public void setTestDate(Date testDate) {
        this.testDate = testDate;
    }
}
