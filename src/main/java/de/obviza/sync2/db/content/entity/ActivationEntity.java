/*
 * Maps one row of card_activation: whether a card is active for one learn direction, linked to its
 * card, unit and subject. The id joins the card id and the direction. Rows are built either from a
 * card or from a CardContentMetadata. They turn back into CardContentMetadata holding either the
 * current or the previous activation map. ActivationPreviousEntity reuses these columns in another
 * table and overrides updateFields, which a constructor here calls.
 */
package de.obviza.sync2.db.content.entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import de.obviza.sync2.db.content.dao.ActivationDAO;
import de.obviza.sync2.dto.CardContentMetadata;
import de.obviza.sync2.dto.ContentType;
import de.obviza.sync2.dto.IdToOwner;
import de.obviza.sync2.dto.LearnDirection;

import java.util.HashMap;
import java.util.Map;

@DatabaseTable(daoClass = ActivationDAO.class, tableName = ActivationEntity.TABLE_NAME)
public class ActivationEntity extends BaseEntity {

    public static final String TABLE_NAME = "card_activation";

    public static final String ACTIVE = "active";
    public static final String LEARN_DIRECTION = "learn_direction";
    public static final String CARD_CONTENT_ID = "card_content_id";
    public static final String UNIT_ID = "unit_id";
    public static final String SUBJECT_ID = "subject_id";
    public static final String QUESTION_ANSWER_ID = "question_answer_id";
    public static final String PRACTICED_DATE = "practiced_date";

    @DatabaseField(columnName = ACTIVE)
    private boolean active;

    @DatabaseField(columnName = SUBJECT_ID, foreign = true)
    private SubjectEntity subject;

    @DatabaseField(columnName = UNIT_ID, foreign = true)
    private UnitEntity unit;

    @DatabaseField(columnName = QUESTION_ANSWER_ID, index = true)
    private String questionAnswerId;

    /**
     * Stored as the enum constant's name through ENUM_STRING.
     */
    @DatabaseField(columnName = LEARN_DIRECTION, dataType = DataType.ENUM_STRING)
    private LearnDirection learnDirection;

    /**
     * Foreign field: only the card's id is written to the indexed card_content_id column.
     */
    @DatabaseField(columnName = CARD_CONTENT_ID, foreign = true, index = true)
    private CardEntity card;

    /**
     * No constructor here sets it, so it stays 0 until setPracticedDate is called or a row is
     * loaded.
     */
    @DatabaseField(columnName = PRACTICED_DATE)
    private long practicedDate;

    /**
     * No-argument constructor for ORMLite, which creates instances when reading rows.
     */
    public ActivationEntity() {
    }

    /**
     * The id is the card id, an underscore and the direction's toString, so a card id of 42 with
     * direction X gives 42_X. The question-answer id comes from the card for that direction, and
     * active stays false.
     */
    public ActivationEntity(CardEntity card, LearnDirection learnDirection) {
        super(card.getId() + "_" + learnDirection.toString());
        this.questionAnswerId = card.getQuestionAnswerIdByLD(learnDirection);
        this.learnDirection = learnDirection;
        this.card = card;
    }

    public ActivationEntity(CardContentMetadata cardContentMetadata, LearnDirection learnDirection,
                            Boolean active, long modifiedOn, String questionAnswerId) {
        super(cardContentMetadata.getCardContentId().getDoubleObjectId() + "_" + learnDirection.toString());
        this.modifiedOn = modifiedOn;
        setQuestionAnswerId(questionAnswerId);
        // Card, unit and subject are new entities holding only their ids, which is what a foreign
        // field writes. Unit and subject stay null when the metadata lacks them.
        setCard(new CardEntity(cardContentMetadata.getCardContentId().getDoubleObjectId()));
        if (cardContentMetadata.getUnitIdToOwner() != null) {
            setUnit(new UnitEntity(cardContentMetadata.getUnitIdToOwner().getId()));
        }
        if (cardContentMetadata.getSubjectId() != null) {
            setSubject(new SubjectEntity(cardContentMetadata.getSubjectId().getId()));
        }
        // Runs last and dispatches to any override, so in ActivationPreviousEntity its version
        // applies. In this class active must not be null, because it is unboxed for setActive.
        updateFields(learnDirection, active);
    }

    public void updateFields(LearnDirection learnDirection, Boolean active) {
        setLearnDirection(learnDirection);
        setActive(active);
    }

    /**
     * Produces metadata whose activation map has one entry, from this row's direction to its
     * active flag, e.g. {X=true}.
     */
    public CardContentMetadata getCardContentMetadata(String cardOwnerId, String unitOwnerId, String subjectOwnerId) {
        Map<LearnDirection, Boolean> map = new HashMap<>();
        map.put(getLearnDirection(), isActive());
        CardContentMetadata cardContentMetadata = getDefCardContentMetadata(cardOwnerId, unitOwnerId, subjectOwnerId);
        cardContentMetadata.setActivation(map);
        return cardContentMetadata;
    }

    /**
     * Same as getCardContentMetadata, but the map goes into the previous-activation slot.
     */
    public CardContentMetadata getCardContentMetadataPrev(String cardOwnerId, String unitOwnerId, String subjectOwnerId) {
        Map<LearnDirection, Boolean> map = new HashMap<>();
        map.put(getLearnDirection(), isActive());
        CardContentMetadata cardContentMetadata = getDefCardContentMetadata(cardOwnerId, unitOwnerId, subjectOwnerId);
        cardContentMetadata.setActivationPrevious(map);
        return cardContentMetadata;
    }

    /**
     * Card, unit and subject must all be set, since each id is read from them. The card
     * contributes getCardId, not the getId used to build the row id.
     */
    private CardContentMetadata getDefCardContentMetadata(String cardOwnerId, String unitOwnerId, String subjectOwnerId) {
        CardContentMetadata cardContentMetadata = new CardContentMetadata();
        cardContentMetadata.setCardContentId(new IdToOwner(getCard().getCardId(), cardOwnerId));
        cardContentMetadata.setUnitIdToOwner(new IdToOwner(getUnit().getId(), unitOwnerId));
        cardContentMetadata.setSubjectId(new IdToOwner(getSubject().getId(), subjectOwnerId));
        return cardContentMetadata;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.CARD_METADATA;
    }

    /**
     * Returns the question-answer id, not the row id.
     */
    @Override
    public String getEntityId() {
        return questionAnswerId;
    }

    public CardEntity getCard() {
        return card;
    }

    public void setCard(CardEntity card) {
        this.card = card;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public LearnDirection getLearnDirection() {
        return learnDirection;
    }

    public void setLearnDirection(LearnDirection learnDirection) {
        this.learnDirection = learnDirection;
    }

    public UnitEntity getUnit() {
        return unit;
    }

    public void setUnit(UnitEntity unit) {
        this.unit = unit;
    }

    public SubjectEntity getSubject() {
        return subject;
    }

    public void setSubject(SubjectEntity subject) {
        this.subject = subject;
    }

    public String getQuestionAnswerId() {
        return questionAnswerId;
    }

    public void setQuestionAnswerId(String questionAnswerId) {
        this.questionAnswerId = questionAnswerId;
    }

    public long getPracticedDate() {
        return practicedDate;
    }

    public void setPracticedDate(long practicedDate) {
        this.practicedDate = practicedDate;
    }
}
