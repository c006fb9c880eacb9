/*
 * Builds the read-only summary of a card. It converts the tagged question and answer text to
 * display form through SharedHtmlSourceCreator, resolves each side's language code and flag, and
 * attaches the caller's media lists and flags along with the card's ids and owners.
 */
package de.obviza.shared.data.mapper.input

import de.obviza.data.InputCardSummaryInfo
import de.obviza.shared.data.db.util.CardManager
import de.obviza.shared.data.extension.enum_.getCardFlagCovers
import de.obviza.shared.data.util.HtmlSourceArgs
import de.obviza.shared.data.util.SharedHtmlSourceCreator
import de.obviza.shared.domain.model.enums.SupportedLanguage
import de.obviza.shared.domain.model.input.InputCardAudioModel
import de.obviza.shared.domain.model.input.InputCardSummaryModel
import de.obviza.shared.domain.res.ImageResType

class InputCardSummaryModelMapper(
    private val cardManager: CardManager,
    private val sharedHtmlSourceCreator: SharedHtmlSourceCreator
) {

    fun toModel(
        dataModel: InputCardSummaryInfo,
        userId: String,
        isModified: Boolean,
        questionImages: List<ImageResType>,
        questionAudios: List<InputCardAudioModel>,
        answerImages: List<ImageResType>,
        answerAudios: List<InputCardAudioModel>
    ): InputCardSummaryModel {
        // A single default args object is shared by both fromHtml calls, so both sides are
        // converted with the same settings.
        val args = HtmlSourceArgs()
        return InputCardSummaryModel(
            subjectId = dataModel.subjectId,
            unitId = dataModel.unitId,
            cardId = dataModel.id,
            ownerId = dataModel.ownerId,
            isSelfCreatedContent = dataModel.ownerId == userId,
            questionText = sharedHtmlSourceCreator.fromHtml(
                html = cardManager.getCardTextWithTags(dataModel.question),
                args = args
            ),
            questionAudios = questionAudios,
            questionImages = questionImages,
            questionNote = dataModel.questionAnnotation,
            questionLanguageIso = dataModel.questionLanguage ?: SupportedLanguage.OTHER.isoCode,
            questionLanguageIcon = (SupportedLanguage.getCardFlagCovers(dataModel.questionLanguage) ?: SupportedLanguage.OTHER.flag),
            answerText = sharedHtmlSourceCreator.fromHtml(
                html = cardManager.getCardTextWithTags(dataModel.answer),
                args = args
            ),
            answerAudios = answerAudios,
            answerImages = answerImages,
            answerNote = dataModel.answerAnnotation,
            answerLanguageIso = dataModel.answerLanguage ?: SupportedLanguage.OTHER.isoCode,
            answerLanguageIcon = (SupportedLanguage.getCardFlagCovers(dataModel.answerLanguage) ?: SupportedLanguage.OTHER.flag),
            isModified = isModified,
            subjectOwnerId = dataModel.subjectOwnerId
        )
    }
}
