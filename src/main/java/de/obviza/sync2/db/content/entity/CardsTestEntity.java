/*
 * ORMLite row in cardsForTest linking a test id to a card, which is named by the two strings card
 * id and owner id. Unlike the content entities it does not extend BaseEntity and keeps its own
 * string key.
 */
package de.obviza.sync2.db.content.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import de.obviza.sync2.db.content.dao.CardsTestDao;

@DatabaseTable(tableName = CardsTestEntity.TABLE_NAME,
        daoClass = CardsTestDao.class)
public class CardsTestEntity {

    public static final String TABLE_NAME = "cardsForTest";
    public static final String ID = "_id";
    public static final String TEST_ID = "testId";
    public static final String CARD_ID = "cardId";
    public static final String CARD_OWNER_ID = "cardOwnerId";

    /**
     * Nothing here generates the key; it is set only through the four-argument constructor or
     * setId.
     */
    @DatabaseField(id = true, columnName = ID)
    private String id;

    @DatabaseField(columnName = TEST_ID)
    private String testId;

    /**
     * Plain string columns, not a foreign field, so reading a row loads no CardEntity, and the
     * pair cardId/cardOwnerId must be matched by hand.
     */
    @DatabaseField(columnName = CARD_ID)
    private String cardId;

    @DatabaseField(columnName = CARD_OWNER_ID)
    private String cardOwnerId;

    /**
     * ORMLite builds instances through this constructor and then fills the fields from the row.
     */
    public CardsTestEntity() {}

    public CardsTestEntity(String id, String testId, String cardId, String cardOwnerId) {
        this.id = id;
        this.testId = testId;
        this.cardId = cardId;
        this.cardOwnerId = cardOwnerId;
    }


    public String getTestId() {
        return testId;
    }

    public void setTestId(String testId) {
        this.testId = testId;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getCardOwnerId() {
        return cardOwnerId;
    }

    public void setCardOwnerId(String cardOwnerId) {
        this.cardOwnerId = cardOwnerId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
