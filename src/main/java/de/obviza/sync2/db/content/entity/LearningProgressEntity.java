/*
 * Persists one card's learning progress in "card_learning_progress": phase, due date, practiced
 * date and learn direction, keyed in BaseEntity by the question-answer id. updateFields copies
 * values in from a CardLearningProgress DTO, getCardLearningProgress builds a DTO from the stored
 * values, and getDefaultLearningProgress creates the starting record for a new card in one
 * direction.
 */
package de.obviza.sync2.db.content.entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import de.obviza.sync2.db.content.dao.LearningProgressDAO;
import de.obviza.sync2.dto.CardLearningProgress;
import de.obviza.sync2.dto.ContentType;
import de.obviza.sync2.dto.LearnDirection;
import de.obviza.sync2.util.DateUtil;
import de.obviza.sync2.util.SystemDate;

import java.io.Serializable;
import java.util.Date;

@DatabaseTable(daoClass = LearningProgressDAO.class, tableName = LearningProgressEntity.TABLE_NAME)
public class LearningProgressEntity extends BaseEntity implements Serializable {

	public LearningProgressEntity() {
		super();
	}

	/**
	 * Uses the given id as both the BaseEntity id and questionAnswerId, so the two start out
	 * equal.
	 */
	public LearningProgressEntity(String id) {
		super(id);
		this.questionAnswerId = id;
	}

	public LearningProgressEntity(CardLearningProgress cardLearningProgress) {
		super(cardLearningProgress.getQuestionAnswerId());
		this.questionAnswerId = cardLearningProgress.getQuestionAnswerId();
		updateFields(cardLearningProgress);
	}

	/**
	 * Owner and phase are always overwritten. Due, modified and practiced dates are copied only
	 * when the DTO's Date is non-null, so a null keeps the stored value instead of resetting it to
	 * 0. Learn direction and question-answer id are left untouched.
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
	 * The stored longs become Dates through new Date(long), so they are epoch milliseconds, and an
	 * unset value of 0 becomes the epoch Date rather than null. Learn direction is not carried
	 * into the DTO.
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
	 * BOTH throws, so callers must create a separate record for each single direction; a null
	 * direction fails on the equals call. The new record has phase 1, modifiedOn now, the due date
	 * set to the current time passed through DateUtil.getMidnight, and practicedDate left at 0.
	 */
	public static LearningProgressEntity getDefaultLearningProgress(String questionAnswerId, LearnDirection learnDirection) {
		if (learnDirection.equals(LearnDirection.BOTH)) {
			throw new RuntimeException("BOTH is not valid learn direction");
		}
		LearningProgressEntity result = new LearningProgressEntity(questionAnswerId);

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
	public static final String TABLE_NAME = "card_learning_progress";
	public final static String QUESTION_ANSWER_ID = "question_answer_id";
	public final static String LEARN_DIRECTION = "learn_direction";
	public final static String PHASE = "phase";
	public final static String DUE_DATE = "due_date";
	public final static String PRACTICED_DATE = "practiced_date";

	/**
	 * Indexed column. The constructors here fill it with the same value as the BaseEntity id.
	 */
	@DatabaseField(columnName = QUESTION_ANSWER_ID, index = true)
	private String questionAnswerId;

	/**
	 * Stored as the enum constant's name, so renaming a LearnDirection constant makes existing
	 * rows unreadable.
	 */
	@DatabaseField(columnName = LEARN_DIRECTION, dataType = DataType.ENUM_STRING)
	private LearnDirection learnDirection;

	@DatabaseField(columnName = PHASE)
	private int phase;

	@DatabaseField(columnName = DUE_DATE)
	private long dueDate;

	@DatabaseField(columnName = PRACTICED_DATE)
	private long practicedDate;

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
}
