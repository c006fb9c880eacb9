/*
 * Converts a stored card row into the card DTO sent over the network. It copies the text, example
 * and transcription fields, builds id-and-owner pairs for the card's subject and unit, and formats
 * the modification time.
 */
package de.obviza.shared.data.mapper.content

import de.obviza.data.CardByJobSyncJobId
import de.obviza.shared.data.net.user.dto.common.CardDto
import de.obviza.shared.data.net.user.dto.common.IdToOwner
import de.obviza.shared.domain.manager.DateTimeManager

class CardDtoMapper(
    private val dateTimeManager: DateTimeManager,
) {
    /**
     * Named arguments keep each field matched whatever the constructor order is. cardOrder is
     * narrowed with toInt because the DTO's order takes an Int.
     */
    fun toDto(card: CardByJobSyncJobId) =
        CardDto(
            question = card.question,
            answer = card.answer,
            questionExample = card.questionExample,
            answerExample = card.answerExample,
            questionTranscription = card.questionTranscription,
            answerTranscription = card.answerTranscription,
            questionAnswerId = card.questionAnswerId,
            swappable = card.swappable,
            subjectIdToOwner = IdToOwner(card.subjectId, card.subjectOwnerId),
            unitIdToOwner = IdToOwner(card.unitId, card.unitOwnerId),
            order = card.cardOrder.toInt(),
            modificationDate =
                dateTimeManager.getFormattedDate(
                    "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                    card.modifiedOn,
                ),
        )
}
