/*
 * Describes a card test: its name, dates, result, the cards it covers, the subject content, a
 * share link, a shared test reference, a learn direction and an owner, on top of
 * BaseBusinessObject. Every field starts null, and each getter and setter stores and returns the
 * reference unchanged, with no validation or copying.
 */
package de.obviza.sync2.dto.test;

import de.obviza.sync2.dto.BaseBusinessObject;
import de.obviza.sync2.dto.IdToOwner;
import de.obviza.sync2.dto.LearnDirection;

import java.util.Date;
import java.util.List;

public class CardsTest extends BaseBusinessObject {

    /**
     * ownerId is a plain String, while the card, subject content and shared test references use
     * IdToOwner.
     */
    private String ownerId;

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    private String testName;
    private Date testDate;
    private Date createdDate;
    /**
     * Integer wrapper, so a test without a result returns null rather than 0.
     */
    private Integer examResult;
    /**
     * The getter returns the stored List itself, so adding or removing elements through it changes
     * this test; it is null until setCardIds is called.
     */
    private List<IdToOwner> cardIds;
    private IdToOwner subjectContentId;
    private String shareLink;
    private IdToOwner sharedTestId;

    private LearnDirection direction;

    private Date modificationDate;

    public IdToOwner getSharedTestId() {
        return sharedTestId;
    }

    public void setSharedTestId(IdToOwner sharedTestId) {
        this.sharedTestId = sharedTestId;
    }

    public String getTestName() {
        return testName;
    }

    public void setTestName(String testName) {
        this.testName = testName;
    }

    public Date getTestDate() {
        return testDate;
    }

    public void setTestDate(Date testDate) {
        this.testDate = testDate;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public Integer getExamResult() {
        return examResult;
    }

    public void setExamResult(Integer examResult) {
        this.examResult = examResult;
    }

    public List<IdToOwner> getCardIds() {
        return cardIds;
    }

    public void setCardIds(List<IdToOwner> cardIds) {
        this.cardIds = cardIds;
    }

    public IdToOwner getSubjectContentId() {
        return subjectContentId;
    }

    public void setSubjectContentId(IdToOwner subjectContentId) {
        this.subjectContentId = subjectContentId;
    }

    public String getShareLink() {
        return shareLink;
    }

    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }

    public LearnDirection getDirection() {
        return direction;
    }

    public void setDirection(LearnDirection direction) {
        this.direction = direction;
    }

    public Date getModificationDate() {
        return modificationDate;
    }

    public void setModificationDate(Date modificationDate) {
        this.modificationDate = modificationDate;
    }
}
