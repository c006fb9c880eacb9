/*
 * Builds the PracticeCardModel shown during practice, from either a regular or a selected card
 * record. Both public entry points pass the same card fields to one private builder, always with
 * the second lap off. The builder gets question/answer pairs of text, examples and notes from the
 * card manager for the learning direction. It renders the texts and examples to HTML with one
 * shared args object, takes the flags and answer hint from the subject languages, and decides
 * whether the card is due. Only regular, test and regular-test practice types are accepted; any
 * other makes the build throw.
 */
package de.obviza.shared.data.mapper.practice.practice

import de.obviza.data.RegularCardPracticeData
import de.obviza.data.SelectedCardPracticeData
import de.obviza.data.SubjectLanguages
import de.obviza.shared.data.db.util.CardManager
import de.obviza.shared.data.extension.enum_.fromIsoCode
import de.obviza.shared.data.util.HtmlSourceArgs
import de.obviza.shared.data.util.SharedHtmlSourceCreator
import de.obviza.shared.domain.manager.DateTimeManager
import de.obviza.shared.domain.model.enums.LearningDirection
import de.obviza.shared.domain.model.enums.PracticeType
import de.obviza.shared.domain.model.enums.SupportedLanguage
import de.obviza.shared.domain.model.practice.CardViewMode
import de.obviza.shared.domain.model.practice.practice.PracticeAudioModel
import de.obviza.shared.domain.model.practice.practice.PracticeCardModel
import de.obviza.shared.domain.res.ImageResType
import de.obviza.shared.domain.res.TextRes

class PracticeCardModelMapper(
    private val cardManager: CardManager,
    private val dateManager: DateTimeManager,
    private val sharedHtmlSourceCreator: SharedHtmlSourceCreator
) {

    /**
     * Maps a regular-card record field by field. Languages come from the subject, while audio and
     * image lists come from the caller already built.
     */
    fun toModelFromRegularCard(
        card: RegularCardPracticeData,
        practiceType: PracticeType,
        subjectLanguages: SubjectLanguages,
        currentTime: Long,
        questionAudios: List<PracticeAudioModel>,
        answerAudios: List<PracticeAudioModel>,
        questionImages: List<ImageResType>,
        answerImages: List<ImageResType>,
        isSelfCreated: Boolean,
        isCardOnRepeat: Boolean,
        practiceSessionId: String
    ): PracticeCardModel {
        return toModel(
            id = card.id,
            questionAnswerId = card.questionAnswerId,
            learningDirection = card.learningDirection,
            practiceType = practiceType,
            unitName = card.unitName,
            unitId = card.unitId,
            question = card.question,
            questionExample = card.questionExample,
            questionAnnotation = card.questionAnnotation,
            answer = card.answer,
            answerExample = card.answerExample,
            answerAnnotation = card.answerAnnotation,
            primaryLang = subjectLanguages.primaryLang,
            secondaryLang = subjectLanguages.secondaryLang,
            dueDate = card.dueDate,
            phase = card.phase,
            currentTime = currentTime,
            shouldRepeat = card.shouldRepeat,
            practiceDate = card.practicedDate,
            isActive = card.active,
            subjectId = card.subjectId,
            questionAudios = questionAudios,
            answerAudios = answerAudios,
            questionImages = questionImages,
            answerImages = answerImages,
            isSelfCreated = isSelfCreated,
            isOnSecondLap = false,
            isCardOnRepeat = isCardOnRepeat,
            practiceSessionId = practiceSessionId
        )
    }

    /**
     * Does the same mapping as toModelFromRegularCard but from a selected-card record, so the two
     * argument lists must change together.
     */
    fun toModelFromSelectedCard(
        card: SelectedCardPracticeData,
        practiceType: PracticeType,
        subjectLanguages: SubjectLanguages,
        currentTime: Long,
        questionAudios: List<PracticeAudioModel>,
        answerAudios: List<PracticeAudioModel>,
        questionImages: List<ImageResType>,
        answerImages: List<ImageResType>,
        isSelfCreated: Boolean,
        isCardOnRepeat: Boolean,
        practiceSessionId: String
    ): PracticeCardModel {
        return toModel(
            id = card.id,
            questionAnswerId = card.questionAnswerId,
            learningDirection = card.learningDirection,
            practiceType = practiceType,
            unitName = card.unitName,
            unitId = card.unitId,
            question = card.question,
            questionExample = card.questionExample,
            questionAnnotation = card.questionAnnotation,
            answer = card.answer,
            answerExample = card.answerExample,
            answerAnnotation = card.answerAnnotation,
            primaryLang = subjectLanguages.primaryLang,
            secondaryLang = subjectLanguages.secondaryLang,
            dueDate = card.dueDate,
            phase = card.phase,
            currentTime = currentTime,
            shouldRepeat = card.shouldRepeat,
            practiceDate = card.practicedDate,
            isActive = card.active,
            subjectId = card.subjectId,
            questionAudios = questionAudios,
            answerAudios = answerAudios,
            questionImages = questionImages,
            answerImages = answerImages,
            isSelfCreated = isSelfCreated,
            isOnSecondLap = false,
            isCardOnRepeat = isCardOnRepeat,
            practiceSessionId = practiceSessionId
        )
    }

    /**
     * Holds the shared mapping for both record types; every derived value is computed here, so
     * both entry points render and judge due-ness identically.
     */
    private fun toModel(
        id: String,
        questionAnswerId: String,
        learningDirection: LearningDirection,
        practiceType: PracticeType,
        unitName: String,
        unitId: String,
        question: String,
        questionExample: String?,
        questionAnnotation: String?,
        answer: String,
        answerExample: String?,
        answerAnnotation: String?,
        primaryLang: String?,
        secondaryLang: String?,
        dueDate: Long,
        phase: Int,
        currentTime: Long,
        shouldRepeat: Boolean,
        practiceDate: Long,
        isActive: Boolean,
        subjectId: String,
        questionAudios: List<PracticeAudioModel>,
        answerAudios: List<PracticeAudioModel>,
        questionImages: List<ImageResType>,
        answerImages: List<ImageResType>,
        isSelfCreated: Boolean,
        isOnSecondLap: Boolean,
        isCardOnRepeat: Boolean,
        practiceSessionId: String
    ): PracticeCardModel {
        // One args instance is reused for all four HTML conversions below.
        val args = HtmlSourceArgs()

        // Each pair is destructured as question side first, then answer side. The learning
        // direction is passed so that the card manager chooses which stored field fills each side.
        val (questionText, answerText) =
            cardManager.getCardQuestionAnswerWithTags(learningDirection, question, answer)
        val (questionExampleText, answerExampleText) =
            cardManager.getCardExamplesSentence(learningDirection, questionExample, answerExample)
        val (questionNotes, answerNotes) =
            cardManager.getCardQuestionAnswerNotes(learningDirection, questionAnnotation, answerAnnotation)
        // Languages are resolved with the same direction, so each flag belongs to the side whose
        // text it sits next to.
        val (questionLanguage, answerLanguage) =
            getCardLanguages(primaryLang, secondaryLang, learningDirection)

        // This throws for practice types outside regular, test and regular-test, so no model is
        // built for other types.
        val isCardDue = isCardDue(practiceType, dueDate, currentTime, isActive, phase)

        // Both initialPhase and phase start at the stored phase, so a later change to phase still
        // leaves the starting value available. Examples are rendered only when present, while
        // notes are passed on unrendered. The answer hint is the answer language's full name,
        // input suggestions follow that language, and the card always opens in question view.
        return PracticeCardModel(
            id = id,
            isDue = isCardDue,
            questionAnswerId = questionAnswerId,
            unitName = TextRes.Raw(unitName),
            initialPhase = phase,
            phase = phase,
            unitId = unitId,
            question = sharedHtmlSourceCreator.fromHtml(questionText, args),
            questionExample = questionExampleText?.let { sharedHtmlSourceCreator.fromHtml(it, args) },
            questionNote = questionNotes,
            questionImages = questionImages,
            questionAudios = questionAudios,
            questionFlag = questionLanguage.flag,
            answerHint = answerLanguage.fullName,
            answer = sharedHtmlSourceCreator.fromHtml(answerText, args),
            answerExample = answerExampleText?.let { sharedHtmlSourceCreator.fromHtml(it, args) },
            answerNote = answerNotes,
            answerImages = answerImages,
            answerAudios = answerAudios,
            answerFlag = answerLanguage.flag,
            inputSupportsSuggestions = answerLanguage.supportsSuggestions,
            shouldRepeat = shouldRepeat,
            practiceDate = practiceDate,
            isActive = isActive,
            subjectId = subjectId,
            learningDirection = learningDirection,
            isSelfCreated = isSelfCreated,
            cardViewMode = CardViewMode.QUESTION,
            isOnSecondLap = isOnSecondLap,
            isCardOnRepeat = isCardOnRepeat,
            practiceType = practiceType,
            practiceSessionId = practiceSessionId
        )
    }

    // A card is due when its due date is past or today, and it is active with a positive phase.
    private fun isCardDue(
        practiceType: PracticeType,
        dueDate: Long,
        currentTime: Long,
        isActive: Boolean,
        phase: Int
    ): Boolean {
        return when (practiceType) {
            PracticeType.REGULAR_TEST, PracticeType.TEST, PracticeType.REGULAR -> {
                // The earlier-date branch counts only for a positive due date, while the same-day
                // check has no such guard. Example: a card due yesterday that is active at phase 3
                // is due; the same card at phase 0 or inactive is not.
                val isDue = (dueDate > 0L && dateManager.isDateBefore(dueDate, currentTime)) ||
                        dateManager.isSameDay(dueDate, currentTime)
                isDue && isActive && phase > 0
            }
            else -> {
                // error throws IllegalStateException with the type in its message, which aborts
                // the whole toModel call.
                error("$practiceType is not valid here")
            }
        }
    }

    private fun getCardLanguages(
        primaryLang: String?,
        secondaryLang: String?,
        learningDirection: LearningDirection
    ): Pair<SupportedLanguage, SupportedLanguage> {
        val primaryLanguage = SupportedLanguage.fromIsoCode(primaryLang)
        val secondaryLanguage = SupportedLanguage.fromIsoCode(secondaryLang)

        return when (learningDirection) {
            // With OPPOSITE, the secondary language sits on the question side. For primary A and
            // secondary B, the question flag comes from B and the answer hint and flag from A;
            // every other direction keeps A as the question.
            LearningDirection.OPPOSITE -> secondaryLanguage to primaryLanguage
            else -> primaryLanguage to secondaryLanguage
        }
    }
}
