/*
 * Builds a history row for one learning event on a card. The entry point is either overload: the
 * first finds the phase itself, while the second accepts explicit old and new phases. Both
 * learning progresses are stored whole on the entity. The direction-dependent fields, phase and
 * due date, come only from the progress matching the learning direction. Apart from the random id,
 * the result depends only on the arguments and on DateTimeManager's date conversion.
 */
package de.obviza.shared.data.db.factory

import de.obviza.data.CardHistoryEntity
import de.obviza.shared.data.net.user.dto.common.CardLearningProgressDto
import de.obviza.shared.data.net.user.dto.common.CardMetadataDto
import de.obviza.shared.data.util.randomUUID
import de.obviza.shared.domain.manager.DateTimeManager
import de.obviza.shared.domain.model.enums.ChangeReason
import de.obviza.shared.domain.model.enums.LearningDirection
import de.obviza.shared.domain.model.enums.UserInputType

class CardHistoryFactory(
    private val dateTimeManager: DateTimeManager
) {

    /**
     * Fills both oldPhase and newPhase through getPhaseForDirection from the progress phases, then
     * delegates to the overload below. Callers with a known phase transition should call that
     * overload directly.
     */
    fun generateCardHistory(
        cardId: String,
        questionAnswerId: String,
        subjectId: String,
        changeReason: ChangeReason,
        learningDirection: LearningDirection,
        learningProgressNormal: CardLearningProgressDto,
        learningProgressOpposite: CardLearningProgressDto,
        cardMetadata: CardMetadataDto,
        eventTime: Long,
        studentAnswer: String? = null,
        inputType: UserInputType = UserInputType.UNDEFINED,
        ownerId: String?,
        practiceSessionId: String?
    ): CardHistoryEntity {
        return generateCardHistory(
            cardId = cardId,
            questionAnswerId = questionAnswerId,
            subjectId = subjectId,
            changeReason = changeReason,
            learningDirection = learningDirection,
            oldPhase = getPhaseForDirection(
                    learningDirection,
                    learningProgressNormal.phase,
                    learningProgressOpposite.phase
            ),
            newPhase = getPhaseForDirection(
                    learningDirection,
                    learningProgressNormal.phase,
                    learningProgressOpposite.phase
            ),
            learningProgressNormal = learningProgressNormal,
            learningProgressOpposite = learningProgressOpposite,
            cardMetadata = cardMetadata,
            eventTime = eventTime,
            studentAnswer = studentAnswer,
            inputType = inputType,
            ownerId = ownerId,
            practiceSessionId = practiceSessionId
        )
    }

    /**
     * Needs ownerId and practiceSessionId passed explicitly because they have no defaults,
     * although both may be null. studentAnswer defaults to null and inputType to UNDEFINED.
     */
    fun generateCardHistory(
        cardId: String,
        questionAnswerId: String,
        subjectId: String,
        changeReason: ChangeReason,
        learningDirection: LearningDirection,
        oldPhase: Int,
        newPhase: Int,
        learningProgressNormal: CardLearningProgressDto,
        learningProgressOpposite: CardLearningProgressDto,
        cardMetadata: CardMetadataDto,
        eventTime: Long,
        studentAnswer: String? = null,
        inputType: UserInputType = UserInputType.UNDEFINED,
        ownerId: String?,
        practiceSessionId: String?
    ): CardHistoryEntity {
        // A fresh UUID per call means that two calls with identical arguments yield two distinct
        // history rows.
        val id = randomUUID()
        // Converts both serialized due dates to milliseconds through DateTimeManager, then keeps
        // only the one matching the direction. The other converted value is discarded.
        val dueDate = getDueDateForDirection(
            learningDirection = learningDirection,
            normalProgressDueDate = dateTimeManager.deserializeToTimeInMillisOrZero(
                learningProgressNormal.dueDate
            ),
            oppositeProgressDueDate = dateTimeManager.deserializeToTimeInMillisOrZero(
                learningProgressOpposite.dueDate
            )
        )
        // modifiedOn reuses eventTime, so the row's modification time is the event time rather
        // than the moment of creation.
        return CardHistoryEntity(
            id = id,
            questionAnswerId = questionAnswerId,
            cardId = cardId,
            subjectId = subjectId,
            dueDate = dueDate,
            newPhase = newPhase,
            oldPhase = oldPhase,
            studentAnswer = studentAnswer,
            changeReason = changeReason,
            learningDirection = learningDirection,
            inputType = inputType,
            learningProgressNormal = learningProgressNormal,
            learningProgressOpposite = learningProgressOpposite,
            cardMetadata = cardMetadata,
            eventTime = eventTime,
            ownerId = ownerId,
            modifiedOn = eventTime,
            practiceSessionId = practiceSessionId
        )
    }

    /**
     * Any direction other than NORMAL selects the opposite phase. For example, phases 3 and 5 give
     * 3 for NORMAL and 5 otherwise.
     */
    private fun getPhaseForDirection(
        learningDirection: LearningDirection,
        normalPhase: Int,
        oppositePhase: Int
    ): Int {
        return if (learningDirection == LearningDirection.NORMAL) {
            normalPhase
        } else {
            oppositePhase
        }
    }

    /**
     * Chooses between the due dates by the same rule as getPhaseForDirection: NORMAL gives the
     * normal value, and anything else gives the opposite one.
     */
    private fun getDueDateForDirection(
        learningDirection: LearningDirection,
        normalProgressDueDate: Long,
        oppositeProgressDueDate: Long
    ): Long {
        return if (learningDirection == LearningDirection.NORMAL) {
            normalProgressDueDate
        } else {
            oppositeProgressDueDate
        }
    }
}
