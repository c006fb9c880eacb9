/*
 * Stores one event in a card's learning history as an ORMLite row, and converts to and from the
 * CardHistoryEntry DTO. The static factories fill a Builder for each kind of event (answer,
 * prepare-for-test, activation, phase change), take the event time from SystemDate and choose a
 * ChangeReason. Builder.card also records the card's metadata and both learning-progress records
 * as Gson JSON strings, looked up through ContentDAOFactory DAOs, so building an entry needs the
 * database. getCardHistoryEntry reverses this by parsing the JSON columns with the same Date
 * adapter.
 */
package de.obviza.sync2.db.content.entity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import de.obviza.sync2.db.content.ContentDAOFactory;
import de.obviza.sync2.db.content.dao.CardHistoryEntryDAO;
import de.obviza.sync2.dto.CardHistoryEntry;
import de.obviza.sync2.dto.CardLearningProgress;
import de.obviza.sync2.dto.CardMetadata;
import de.obviza.sync2.dto.ChangeReason;
import de.obviza.sync2.dto.ContentType;
import de.obviza.sync2.dto.IdToOwner;
import de.obviza.sync2.dto.LearnDirection;
import de.obviza.sync2.request.DateTypeAdapter;
import de.obviza.sync2.util.SystemDate;

import java.sql.SQLException;
import java.util.Date;
import java.util.UUID;

@DatabaseTable(daoClass = CardHistoryEntryDAO.class, tableName = CardHistoryEntryEntity.TABLE_NAME)
public class CardHistoryEntryEntity extends BaseEntity {

    public static final String TABLE_NAME = "card_history";

    public final static String DUE_DATE = "due_date";
    public final static String EVENT_TIME = "event_time";
    public final static String QUESTION_ANSWER_ID = "question_answer_id";
    public final static String NEW_PHASE = "new_phase";
    public final static String OLD_PHASE = "old_phase";
    public final static String LEARN_DIRECTION = "learn_direction";
    public final static String CHANGE_REASON = "change_reason";
    public final static String STUDENT_ANSWER = "student_answer";
    public final static String PRACTICE_SESSION_ID = "practice_session_id";
    public final static String METADATA = "metadata";
    public final static String LEARNING_PROGRESS_NORMAL = "learning_progress_normal";
    public final static String LEARNING_PROGRESS_OPPOSITE = "learning_progress_opposite";
    public final static String SUBJECT_ID = "subject_id";
    public final static String CARD_ID = "card_id";
    public final static String TYPE = "type";

    /**
     * With foreignAutoRefresh, reading a row also loads the full CardEntity with a further query,
     * not just its id.
     */
    @DatabaseField(columnName = CARD_ID, foreign = true, foreignAutoRefresh = true)
    private CardEntity mCard;

    /**
     * Copied when Builder.card runs and never refreshed, so it holds the card's metadata as it was
     * at event time.
     */
    @DatabaseField(columnName = METADATA)
    private String cardMetadata; // JSON representation

    /**
     * Holds the Gson text "null" when no LearningProgressEntity existed for the normal
     * question-answer id; it parses back to a null progress.
     */
    @DatabaseField(columnName = LEARNING_PROGRESS_NORMAL)
    private String learningProgressNormal; // JSON representation

    @DatabaseField(columnName = LEARNING_PROGRESS_OPPOSITE)
    private String learningProgressOpposite; // JSON representation

    @DatabaseField(columnName = CHANGE_REASON)
    private ChangeReason mChangeReason;

    /**
     * Epoch milliseconds; boxed, so entries made through from or the factories always carry a
     * value, but the column itself may be null.
     */
    @DatabaseField(columnName = DUE_DATE)
    private Long mDueDate;

    /**
     * Epoch milliseconds. The factories take it from SystemDate; from copies it from the DTO.
     */
    @DatabaseField(columnName = EVENT_TIME)
    private Long mEventTime;

    @DatabaseField(columnName = LEARN_DIRECTION)
    private LearnDirection mLearnDirection;

    /**
     * Boxed so that rows can hold no phase; the activation factories pass their Integer arguments
     * through unchanged, including null.
     */
    @DatabaseField(columnName = NEW_PHASE)
    private Integer mNewPhase;

    @DatabaseField(columnName = OLD_PHASE)
    private Integer mOldPhase;

    @DatabaseField(columnName = PRACTICE_SESSION_ID)
    private String mPracticeSessionId;

    @DatabaseField(columnName = QUESTION_ANSWER_ID)
    private String mQuestionAnswerId;

    @DatabaseField(columnName = STUDENT_ANSWER)
    private String mStudentAnswer;

    @DatabaseField(columnName = SUBJECT_ID, foreign = true, foreignAutoRefresh = true)
    private SubjectEntity mSubject;

    /**
     * ENUM_STRING stores the constant's name in the "type" column, so renaming a
     * CardHistoryEntry.Type constant makes existing rows unreadable.
     */
    @DatabaseField(columnName = TYPE, dataType = DataType.ENUM_STRING)
    private CardHistoryEntry.Type mUserInputControl;

    /**
     * Each call order matters here: card() first sets the question-answer id and subject from the
     * card, then questionAnswerId() and subject() overwrite both with the DTO's values, even null
     * ones. Metadata and progress are recorded again from the current database state, not taken
     * from the DTO. getDueDate() and getEventTime() must be non-null, because getTime() is called
     * on them.
     */
    public static CardHistoryEntryEntity from(CardHistoryEntry cardHistoryEntry) {

        return new CardHistoryEntryEntity.Builder()
                .card(cardHistoryEntry.getCardIdToOwner())
                .changeReason(cardHistoryEntry.getChangeReason())
                .dueDate(cardHistoryEntry.getDueDate().getTime())
                .eventTime(cardHistoryEntry.getEventTime().getTime())
                .learnDirection(cardHistoryEntry.getLearnDirection())
                .newPhase(cardHistoryEntry.getNewPhase())
                .oldPhase(cardHistoryEntry.getOldPhase())
                .practiceSessionId(cardHistoryEntry.getPracticeSessionId())
                .questionAnswerId(cardHistoryEntry.getQuestionAnswerId())
                .studentAnswer(cardHistoryEntry.getStudentAnswer())
                .subject(cardHistoryEntry.getSubjectIdToOwner())
                .userInputControl(cardHistoryEntry.getUserInputControl())
                .build();
    }

    /**
     * The reason depends on the direction of phase movement: old 2 to new 3 gives
     * ANSWERED_CORRECTLY, while 3 to 3 or 3 to 1 gives ANSWERED_INCORRECTLY. oldPhase must be
     * non-null, as the comparison unboxes it.
     */
    public static CardHistoryEntryEntity createForAnswerProcessing(CardEntity card, LearnDirection learnDirection,
                                                                   PhaseEntity phase, Integer oldPhase, String studentAnswer, String practiceSessionId, CardHistoryEntry.Type type) {

        return new CardHistoryEntryEntity.Builder()
                .card(card)
                .changeReason(phase.getNumber() > oldPhase ?
                        ChangeReason.ANSWERED_CORRECTLY : ChangeReason.ANSWERED_INCORRECTLY)
                .dueDate(phase.getDueDate())
                .eventTime(SystemDate.getCurrentDate().getTime())
                .learnDirection(learnDirection)
                .newPhase(phase.getNumber())
                .oldPhase(oldPhase)
                .studentAnswer(studentAnswer)
                .practiceSessionId(practiceSessionId)
                .userInputControl(type)
                .build();
    }

    /**
     * Like createForAnswerProcessing, but the reason is always PREPARE_FOR_TEST, whichever way the
     * phase moved.
     */
    public static CardHistoryEntryEntity createForPrepareForTest(CardEntity card, LearnDirection learnDirection,
                                                                 PhaseEntity phase, Integer oldPhase, String studentAnswer, String practiceSessionId, CardHistoryEntry.Type type) {

        return new CardHistoryEntryEntity.Builder()
                .card(card)
                .changeReason(ChangeReason.PREPARE_FOR_TEST)
                .dueDate(phase.getDueDate())
                .eventTime(SystemDate.getCurrentDate().getTime())
                .learnDirection(learnDirection)
                .newPhase(phase.getNumber())
                .oldPhase(oldPhase)
                .studentAnswer(studentAnswer)
                .practiceSessionId(practiceSessionId)
                .userInputControl(type)
                .build();
    }

    /**
     * Leaves the student answer, practice session and input type null; the subject comes only from
     * the card.
     */
    public static CardHistoryEntryEntity createForActivationChange(CardEntity card, LearnDirection learnDirection,
                                                                   Integer oldPhase, Integer newPhase, long dueDate) {

        return new CardHistoryEntryEntity.Builder()
                .card(card)
                .learnDirection(learnDirection)
                .eventTime(SystemDate.getCurrentDate().getTime())
                .oldPhase(oldPhase)
                .newPhase(newPhase)
                .changeReason(ChangeReason.ACTIVATION_CHANGE)
                .dueDate(dueDate)
                .build();
    }

    public static CardHistoryEntryEntity createForActivation(CardEntity card, LearnDirection learnDirection,
                                                             Integer oldPhase, Integer newPhase, long dueDate) {

        // Builds the same entry as an activation change and then overrides only the reason, so the
        // two kinds differ in ChangeReason alone.
        CardHistoryEntryEntity entity = createForActivationChange(card, learnDirection, oldPhase, newPhase, dueDate);
        entity.mChangeReason = ChangeReason.ACTIVATED;
        return entity;
    }

    /**
     * Phase 1 counts as starting over: 4 to 1 gives RE_LEARNED, while 1 to 5 or 2 to 3 gives
     * SET_TO_LEARNED.
     */
    public static CardHistoryEntryEntity createForPhaseChange(CardEntity card, LearnDirection learnDirection,
                                                              int oldPhase, int newPhase, long dueDate) {

        return new CardHistoryEntryEntity.Builder()
                .card(card)
                .learnDirection(learnDirection)
                .eventTime(SystemDate.getCurrentDate().getTime())
                .oldPhase(oldPhase)
                .newPhase(newPhase)
                .changeReason(newPhase == 1 ? ChangeReason.RE_LEARNED : ChangeReason.SET_TO_LEARNED)
                .dueDate(dueDate)
                .build();
    }

    /**
     * Each new instance gets a random UUID, so every entry made by the Builder has its own id
     * before it is saved.
     */
    public CardHistoryEntryEntity() {
        id = UUID.randomUUID().toString();
    }

    /**
     * Builder class for easy creation of CardHistoryEntryEntity
     */
    public static class Builder {

        /**
         * The Builder changes this single instance in place, and build returns it without copying,
         * so calling setters after build alters the entity already returned.
         */
        private CardHistoryEntryEntity object = new CardHistoryEntryEntity();
        private Gson gson;

        public Builder() {
            // The Date adapter must match the one in getCardHistoryEntry, so that dates inside the
            // JSON columns survive the round trip.
            gson = new GsonBuilder().registerTypeAdapter(Date.class, new DateTypeAdapter()).create();
        }

        public Builder card(IdToOwner idToOwner) {
            // The card must exist locally: a null result from queryIdToOwner fails in
            // card(CardEntity) when it reads the question-answer id.
            return card(ContentDAOFactory.getCardDAO().queryIdToOwner(idToOwner.getId(), idToOwner.getOwnerId()));
        }

        /**
         * Records the card's state at this moment: the normal question-answer id, the metadata for
         * that id and the learning progress for both directions, all as JSON.
         */
        public Builder card(CardEntity cardEntity) {
            object.mCard = cardEntity;
            object.mQuestionAnswerId = cardEntity.getQuestionAnswerIdNormal();
            CardMetadata cardMetadata = CardMetadata.getInstance(cardEntity.getQuestionAnswerIdNormal());
            object.cardMetadata = gson.toJson(cardMetadata, CardMetadata.class);

            try {
                // Progress rows are keyed by question-answer id, one per learning direction; a
                // missing row gives null, which is written as JSON null.
                LearningProgressEntity normal = ContentDAOFactory.getLearningProgressDAO().queryForId(cardEntity.getQuestionAnswerIdNormal());
                LearningProgressEntity opposite = ContentDAOFactory.getLearningProgressDAO().queryForId(cardEntity.getQuestionAnswerIdOpposite());
                object.learningProgressNormal = gson.toJson((normal != null) ? normal.getCardLearningProgress() : null, CardLearningProgress.class);
                object.learningProgressOpposite = gson.toJson((opposite != null) ? opposite.getCardLearningProgress() : null, CardLearningProgress.class);

            } catch (SQLException e) {
                // Wrapped as unchecked so that the fluent builder methods need no throws clause;
                // one failed query aborts the whole build.
                throw new RuntimeException(e);
            }

            // A card without a subject keeps any subject set earlier on this Builder.
            if (cardEntity.getSubject() != null) {
                object.mSubject = cardEntity.getSubject();
            }

            return this;
        }

        public Builder changeReason(ChangeReason changeReason) {
            object.mChangeReason = changeReason;
            return this;
        }

        public Builder dueDate(Long dueDate) {
            object.mDueDate = dueDate;
            return this;
        }

        public Builder eventTime(Long eventTime) {
            object.mEventTime = eventTime;
            return this;
        }

        public Builder learnDirection(LearnDirection learnDirection) {
            object.mLearnDirection = learnDirection;
            return this;
        }

        public Builder newPhase(Integer newPhase) {
            object.mNewPhase = newPhase;
            return this;
        }

        public Builder oldPhase(Integer oldPhase) {
            object.mOldPhase = oldPhase;
            return this;
        }

        public Builder practiceSessionId(String practiceSessionId) {
            object.mPracticeSessionId = practiceSessionId;
            return this;
        }

        public Builder questionAnswerId(String questionAnswerId) {
            object.mQuestionAnswerId = questionAnswerId;
            return this;
        }

        public Builder studentAnswer(String studentAnswer) {
            object.mStudentAnswer = studentAnswer;
            return this;
        }

        public Builder subject(IdToOwner subjectIdToOwner) {
            // Only the id and owner are filled in; no lookup is done, so other SubjectEntity
            // fields stay at their constructor defaults.
            object.mSubject = new SubjectEntity(subjectIdToOwner.getId(), subjectIdToOwner.getOwnerId());
            return this;
        }

        public Builder userInputControl(CardHistoryEntry.Type userInputControl) {
            object.mUserInputControl = userInputControl;
            return this;
        }

        public CardHistoryEntryEntity build() {
            return object;
        }
    }

    @Override
    public ContentType getContentType() {
        return ContentType.CARD_HISTORY_ENTRY;
    }

    @Override
    public String getEntityId() {
        return id;
    }

    public CardHistoryEntry getCardHistoryEntry() {
        // Built on each call with the same Date adapter as the Builder, so the JSON columns parse
        // back in the form they were written.
        Gson g = new GsonBuilder().registerTypeAdapter(Date.class, new DateTypeAdapter()).create();
        return new CardHistoryEntry.Builder()
                .card(mCard)
                .metadata(g.fromJson(cardMetadata, CardMetadata.class))
                .learningProgressNormal(buildLearningProgress(g, learningProgressNormal))
                .learningProgressOpposite(buildLearningProgress(g, learningProgressOpposite))
                .changeReason(mChangeReason)
                .dueDate(mDueDate)
                .eventTime(mEventTime)
                .learnDirection(mLearnDirection)
                .newPhase(mNewPhase)
                .oldPhase(mOldPhase)
                .practiceSessionId(mPracticeSessionId)
                .questionAnswerId(mQuestionAnswerId)
                .studentAnswer(mStudentAnswer)
                .subject(mSubject)
                .userInputControl(mUserInputControl)
                .build();
    }

    /**
     * Gson returns null both for a null string and for the JSON text "null", so a missing progress
     * record comes back as null.
     */
    public CardLearningProgress buildLearningProgress(Gson g, String json) {
        return g.fromJson(json, CardLearningProgress.class);
    }

    public String getCardMetadata() {
        return cardMetadata;
    }

    public void setCardMetadata(String cardMetadata) {
        this.cardMetadata = cardMetadata;
    }

    public String getLearningProgressNormal() {
        return learningProgressNormal;
    }

    public void setLearningProgressNormal(String learningProgressNormal) {
        this.learningProgressNormal = learningProgressNormal;
    }

    public String getLearningProgressOpposite() {
        return learningProgressOpposite;
    }

    public void setLearningProgressOpposite(String learningProgressOpposite) {
        this.learningProgressOpposite = learningProgressOpposite;
    }

    public CardEntity getmCard() {
        return mCard;
    }

    public ChangeReason getmChangeReason() {
        return mChangeReason;
    }

    public Long getmDueDate() {
        return mDueDate;
    }

    public Long getmEventTime() {
        return mEventTime;
    }

    public LearnDirection getmLearnDirection() {
        return mLearnDirection;
    }

    public Integer getmNewPhase() {
        return mNewPhase;
    }

    public Integer getmOldPhase() {
        return mOldPhase;
    }

    public String getmPracticeSessionId() {
        return mPracticeSessionId;
    }

    public String getmQuestionAnswerId() {
        return mQuestionAnswerId;
    }

    public String getmStudentAnswer() {
        return mStudentAnswer;
    }

    public SubjectEntity getmSubject() {
        return mSubject;
    }

    public CardHistoryEntry.Type getmUserInputControl() {
        return mUserInputControl;
    }
}
