/*
 * Maps one result of a cards test to a row of the testResult table and converts it to and from the
 * CardsTestResult transfer object. The row refers to its test only through the testId string, not
 * through an ORMLite foreign field. Dates are held as epoch milliseconds. Both constructors set
 * modifiedOn: one from the test date and one from the DTO's modification date. getCardsTestResult
 * does not carry modifiedOn back into the DTO.
 */
package de.obviza.sync2.db.content.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import de.obviza.sync2.db.content.dao.TestResultDao;
import de.obviza.sync2.dto.ContentType;
import de.obviza.sync2.dto.test.CardsTestResult;

import java.util.Date;

@DatabaseTable(daoClass = TestResultDao.class, tableName = TestResultEntity.TABLE_NAME)
public class TestResultEntity extends BaseEntity {

    public static final String TABLE_NAME = "testResult";

    public static final String TEST_ID = "testId";
    public static final String CARDS_PRACTICED = "cardsPracticed";
    public static final String CARDS_ANSWERED_RIGHT = "cardsAnsweredRight";
    public static final String TOTAL_CARDS_IN_TEST = "totalCardsInTest";
    public static final String TEST_DATE = "testDate";
    public static final String LEARN_DIRECTION = "learnDirection";

    @DatabaseField(columnName = TEST_ID)
    private String testId;

    /**
     * The counts are Integer, so a null count from the DTO or the constructor is kept and stored
     * as a null column instead of 0.
     */
    @DatabaseField(columnName = CARDS_PRACTICED)
    private Integer cardsPracticed;

    @DatabaseField(columnName = CARDS_ANSWERED_RIGHT)
    private Integer cardsAnsweredRight;

    @DatabaseField(columnName = TOTAL_CARDS_IN_TEST)
    private Integer totalCardsInTest;

    @DatabaseField(columnName = TEST_DATE)
    private long testDate;

    public TestResultEntity() {

    }

    /**
     * Sets modifiedOn to testDate, so a result recorded at 5000 ms also reports 5000 as its
     * modification time.
     */
    public TestResultEntity(
            String id,
            String ownerId,
            String testId,
            Integer cardsPracticed,
            Integer cardsAnsweredRight,
            Integer totalCardsInTest,
            long testDate) {

        super(id);
        this.ownerId = ownerId;
        this.testId = testId;
        this.cardsPracticed = cardsPracticed;
        this.cardsAnsweredRight = cardsAnsweredRight;
        this.totalCardsInTest = totalCardsInTest;
        this.testDate = testDate;
        this.modifiedOn = testDate;
    }

    /**
     * Unlike TestEntity, this constructor reads the test date and the modification date without
     * null checks. Both must be present on the DTO, or a NullPointerException is thrown.
     */
    public TestResultEntity(String id, String ownerId, CardsTestResult CardsTestResult) {
        super(id);
        this.ownerId = ownerId;
        this.testId = CardsTestResult.getTestId();
        this.cardsPracticed = CardsTestResult.getCardsPracticed();
        this.cardsAnsweredRight = CardsTestResult.getCardsAnsweredRight();
        this.totalCardsInTest = CardsTestResult.getTotalCardsInTest();
        this.testDate = CardsTestResult.getTestDate().getTime();
        this.modifiedOn = CardsTestResult.getModificationDate().getTime();
    }

    /**
     * Copies owner, test id, counts and test date into a new DTO. The row id and modifiedOn are
     * not carried over.
     */
    public CardsTestResult getCardsTestResult() {
        CardsTestResult CardsTestResult = new CardsTestResult();
        CardsTestResult.setOwnerId(this.getOwnerId());
        CardsTestResult.setTestId(this.getTestId());
        CardsTestResult.setCardsPracticed(this.getCardsPracticed());
        CardsTestResult.setCardsAnsweredRight(this.getCardsAnsweredRight());
        CardsTestResult.setTotalCardsInTest(this.getTotalCardsInTest());
        CardsTestResult.setTestDate(new Date(this.getTestDate()));
        return CardsTestResult;
    }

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

    public long getTestDate() {
        return testDate;
    }

    public void setTestDate(long testDate) {
        this.testDate = testDate;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.CARDS_TEST_RESULT;
    }

    @Override
    public String getEntityId() {
        // Reads the inherited id field directly, where TestEntity goes through getId.
        return this.id;
    }

}
