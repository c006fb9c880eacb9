/*
 * Records one practice event per row in "practiceStatistics": the card id, the ChangeReason type,
 * a change timestamp, the number of letters typed and a prepare-for-test flag. Every instance gets
 * a fresh random UUID id in the no-argument constructor, and that id is also the entity id. Each
 * event therefore becomes its own row, and nothing here merges events.
 */
package de.obviza.sync2.db.content.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import de.obviza.sync2.db.content.dao.PracticeStatisticsDao;
import de.obviza.sync2.dto.ChangeReason;
import de.obviza.sync2.dto.ContentType;

import java.util.UUID;

@DatabaseTable(daoClass = PracticeStatisticsDao.class, tableName = PracticeStatisticsEntity.TABLE_NAME)
public class PracticeStatisticsEntity extends BaseEntity {

	public PracticeStatisticsEntity() {
		// Runs for every instance, including those built by the full constructor through this().
		id = UUID.randomUUID().toString();
	}

	@Override
	public ContentType getContentType() {
		return ContentType.PRACTICE_STATISTICS;
	}

	/**
	 * The table name in the database.
	 */
	public static final String TABLE_NAME = "practiceStatistics";
	public final static String TYPE = "type";
	/**
	 * Despite the constant's name, this maps to the "changeDate" column behind the changeDate
	 * field, not BaseEntity's modifiedOn.
	 */
	public final static String MODIFICATION_DATE = "changeDate";
	public final static String CARD_ID = "cardId";
	public final static String TYPED_LETTERS = "typedLetters";
	public final static String PREPARE_FOR_TEST = "prepareForTest";

	@DatabaseField(columnName = CARD_ID)
	private String cardId;

	/**
	 * Unlike the ENUM_STRING enum fields in the other entities, no dataType is set, so storage
	 * follows ORMLite's default handling for enums.
	 */
	@DatabaseField(columnName = TYPE)
	private ChangeReason type;

	@DatabaseField(columnName = MODIFICATION_DATE)
	private long changeDate;

	@DatabaseField(columnName = TYPED_LETTERS)
	private int typedLetters;

	/**
	 * The column is false when an insert leaves it out.
	 */
	@DatabaseField(columnName = PREPARE_FOR_TEST, defaultValue="0")
	private boolean prepareForTest;

	/**
	 * Calling this() first assigns the UUID id before the event fields are set.
	 */
	public PracticeStatisticsEntity(String cardId, ChangeReason type, long changeDate, int typedLetters, boolean prepareForTest) {
		this();
		this.cardId = cardId;
		this.type = type;
		this.changeDate = changeDate;
		this.typedLetters = typedLetters;
		this.prepareForTest = prepareForTest;
	}

	public String getCardId() {
		return cardId;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public ChangeReason getType() {
		return type;
	}

	public void setType(ChangeReason type) {
		this.type = type;
	}

	public long getChangeDate() {
		return changeDate;
	}

	public void setChangeDate(long changeDate) {
		this.changeDate = changeDate;
	}

	public int getTypedLetters() {
		return typedLetters;
	}

	public void setTypedLetters(int typedLetters) {
		this.typedLetters = typedLetters;
	}

	public boolean isPrepareForTest() {
		return prepareForTest;
	}

	public void setPrepareForTest(boolean prepareForTest) {
		this.prepareForTest = prepareForTest;
	}

	@Override
	public String getEntityId() {
		return id;
	}
}
