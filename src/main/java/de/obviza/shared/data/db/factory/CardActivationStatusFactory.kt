/*
 * Creates card activation status entities in two ways. The first derives the row key from the
 * card's question, answer and learning direction through the card manager, and fills every
 * tracking field with an inactive default. The second copies every value it is given, for rows
 * that arrive through sync. Both set every field by name, so column order does not matter here.
 */
package de.obviza.shared.data.db.factory

import de.obviza.data.CardActivationStatusEntity
import de.obviza.shared.data.db.util.CardManager
import de.obviza.shared.domain.model.enums.LearningDirection

class CardActivationStatusFactory(private val cardManager: CardManager) {

    fun generateActivationStatusEntity(
        cardId: String,
        learningDirection: LearningDirection,
        question: String,
        answer: String,
        cardOwnerId: String?,
        subjectId: String,
        subjectOwnerId: String?,
        ownerId: String?,
    ): CardActivationStatusEntity {
        // The same derived value serves as both the row id and questionAnswerId, so the status row
        // is keyed by the question-answer pair and the direction.
        val questionAnswerId = cardManager.generateQuestionAnswerId(question, answer, learningDirection)
        // A new status starts inactive with activePreviously false, both timestamps at 0 and
        // shouldRepeat off, whatever the card's history.
        return CardActivationStatusEntity(
            id = questionAnswerId,
            cardId = cardId,
            learningDirection = learningDirection,
            questionAnswerId = questionAnswerId,
            active = false,
            activePreviously = false,
            cardOwnerId = cardOwnerId,
            practicedDate = 0,
            subjectId = subjectId,
            subjectOwnerId = subjectOwnerId,
            modifiedOn = 0,
            shouldRepeat = false,
            ownerId = ownerId
        )
    }

    fun generateActivationStatusEntitySync(
        id: String,
        cardId: String,
        learningDirection: LearningDirection,
        questionAnswerId: String,
        active: Boolean,
        activePreviously: Boolean,
        cardOwnerId: String?,
        subjectId: String,
        practicedDate: Long,
        modifiedOn: Long,
        shouldRepeat: Boolean,
        subjectOwnerId: String?,
        ownerId: String?,
    ): CardActivationStatusEntity {
        return CardActivationStatusEntity(
            id = id,
            cardId = cardId,
            learningDirection = learningDirection,
            questionAnswerId = questionAnswerId,
            active = active,
            activePreviously = activePreviously,
            cardOwnerId = cardOwnerId,
            practicedDate = practicedDate,
            subjectId = subjectId,
            subjectOwnerId = subjectOwnerId,
            modifiedOn = modifiedOn,
            shouldRepeat = shouldRepeat,
            ownerId = ownerId
        )
    }
}
