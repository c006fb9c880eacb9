/*
 * Converts a card's learning progress row into its DTO. It keeps the question-answer id and phase
 * and formats the due, practiced and modification times with one shared pattern.
 */
package de.obviza.shared.data.mapper.content

import de.obviza.data.CardLearningProgressEntity
import de.obviza.shared.data.net.user.dto.common.CardLearningProgressDto
import de.obviza.shared.domain.manager.DateTimeManager

class CardLearningProgressDtoMapper(
    private val dateTimeManager: DateTimeManager,
) {
    /**
     * No timestamp here is checked for zero or any other special value before it is formatted,
     * unlike the expiration date in the subject metadata mapper. The row's modifiedOn lands in
     * modificationDate.
     */
    fun toDto(cardLearningProgressEntity: CardLearningProgressEntity) =
        CardLearningProgressDto(
            questionAnswerId = cardLearningProgressEntity.questionAnswerId,
            dueDate =
                dateTimeManager
                    .getFormattedDate(
                        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                        cardLearningProgressEntity.dueDate,
                    ),
            practicedDate =
                dateTimeManager
                    .getFormattedDate(
                        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                        cardLearningProgressEntity.practicedDate,
                    ),
            phase = cardLearningProgressEntity.phase,
            modificationDate =
                dateTimeManager
                    .getFormattedDate(
                        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                        cardLearningProgressEntity.modifiedOn,
                    ),
        )
}
