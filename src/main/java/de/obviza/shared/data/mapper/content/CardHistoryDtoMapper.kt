/*
 * Converts one card history row into the history DTO sent over the network. It copies the phase,
 * answer and progress fields under the DTO's own names and formats the due, event and modification
 * times with one shared date pattern.
 */
package de.obviza.shared.data.mapper.content

import de.obviza.data.CardHistoryByJobSyncJobId
import de.obviza.shared.data.net.user.dto.common.CardHistoryDto
import de.obviza.shared.data.net.user.dto.common.IdToOwner
import de.obviza.shared.domain.manager.DateTimeManager

class CardHistoryDtoMapper(
    private val dateTimeManager: DateTimeManager,
) {
    /**
     * Several fields are renamed on the way: learningDirection becomes learnDirection, inputType
     * becomes userInputControl, and the two learning progress values become normalProgress and
     * oppositeLearningProgress. A search by the row's names will not find these DTO fields.
     */
    fun toDto(cardHistory: CardHistoryByJobSyncJobId) =
        CardHistoryDto(
            cardContentId = IdToOwner(cardHistory.cardId, cardHistory.cardOwnerId),
            questionAnswerId = cardHistory.questionAnswerId,
            subjectId = IdToOwner(cardHistory.subjectId, cardHistory.cardOwnerId),
            dueDate =
                dateTimeManager.getFormattedDate(
                    "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                    cardHistory.dueDate,
                ),
            newPhase = cardHistory.newPhase,
            oldPhase = cardHistory.oldPhase,
            studentAnswer = cardHistory.studentAnswer,
            changeReason = cardHistory.changeReason,
            learnDirection = cardHistory.learningDirection,
            userInputControl = cardHistory.inputType,
            normalProgress = cardHistory.learningProgressNormal,
            oppositeLearningProgress = cardHistory.learningProgressOpposite,
            cardMetadata = cardHistory.cardMetadata,
            eventTime =
                dateTimeManager.getFormattedDate(
                    "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                    cardHistory.eventTime,
                ),
            modifiedOn =
                dateTimeManager.getFormattedDate(
                    "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                    cardHistory.modifiedOn,
                ),
            practiceSessionId = cardHistory.practiceSessionId,
        )
}
