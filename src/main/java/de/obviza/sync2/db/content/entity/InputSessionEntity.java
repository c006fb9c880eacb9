/*
 * Maps one row of the "input_session" table: a session id and subject id, the subject's name, a
 * card count, and creation and last-share times. The public column-name constants are the same
 * strings the field annotations use, so DAO queries can refer to them. Instances are either built
 * empty when ORMLite reads rows, or built with session, subject and creation time, with the other
 * columns filled through setters.
 */
package de.obviza.sync2.db.content.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import de.obviza.sync2.db.content.dao.InputSessionDao;

@DatabaseTable(daoClass = InputSessionDao.class, tableName = InputSessionEntity.TABLE_NAME)
public class InputSessionEntity {

	public final static String TABLE_NAME = "input_session";

	public final static String ID = "_id";

	public final static String SESSION_ID = "session_id";

	public final static String SUBJECT_ID = "subject_id";

	public final static String CARDS_COUNT = "cards_count";

	public final static String CREATED_DATE = "created_date";

	public final static String LAST_SHARE_DATE = "last_share_date";

	public final static String SUBJECT_NAME = "subject_name";

	/**
	 * The database generates this key on insert, so a new instance holds 0 until it has been
	 * persisted or read back.
	 */
	@DatabaseField(generatedId = true, columnName = ID)
	private int id;

	@DatabaseField(columnName = SESSION_ID)
	private String sessionId;

	@DatabaseField(columnName = SUBJECT_ID)
	private String subjectId;

	@DatabaseField(columnName = CARDS_COUNT)
	private int cardsCount;

	@DatabaseField(columnName = SUBJECT_NAME)
	private String subjectName;

	@DatabaseField(columnName = CREATED_DATE)
	private long createdDate;

	@DatabaseField(columnName = LAST_SHARE_DATE)
	private long lastShareDate;

	/**
	 * ORMLite needs this no-argument constructor to build instances when it reads rows.
	 */
	public InputSessionEntity() {
	};

	/**
	 * Leaves cardsCount and lastShareDate at 0 and subjectName null. The id is assigned only on
	 * insert.
	 */
	public InputSessionEntity(String sessionId, String subjectId, long createdDate) {
		super();
		this.sessionId = sessionId;
		this.subjectId = subjectId;
		this.createdDate = createdDate;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	public int getCardsCount() {
		return cardsCount;
	}

	public void setCardsCount(int cardsCount) {
		this.cardsCount = cardsCount;
	}

	public long getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(long createdDate) {
		this.createdDate = createdDate;
	}

	public long getLastShareDate() {
		return lastShareDate;
	}

	public void setLastShareDate(long lastShareDate) {
		this.lastShareDate = lastShareDate;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

}
