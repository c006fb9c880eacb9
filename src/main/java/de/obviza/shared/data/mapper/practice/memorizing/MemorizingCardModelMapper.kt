/*
 * Assembles a MemorizingCardModel for memorizing practice from raw card fields. CardManager first
 * returns formatted pairs for the question and answer, the examples and the notes, each call given
 * the learning direction. SharedHtmlSourceCreator then turns the main texts and examples into
 * HTML-based sources, using one shared HtmlSourceArgs. Notes, images, audios and flags go into the
 * model without HTML conversion.
 */
package de.obviza.shared.data.mapper.practice.memorizing

import de.obviza.shared.data.db.util.CardManager
import de.obviza.shared.data.util.HtmlSourceArgs
import de.obviza.shared.data.util.SharedHtmlSourceCreator
import de.obviza.shared.domain.model.enums.LearningDirection
import de.obviza.shared.domain.model.practice.CardViewMode
import de.obviza.shared.domain.model.practice.memorizing.MemorizingCardModel
import de.obviza.shared.domain.model.practice.practice.PracticeAudioModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.ImageResType
import de.obviza.shared.domain.res.TextRes

class MemorizingCardModelMapper(
    private val cardManager: CardManager,
    private val sharedHtmlSourceCreator: SharedHtmlSourceCreator,
) {

    fun toModel(
        id: String,
        unitName: String,
        unitId: String,
        learningDirection: LearningDirection,
        question: String,
        questionExample: String?,
        questionAnnotation: String?,
        answer: String,
        answerExample: String?,
        answerAnnotation: String?,
        questionFlag: ImageRes,
        answerFlag: ImageRes,
        questionAudios: List<PracticeAudioModel>,
        answerAudios: List<PracticeAudioModel>,
        questionImages: List<ImageResType>,
        answerImages: List<ImageResType>,
        isSelfCreated: Boolean,
        cardViewMode: CardViewMode
    ): MemorizingCardModel {

        // One default HtmlSourceArgs is reused for all four fromHtml calls, so the question, the
        // answer and both examples use the same settings.
        val sourceArgs = HtmlSourceArgs()

        // Each CardManager call returns a pair that is destructured in question-then-answer order.
        // Swapping the names would put text on the wrong side of the card.
        val (formattedQuestion, formattedAnswer) = cardManager.getCardQuestionAnswerWithTags(
            learningDirection = learningDirection,
            question = question,
            answer = answer
        )

        val (formattedQuestionExample, formattedAnswerExample) =
            cardManager.getCardExamplesSentence(
                learningDirection = learningDirection,
                questionExample = questionExample,
                answerExample = answerExample,
            )

        // Notes are kept exactly as CardManager returns them and are never passed through
        // fromHtml, unlike the texts and examples.
        val (formattedQuestionAnnotation, formattedAnswerAnnotation) =
            cardManager.getCardQuestionAnswerNotes(
                learningDirection = learningDirection,
                questionAnnotation = questionAnnotation,
                answerAnnotation = answerAnnotation
            )

        return MemorizingCardModel(
            id = id,
            unitName = TextRes.Raw(unitName),
            unitId = unitId,
            question = sharedHtmlSourceCreator.fromHtml(formattedQuestion, sourceArgs),
            questionExample = formattedQuestionExample?.let {
                // Only a non-null formatted example is converted; a null one stays null in the
                // model.
                sharedHtmlSourceCreator.fromHtml(
                    it,
                    sourceArgs
                )
            },
            questionNote = formattedQuestionAnnotation,
            questionImages = questionImages,
            questionAudios = questionAudios,
            questionFlag = questionFlag,
            answer = sharedHtmlSourceCreator.fromHtml(formattedAnswer, sourceArgs),
            answerExample = formattedAnswerExample?.let {
                // Uses the same null handling as the question example.
                sharedHtmlSourceCreator.fromHtml(
                    it, sourceArgs
                )
            },
            answerNote = formattedAnswerAnnotation,
            answerImages = answerImages,
            answerAudios = answerAudios,
            answerFlag = answerFlag,
            isSelfCreated = isSelfCreated,
            cardViewMode = cardViewMode
        )
    }
}
