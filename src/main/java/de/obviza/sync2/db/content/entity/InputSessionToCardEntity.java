/*
 * Join row in "input_session_to_card" that pairs one input session id with one card id, both held
 * as strings, under a generated integer key. A session with several cards takes one row per card.
 */
package de.obviza.sync2.db.content.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import de.obviza.sync2.db.content.dao.InputSessionToCardDao;

@DatabaseTable(daoClass = InputSessionToCardDao.class, tableName = InputSessionToCardEntity.TABLE_NAME)
public class InputSessionToCardEntity {

	public final static String TABLE_NAME = "input_session_to_card";

	public final static String ID = "_id";

	public final static String INPUT_SESSION_ID = "input_session_id";

	public final static String CARD_ID = "card_id";

	/**
	 * There is no setter, so only ORMLite assigns this key, on insert or when it reads a row.
	 */
	@DatabaseField(columnName = ID, generatedId = true)
	private int id;

	@DatabaseField(columnName = INPUT_SESSION_ID)
	private String inputSessionId;

	@DatabaseField(columnName = CARD_ID)
	private String cardId;

	public InputSessionToCardEntity() {
	}

	/**
	 * The id stays 0 until the row is inserted.
	 */
	public InputSessionToCardEntity(String inputSessionId, String cardId) {
		super();
		this.inputSessionId = inputSessionId;
		this.cardId = cardId;
	}

	public int getId() {
		return id;
	}

	public String getInputSessionId() {
		return inputSessionId;
	}

	public void setInputSessionId(String inputSessionId) {
		this.inputSessionId = inputSessionId;
	}

	public String getCardId() {
		return cardId;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

}
