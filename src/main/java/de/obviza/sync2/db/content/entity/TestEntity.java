/*
 * Maps a cards test to one row of the testCards table for ORMLite and converts between that row
 * and the CardsTest transfer object. The CardsTest constructor flattens the shared-test and
 * subject id/owner pairs into four string columns and turns dates into epoch milliseconds.
 * getCardTest rebuilds the pairs and dates, but card ids are not stored in the row, so the caller
 * must supply them. The content type and entity id overrides mark the row as CARDS_TEST content
 * and use its row id as its entity id.
 */
package de.obviza.sync2.db.content.entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import de.obviza.sync2.db.content.dao.TestDao;
import de.obviza.sync2.dto.ContentType;
import de.obviza.sync2.dto.IdToOwner;
import de.obviza.sync2.dto.LearnDirection;
import de.obviza.sync2.dto.test.CardsTest;

import java.util.Date;
import java.util.List;

/**
 * Contains the Cards Test content.
 */
@DatabaseTable(daoClass = TestDao.class, tableName = TestEntity.TABLE_NAME)
public class TestEntity extends BaseEntity {

    public static final String TABLE_NAME = "testCards";
    public static final String SHARED_TEST_ID = "sharedId";
    public static final String SHARED_OWNER_ID = "sharedOwnerId";
    public static final String SUBJECT_ID = "subjectId";
    public static final String SUBJECT_OWNER_ID = "subjectOwnerId";
    public static final String TEST_NAME = "testName";
    public static final String TEST_DATE = "testDate";
    public static final String CREATED_DATE = "createdDate";
    public static final String EXAM_RESULT = "examResult";
    public static final String SHARED_LINK = "shareLink";
    public static final String LEARN_DIRECTION = "learnDirection";

    @DatabaseField(columnName = SHARED_TEST_ID)
    private String sharedId;

    public LearnDirection getLearnDirection() {
        return learnDirection;
    }

    public void setLearnDirection(LearnDirection learnDirection) {
        this.learnDirection = learnDirection;
    }

    @DatabaseField(columnName = SHARED_OWNER_ID)
    private String sharedOwnerId;

    @DatabaseField(columnName = SUBJECT_ID)
    private String subjectId;

    @DatabaseField(columnName = SUBJECT_OWNER_ID)
    private String subjectOwnerId;

    @DatabaseField(columnName = TEST_NAME)
    private String testName;

    /**
     * Dates are kept as epoch milliseconds, and 0 stands for a date that was null in the CardsTest
     * it came from.
     */
    @DatabaseField(columnName = TEST_DATE)
    private long testDate;

    @DatabaseField(columnName = CREATED_DATE)
    private long createdDate;

    @DatabaseField(columnName = EXAM_RESULT)
    private int examResult;

    /**
     * ENUM_STRING stores the constant's name rather than its ordinal, so reordering LearnDirection
     * constants is harmless, but rows written under a renamed constant no longer match it.
     */
    @DatabaseField(columnName = LEARN_DIRECTION, dataType = DataType.ENUM_STRING)
    private LearnDirection learnDirection;

    @DatabaseField(columnName = SHARED_LINK)
    private String shareLink;

    public TestEntity() {
    }

    /**
     * The DTO's getSharedTestId and getSubjectContentId must be non-null, because their id and
     * owner are read without checks and a null throws NullPointerException. A null test, created
     * or modification date is stored as 0.
     */
    public TestEntity(String id, String ownerId, CardsTest CardsTest) {
        super(id);
        this.ownerId = ownerId;
        this.sharedId = CardsTest.getSharedTestId().getId();
        this.sharedOwnerId = CardsTest.getSharedTestId().getOwnerId();
        this.subjectId = CardsTest.getSubjectContentId().getId();
        this.subjectOwnerId = CardsTest.getSubjectContentId().getOwnerId();
        this.testName = CardsTest.getTestName();
        this.testDate = CardsTest.getTestDate() == null ? 0 : CardsTest.getTestDate().getTime();
        this.createdDate = (CardsTest.getCreatedDate() == null) ? (0) : (CardsTest.getCreatedDate().getTime());
        this.examResult = CardsTest.getExamResult();
        this.learnDirection = CardsTest.getDirection();
        this.shareLink = CardsTest.getShareLink();
        // modifiedOn comes from the DTO's modification date here, while the raw-value constructor
        // copies createdDate instead.
        this.modifiedOn = CardsTest.getModificationDate() != null ? CardsTest.getModificationDate().getTime() : 0;
    }

    /**
     * Builds a row from raw column values. The shared owner also becomes the row's owner, and
     * modifiedOn starts equal to createdDate, so a test created at 1000 ms reports a modification
     * time of 1000.
     */
    public TestEntity(String id, String sharedId, String sharedOwnerId, String subjectId, String subjectOwnerId, String testName, long testDate,
                      long createdDate, int examResult, String shareLink, LearnDirection learnDirection) {
        super(id);
        this.ownerId = sharedOwnerId;
        this.sharedOwnerId = sharedOwnerId;
        this.sharedId = sharedId;
        this.subjectId = subjectId;
        this.subjectOwnerId = subjectOwnerId;
        this.testName = testName;
        this.testDate = testDate;
        this.createdDate = createdDate;
        this.examResult = examResult;
        this.shareLink = shareLink;
        this.modifiedOn = createdDate;
        this.learnDirection = learnDirection;
    }

    /**
     * Rebuilds the DTO from the columns plus the given card ids, which are set exactly as passed.
     * A date stored as 0 comes back as a Date at the epoch rather than null, and the DTO's
     * modification date is left unset.
     */
    public CardsTest getCardTest(List<IdToOwner> cards) {
        CardsTest test = new CardsTest();
        test.setOwnerId(this.ownerId);
        test.setSharedTestId(new IdToOwner(this.sharedId, this.sharedOwnerId));
        test.setSubjectContentId(new IdToOwner(this.subjectId, this.subjectOwnerId));


        test.setCardIds(cards);
        test.setTestName(this.testName);
        test.setTestDate(new Date(this.testDate));

        test.setCreatedDate(new Date(this.createdDate));
        test.setExamResult(this.examResult);
        test.setShareLink(this.shareLink);
        test.setDirection(this.learnDirection);

        return test;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.CARDS_TEST;
    }

    @Override
    public String getEntityId() {
        return this.getId();
    }

    public String getSharedId() {
        return sharedId;
    }

    public void setSharedId(String sharedId) {
        this.sharedId = sharedId;
    }

    public String getSharedOwnerId() {
        return sharedOwnerId;
    }

    public void setSharedOwnerId(String sharedOwnerId) {
        this.sharedOwnerId = sharedOwnerId;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubjectOwnerId() {
        return subjectOwnerId;
    }

    public void setSubjectOwnerId(String subjectOwnerId) {
        this.subjectOwnerId = subjectOwnerId;
    }

    public String getTestName() {
        return testName;
    }

    public void setTestName(String testName) {
        this.testName = testName;
    }

    public long getTestDate() {
        return testDate;
    }

    public void setTestDate(long testDate) {
        this.testDate = testDate;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    public int getExamResult() {
        return examResult;
    }

    public void setExamResult(int examResult) {
        this.examResult = examResult;
    }

    public String getShareLink() {
        return shareLink;
    }

    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }

}
