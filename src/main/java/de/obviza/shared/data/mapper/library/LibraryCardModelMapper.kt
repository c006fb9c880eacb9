package de.obviza.shared.data.mapper.library

import de.obviza.data.LibraryCardsWithUnitForSubject
import de.obviza.shared.data.db.util.CardManager
import de.obviza.shared.domain.model.input.InputCardProgressModel
import de.obviza.shared.domain.model.library.LibraryCardModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes

/**
 * Builds library card rows; the caller supplies list positions, while identifiers come from the
 * joined card-and-unit row.
 */
class LibraryCardModelMapper(
    private val cardManager: CardManager,
) {
    fun toModel(
        userId: String,
        index: Int,
        unitIndex: Int,
        dataModel: LibraryCardsWithUnitForSubject,
        selected: Boolean,
    ): LibraryCardModel {
        // Every card starts with a zero count, the storage icon and unchecked; this one instance
        // fills both progress and processing.
        val progress = InputCardProgressModel(
            dotText = TextRes.Raw("0"),
            dotIcon = ImageRes.IcoStorage,
            checked = false,
        )

        // needsDelete is true only when the signed-in user owns the card's row.
        return LibraryCardModel(
            id = index,
            unitId = unitIndex,
            unitUuid = dataModel.unitId,
            uuid = dataModel.id,
            questionText = TextRes.Raw(cardManager.getPlainCardText(dataModel.question)),
            answerText = TextRes.Raw(cardManager.getPlainCardText(dataModel.answer)),
            isQuestionAudioPlaying = cardManager.hasAudio(dataModel.question),
            isAnswerAudioPlaying = cardManager.hasAudio(dataModel.answer),
            progress = progress,
            processing = progress,
            selected = selected,
            needsDelete = userId == dataModel.ownerId,
            false,
        )
    }
}
