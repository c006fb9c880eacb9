/*
 * Table "card_learning_progress_tmp" has the same columns and DTO conversions as
 * LearningProgressEntity, plus a was_active flag. The copy constructor snapshots a
 * LearningProgressEntity field by field, including the inherited owner and modification time, and
 * records whether that progress was active. getDefaultLearningProgress builds a phase-1 starting
 * record just as the main entity does.
 */
package de.obviza.sync2.db.content.entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import de.obviza.sync2.db.content.dao.LearningProgressDAOTmp;
import de.obviza.sync2.dto.CardLearningProgress;
import de.obviza.sync2.dto.ContentType;
import de.obviza.sync2.dto.LearnDirection;
import de.obviza.sync2.util.DateUtil;
import de.obviza.sync2.util.SystemDate;

import java.io.Serializable;
import java.util.Date;

@DatabaseTable(daoClass = LearningProgressDAOTmp.class, tableName = LearningProgressEntityTmp.TABLE_NAME)
public class LearningProgressEntityTmp extends BaseEntity implements Serializable {

	public LearningProgressEntityTmp() {
		super();
	}

	/**
	 * Copies each mapped field of the source, and reads ownerId and modifiedOn directly from the
	 * inherited fields. The BaseEntity id is set to the question-answer id. A column added to
	 * LearningProgressEntity must also be copied here, or it is lost in the snapshot.
	 */
	public LearningProgressEntityTmp(LearningProgressEntity entity, boolean wasActive) {
		super(entity.getQuestionAnswerId());
		this.questionAnswerId = entity.getQuestionAnswerId();
		this.learnDirection = entity.getLearnDirection();
		this.phase = entity.getPhase();
		this.dueDate = entity.getDueDate();
		this.practicedDate = entity.getPracticedDate();

		this.ownerId = entity.ownerId;
		this.modifiedOn = entity.modifiedOn;

		// This is the only constructor that sets wasActive; all others leave it false.
		this.wasActive = wasActive;
	}

	/**
	 * Uses the id as both the BaseEntity id and questionAnswerId.
	 */
	public LearningProgressEntityTmp(String id) {
		super(id);
		this.questionAnswerId = id;
	}

	public LearningProgressEntityTmp(CardLearningProgress cardLearningProgress) {
		super(cardLearningProgress.getQuestionAnswerId());
		this.questionAnswerId = cardLearningProgress.getQuestionAnswerId();
		updateFields(cardLearningProgress);
	}

	/**
	 * Dates are copied only when the DTO's Date is non-null, while owner and phase are always
	 * overwritten. Learn direction and wasActive are not changed.
	 */
	public void updateFields(CardLearningProgress card) {
		ownerId = card.getOwnerId();
		if (card.getDueDate() != null) {
			setDueDate(card.getDueDate().getTime());
		}
		if (card.getModifiedTime() != null) {
			modifiedOn = card.getModifiedTime().getTime();
		}
		setPhase(card.getPhase());
		if (card.getPracticedDate() != null) {
			setPracticedDate(card.getPracticedDate().getTime());
		}
	}

	/**
	 * Converts epoch-millisecond longs to Dates, so a 0 value yields the epoch rather than null.
	 * Neither learnDirection nor wasActive goes into the DTO.
	 */
	public CardLearningProgress getCardLearningProgress() {
		CardLearningProgress c = new CardLearningProgress();
		c.setOwnerId(getOwnerId());
		c.setDueDate(new Date(getDueDate()));
		c.setModifiedTime(new Date(getModifiedOn()));
		c.setPhase(getPhase());
		c.setPracticedDate(new Date(getPracticedDate()));
		c.setQuestionAnswerId(getQuestionAnswerId());
		return c;
	}

	/**
	 * Rejects BOTH with a RuntimeException, and a null direction fails on equals. The record
	 * starts at phase 1, with modifiedOn now and the due date set to the current time passed
	 * through DateUtil.getMidnight. practicedDate and wasActive stay at their defaults.
	 */
	public static LearningProgressEntityTmp getDefaultLearningProgress(String questionAnswerId, LearnDirection learnDirection) {
		if (learnDirection.equals(LearnDirection.BOTH)) {
			throw new RuntimeException("BOTH is not valid learn direction");
		}
		LearningProgressEntityTmp result = new LearningProgressEntityTmp(questionAnswerId);

		result.setDueDate(DateUtil.getMidnight(SystemDate.getCurrentDate().getTime()));
		result.setQuestionAnswerId(questionAnswerId);
		result.setPhase(1);
		result.setModifiedOn(SystemDate.getCurrentDate().getTime());
		result.setLearnDirection(learnDirection);
		return result;
	}

	@Override
	public ContentType getContentType() {
		return ContentType.CARD_LEARNING_PROGRESS;
	}

	@Override
	public String getEntityId() {
		return getQuestionAnswerId();
	}

	/**
	 * The table name in the database.
	 */
	public static final String TABLE_NAME = "card_learning_progress_tmp";
	public final static String QUESTION_ANSWER_ID = "question_answer_id";
	public final static String LEARN_DIRECTION = "learn_direction";
	public final static String PHASE = "phase";
	public final static String DUE_DATE = "due_date";
	public final static String PRACTICED_DATE = "practiced_date";
	public final static String WAS_ACTIVE = "was_active";

	@DatabaseField(columnName = QUESTION_ANSWER_ID, index = true)
	private String questionAnswerId;

	/**
	 * Persisted by constant name, so a renamed LearnDirection constant breaks reading existing
	 * rows.
	 */
	@DatabaseField(columnName = LEARN_DIRECTION, dataType = DataType.ENUM_STRING)
	private LearnDirection learnDirection;

	@DatabaseField(columnName = PHASE)
	private int phase;

	@DatabaseField(columnName = DUE_DATE)
	private long dueDate;

	@DatabaseField(columnName = PRACTICED_DATE)
	private long practicedDate;

	/**
	 * Column only in this tmp table. It is set from the copy constructor's argument or through
	 * setWasActive.
	 */
	@DatabaseField(columnName = WAS_ACTIVE)
	private boolean wasActive;

	public String getQuestionAnswerId() {
		return questionAnswerId;
	}

	public void setQuestionAnswerId(String questionAnswerId) {
		this.questionAnswerId = questionAnswerId;
	}

	public LearnDirection getLearnDirection() {
		return learnDirection;
	}

	public void setLearnDirection(LearnDirection learnDirection) {
		this.learnDirection = learnDirection;
	}

	public int getPhase() {
		return phase;
	}

	public void setPhase(int phase) {
		this.phase = phase;
	}

	public long getDueDate() {
		return dueDate;
	}

	public void setDueDate(long dueDate) {
		this.dueDate = dueDate;
	}

	public long getPracticedDate() {
		return practicedDate;
	}

	public void setPracticedDate(long practicedDate) {
		this.practicedDate = practicedDate;
	}

	public boolean getWasActive() {
		return wasActive;
	}

	public void setWasActive(boolean wasActive) {
		this.wasActive = wasActive;
	}
}
