/*
 * Builds a list item for one card of a subject. The item holds the card's plain question and
 * answer text and audio flags, as derived by the CardManager, plus placeholder progress.
 */
package de.obviza.shared.data.mapper.input

import de.obviza.data.InputSubjectWithCardsData
import de.obviza.shared.data.db.util.CardManager
import de.obviza.shared.domain.model.input.InputCardItemModel
import de.obviza.shared.domain.model.input.InputCardProgressModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes

class InputCardItemModelMapper(
    private val cardManager: CardManager,
) {

    fun toModel(
        dataModel: InputSubjectWithCardsData,
        subjectIndex: Int,
    ): InputCardItemModel {
        // A single placeholder object, with phase "0", the storage icon and inactive state, is
        // used for both progress fields.
        val defaultProgress = InputCardProgressModel(phase = TextRes.Raw("0"), icon = ImageRes.IcoStorage, isActive = false)

        return InputCardItemModel(
            subjectIndex = subjectIndex,
            id = dataModel.cardId,
            questionAnswerId = dataModel.questionAnswerId,
            question = TextRes.Raw(cardManager.getPlainCardText(dataModel.question)),
            answer = TextRes.Raw(cardManager.getPlainCardText(dataModel.answer)),
            hasQuestionAudio = cardManager.hasAudio(dataModel.question),
            hasAnswerAudio = cardManager.hasAudio(dataModel.answer),
            oppositePhaseProgress = defaultProgress,
            normalPhaseProgress = defaultProgress,
        )
    }

}
