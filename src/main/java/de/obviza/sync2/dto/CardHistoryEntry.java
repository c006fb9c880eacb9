/*
 * Records one learning event for a card as a JSON-ready object whose keys come from the
 * SerializedName annotations. The entry has only getters; its fields are written by the nested
 * Builder, which fills one instance step by step and hands that same instance out from build. A
 * typical path is new Builder(), then card(...), then the event details, then build().
 */
package de.obviza.sync2.dto;

import com.google.gson.annotations.SerializedName;

import de.obviza.sync2.db.content.entity.CardEntity;
import de.obviza.sync2.db.content.entity.SubjectEntity;

import java.util.Date;

public class CardHistoryEntry {
    public enum Type {
        NORMAL,
        I_WAS_RIGHT,
        I_WAS_WRONG
    }

    /**
     * JSON keys differ from field names: this field is written as cardContentId, and cardMetadata
     * below as cardMetadata2. Renaming a field therefore does not change the wire format.
     */
    @SerializedName("cardContentId")
    private IdToOwner mCardIdToOwner;

    @SerializedName("changeReason")
    private ChangeReason mChangeReason;

    @SerializedName("dueDate")
    private Date mDueDate;

    @SerializedName("eventTime")
    private Date mEventTime;

    @SerializedName("learnDirection")
    private LearnDirection mLearnDirection;

    @SerializedName("newPhase")
    private Integer mNewPhase;

    @SerializedName("oldPhase")
    private Integer mOldPhase;

    @SerializedName("practiceSessionId")
    private String mPracticeSessionId;

    @SerializedName("questionAnswerId")
    private String mQuestionAnswerId;

    @SerializedName("studentAnswer")
    private String mStudentAnswer;

    @SerializedName("subjectId")
    private IdToOwner mSubjectIdToOwner;

    @SerializedName("userInputControl")
    private Type mUserInputControl;

    @SerializedName("cardMetadata2")
    private CardMetadata cardMetadata;

    @SerializedName("normalProgress")
    private CardLearningProgress learningProgressNormal;

    @SerializedName("oppositeLearningProgress")
    private CardLearningProgress learningProgressOpposite;

    public IdToOwner getCardIdToOwner() {
        return mCardIdToOwner;
    }

    public ChangeReason getChangeReason() {
        return mChangeReason;
    }

    public Date getDueDate() {
        return mDueDate;
    }

    public Date getEventTime() {
        return mEventTime;
    }

    public LearnDirection getLearnDirection() {
        return mLearnDirection;
    }

    public Integer getNewPhase() {
        return mNewPhase;
    }

    public Integer getOldPhase() {
        return mOldPhase;
    }

    public String getPracticeSessionId() {
        return mPracticeSessionId;
    }

    public String getQuestionAnswerId() {
        return mQuestionAnswerId;
    }

    public String getStudentAnswer() {
        return mStudentAnswer;
    }

    public IdToOwner getSubjectIdToOwner() {
        return mSubjectIdToOwner;
    }

    public Type getUserInputControl() {
        return mUserInputControl;
    }

    public CardMetadata getCardMetadata() {
        return cardMetadata;
    }

    public CardLearningProgress getLearningProgressNormal() {
        return learningProgressNormal;
    }

    public CardLearningProgress getLearningProgressOpposite() {
        return learningProgressOpposite;
    }

    public static class Builder {
        /**
         * The one instance every builder method writes to; build returns it without copying, so
         * calls made after build still change the returned entry.
         */
        private CardHistoryEntry object;

        public Builder() {
            object = new CardHistoryEntry();
        }

        public CardHistoryEntry build() {
            return object;
        }

        /**
         * A null card is ignored and leaves every field as it was. Otherwise the card's id and
         * owner become the card pair, and the subject pair is taken from the card's subject if it
         * has one; an earlier subject stays when it does not. The question answer id is
         * overwritten with the card's normal-direction id, so call questionAnswerId or subject
         * after card to override those values.
         */
        public Builder card(CardEntity card) {
            if (card == null) {
                return this;
            }
            object.mCardIdToOwner = new IdToOwner(card.getEntityId(), card.getOwnerId());

            if (card.getSubject() != null) {
                object.mSubjectIdToOwner =
                        new IdToOwner(card.getSubject().getEntityId(), card.getSubject().getOwnerId());
            }

        /*
        * Question answer id is taken from the normal direction.
        */
            object.mQuestionAnswerId = card.getQuestionAnswerIdNormal();

            return this;
        }

        public Builder changeReason(ChangeReason changeReason) {
            object.mChangeReason = changeReason;
            return this;
        }

        /**
         * Unboxes the Long, so a null value throws NullPointerException; the number is taken as
         * milliseconds since the epoch, as java.util.Date expects.
         */
        public Builder dueDate(Long dueDate) {
            object.mDueDate = new Date(dueDate);
            return this;
        }

        /**
         * Same conversion and null rule as dueDate.
         */
        public Builder eventTime(Long eventTimestamp) {
            object.mEventTime = new Date(eventTimestamp);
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

        /**
         * Unlike card, a null subject clears the subject pair.
         */
        public Builder subject(SubjectEntity subject) {
            if (subject != null) {
                object.mSubjectIdToOwner =
                        new IdToOwner(subject.getEntityId(), subject.getOwnerId());
            } else {
                object.mSubjectIdToOwner = null;
            }
            return this;
        }

        public Builder userInputControl(Type type) {
            object.mUserInputControl = type;
            return this;
        }

        /**
         * Stored by reference, not copied, so later changes to the metadata object show up in this
         * entry too.
         */
        public Builder metadata(CardMetadata metadata) {
            object.cardMetadata = metadata;
            return this;
        }

        public Builder learningProgressNormal(CardLearningProgress normal) {
            object.learningProgressNormal = normal;
            return this;
        }

        public Builder learningProgressOpposite(CardLearningProgress opposite) {
            object.learningProgressOpposite = opposite;
            return this;
        }
    }
}
