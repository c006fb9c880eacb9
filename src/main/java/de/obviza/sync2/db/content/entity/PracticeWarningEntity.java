/*
 * Stores leaderboard warnings in "practice_warning". Each row has a caller-supplied id, a
 * LeaderBoardWarningType stored by name, and BaseEntity's modifiedOn as its timestamp. The class
 * converts to and from the LeaderBoardWarning DTO.
 */
package de.obviza.sync2.db.content.entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import de.obviza.sync2.db.content.dao.PracticeWarningDao;
import de.obviza.sync2.dto.ContentType;
import de.obviza.sync2.dto.LeaderBoardWarning;

import java.util.Date;

@DatabaseTable(daoClass = PracticeWarningDao.class, tableName = PracticeWarningEntity.TABLE_NAME)
public class PracticeWarningEntity extends BaseEntity {

	/**
	 * Package-private, so code outside this package builds instances only through the id-taking
	 * constructors.
	 */
	PracticeWarningEntity() {
		super();
	}

	public static final int MAX_WARNINGS = 4;

	public enum LeaderBoardWarningType {
		I_WAS_RIGHT_NO_TYPING,
		I_WAS_RIGHT_WITH_TYPING,
		TO_MUCH_CARDS
	}

	/**
	 * modifiedOn is set only when the DTO carries a date. Otherwise it keeps whatever BaseEntity
	 * initialised.
	 */
	public PracticeWarningEntity(String id, LeaderBoardWarning dto) {
		super(id);
		setType(dto.getWarningType());
		if (dto.getModificationDate() != null) {
			setModifiedOn(dto.getModificationDate().getTime());
		}
	}

	public PracticeWarningEntity(String id, LeaderBoardWarningType type) {
		super(id);
		setType(type);
	}

	@Override
	public ContentType getContentType() {
		return ContentType.LEADERBOARD_WARNING;
	}

	@Override
	public String getEntityId() {
		return id;
	}

	/**
	 * The modification time becomes a Date through new Date(long), so an unset value of 0 comes
	 * back as the epoch.
	 */
	public LeaderBoardWarning getLeaderboardWarning() {
		LeaderBoardWarning warning = new LeaderBoardWarning();
		warning.setModificationDate(new Date(getModifiedOn()));
		warning.setWarningType(getType());
		return warning;
	}

	/**
	 * The table name in the database.
	 */
	public static final String TABLE_NAME = "practice_warning";
	public final static String WARNING_TYPE = "type";

	/**
	 * Stored as the enum name, so renaming a LeaderBoardWarningType constant makes existing rows
	 * unreadable.
	 */
	@DatabaseField(columnName = WARNING_TYPE, dataType = DataType.ENUM_STRING)
	private LeaderBoardWarningType type;

	@Override
	public long getModifiedOn() {
		return modifiedOn;
	}

	@Override
	public void setModifiedOn(long modifiedOn) {
		this.modifiedOn = modifiedOn;
	}

	public LeaderBoardWarningType getType() {
		return type;
	}

	public void setType(LeaderBoardWarningType type) {
		this.type = type;
	}
}
