/*
 * Turns one row of the library cards-with-unit query into a LibraryCardModel for the library list.
 * CardManager supplies the plain question and answer text and the audio flags. The caller passes
 * the user id, the card's own index, its unit's index and whether the card is selected.
 */
package de.obviza.shared.data.mapper.library

import de.obviza.data.LibraryCardsWithUnitForSubject
import de.obviza.shared.data.db.util.CardManager
import de.obviza.shared.domain.model.input.InputCardProgressModel
import de.obviza.shared.domain.model.library.LibraryCardModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes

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
        // Fixed progress: phase text "0", storage icon, inactive. This one instance fills both the
        // normal and the opposite phase fields, so both always show the same state.
        val progress = InputCardProgressModel(
            phase = TextRes.Raw("0"),
            icon = ImageRes.IcoStorage,
            isActive = false,
        )

        // isSelfCreatedContent is true only when the signed-in user owns the card's row.
        return LibraryCardModel(
            index = index,
            unitIndex = unitIndex,
            unitId = dataModel.unitId,
            id = dataModel.id,
            question = TextRes.Raw(cardManager.getPlainCardText(dataModel.question)),
            answer = TextRes.Raw(cardManager.getPlainCardText(dataModel.answer)),
            hasQuestionAudio = cardManager.hasAudio(dataModel.question),
            hasAnswerAudio = cardManager.hasAudio(dataModel.answer),
            normalPhaseProgress = progress,
            oppositePhaseProgress = progress,
            selected = selected,
            isSelfCreatedContent = userId == dataModel.ownerId,
            isPaused = false,
        )
    }
}
