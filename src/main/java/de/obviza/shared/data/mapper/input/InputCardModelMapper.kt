/*
 * Builds the editable card model from a card DTO. It assembles a question part and an answer part
 * the same way, each with a language flag, tagged text, a note, media, and a hasContent flag, then
 * wraps both with the card's ids and the caller's flags.
 */
package de.obviza.shared.data.mapper.input

import de.obviza.shared.data.db.util.CardManager
import de.obviza.shared.data.extension.enum_.getCardFlagCovers
import de.obviza.shared.data.net.user.dto.common.InputCardInfoDto
import de.obviza.shared.domain.extension.emptyString
import de.obviza.shared.domain.model.enums.SupportedLanguage
import de.obviza.shared.domain.model.input.InputCardAudioModel
import de.obviza.shared.domain.model.input.InputCardModel
import de.obviza.shared.domain.model.input.InputCardPartModel
import de.obviza.shared.domain.res.ImageResType

class InputCardModelMapper(
    private val cardManager: CardManager
) {

    /**
     * The caller supplies the languages, media lists and flags. Only the texts, notes and ids are
     * read from the DTO.
     */
    fun toModel(
        dataModel: InputCardInfoDto,
        questionLanguageIso: String,
        answerLanguageIso: String,
        supportsDictionary: Boolean,
        questionImages: List<ImageResType>,
        questionAudios: List<InputCardAudioModel>,
        answerImages: List<ImageResType>,
        answerAudios: List<InputCardAudioModel>,
        isModified: Boolean
    ): InputCardModel {
        val question = InputCardPartModel(
            languageIcon = (SupportedLanguage.getCardFlagCovers(questionLanguageIso) ?: SupportedLanguage.OTHER.flag),
            languageIso = questionLanguageIso,
            text = cardManager.getCardTextWithTags(dataModel.question),
            note = dataModel.questionAnnotation ?: emptyString(),
            images = questionImages,
            audios = questionAudios,
            hasContent = questionImages.isNotEmpty()
                    || questionAudios.isNotEmpty()
                    || cardManager.getPlainCardText(dataModel.question).isNotBlank()
        )
        // This mirrors the question part, reading the answer fields instead.
        val answer = InputCardPartModel(
            languageIcon = (SupportedLanguage.getCardFlagCovers(answerLanguageIso) ?: SupportedLanguage.OTHER.flag),
            languageIso = answerLanguageIso,
            text = cardManager.getCardTextWithTags(dataModel.answer),
            note = dataModel.answerAnnotation ?: emptyString(),
            images = answerImages,
            audios = answerAudios,
            hasContent = answerImages.isNotEmpty()
                    || answerAudios.isNotEmpty()
                    || cardManager.getPlainCardText(dataModel.answer).isNotBlank()
        )

        return InputCardModel(
            subjectId = dataModel.subjectId,
            unitId = dataModel.unitId,
            cardId = dataModel.id,
            supportsDictionary = supportsDictionary,
            question = question,
            answer = answer,
            isModified = isModified
        )
    }
}
