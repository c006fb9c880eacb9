package de.obviza.sync2.db.content.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import de.obviza.sync2.db.content.dao.AchievementDAO;

/**
 * Row of the achievement table. It does not extend BaseEntity, so it carries no sync content type
 * or owner.
 */
@DatabaseTable(daoClass = AchievementDAO.class, tableName = AchievementEntity.TABLE_NAME)
public class AchievementEntity {

	public static final String TABLE_NAME = "achievement";

	public static final String ID = "_id";
	public static final String MOBILE_STATUS = "mobile_status";
	public static final String BACKEND_STATUS = "backend_status";
	public static final String GOAL_ID = "goal_id";
	public static final String NOT_FINISHED_ICON_ID = "not_finished_icon_id";
	/**
	 * The column name differs from the constant's name, so raw queries must use the constant and
	 * not a guessed name.
	 */
	public static final String FINISHED_ICON_ID = "finished_icon_id_goal_id";
	public static final String GOAL_REWORD = "goal_reword";
	public static final String PREMIUM_FEATURE = "premium_feature";

	/**
	 * The id is assigned by the database on insert. Set it yourself only when updating an existing
	 * row.
	 */
	@DatabaseField(columnName = ID, generatedId = true)
	private int id;

	@DatabaseField(columnName = MOBILE_STATUS)
	private boolean mobileStatus;

	@DatabaseField(columnName = BACKEND_STATUS)
	private boolean backendStatus;

	@DatabaseField(columnName = GOAL_ID)
	private String goalId;

	@DatabaseField(columnName = NOT_FINISHED_ICON_ID)
	private String notFinishedIconId;

	@DatabaseField(columnName = FINISHED_ICON_ID)
	private String finishedIconId;

	@DatabaseField(columnName = GOAL_REWORD)
	private String goalReword;

	/**
	 * Primitive booleans read false when unset, so absent values are indistinguishable from false.
	 */
	@DatabaseField(columnName = PREMIUM_FEATURE)
	private boolean premiumFeature;

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * @return the mobileStatus
	 */
	public boolean getMobileStatus() {
		return mobileStatus;
	}

	/**
	 * @param mobileStatus the mobileStatus to set
	 */
	public void setMobileStatus(boolean mobileStatus) {
		this.mobileStatus = mobileStatus;
	}

	public boolean getBackendStatus() {
		return backendStatus;
	}

	public void setBackendStatus(boolean backendStatus) {
		this.backendStatus = backendStatus;
	}

	/**
	 * @return whether this is a premium feature
	 */
	public boolean isPremiumFeature() {
		return premiumFeature;
	}

	/**
	 * @param premiumFeature whether this is a premium feature
	 */
	public void setPremiumFeature(boolean premiumFeature) {
		this.premiumFeature = premiumFeature;
	}

	/**
	 * @return the goal id
	 */
	public String getGoalId() {
		return goalId;
	}

	/**
	 * sets the goal id
	 * @param goalId id to be set
	 */
	public void setGoalId(String goalId) {
		this.goalId = goalId;
	}

	/**
	 * @return the not finished icon id
	 */
	public String getNotFinishedIconId() {
		return notFinishedIconId;
	}

	/**
	 * @param notFinishedIconId the not finished icon id
	 */
	public void setNotFinishedIconId(String notFinishedIconId) {
		this.notFinishedIconId = notFinishedIconId;
	}

	public String getFinishedIconId() {
		return finishedIconId;
	}

	public void setFinishedIconId(String finishedIconId) {
		this.finishedIconId = finishedIconId;
	}


	/**
	 * @return the goal reword
	 */
	public String getGoalReword() {
		return goalReword;
	}


	/**
	 * @param goalReword the goal reword to set
	 */
	public void setGoalReword(String goalReword) {
		this.goalReword = goalReword;
	}
}
