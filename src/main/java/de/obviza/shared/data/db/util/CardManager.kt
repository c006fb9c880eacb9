package de.obviza.shared.data.db.util

import de.obviza.shared.core.data.util.crypto.MD5
import de.obviza.shared.core.di.provider._DiInjectorCore
import de.obviza.shared.data.db.content.dao.CardDao
import de.obviza.shared.data.extension.decodeHtmlEntities
import de.obviza.shared.domain.exception.IllegalLearningDirectionException
import de.obviza.shared.domain.model.enums.LearningDirection
import de.obviza.shared.domain.model.enums.MediaType
import io.ktor.utils.io.core.toByteArray
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent

class CardManager {
    /**
     * Ids of all cards with exactly this question and answer; the card DAO is taken from the DI
     * container on each call.
     */
    fun getCardsIdForQuestionAnswer(question: String, answer: String): List<String> {
        val shared = _DiInjectorCore.shared as KoinComponent
        val scope = if (shared is KoinScopeComponent) shared.scope else shared.getKoin().scopeRegistry.rootScope
        return scope.get<CardDao>().getCardIdsByQuestionAndAnswer(question, answer)
    }

    /**
     * Non-greedy groups, so two media tags in one text are removed one by one and the text between
     * them is kept.
     */
    private val textWithTagRegex = "\\[\\{~(.+?):(.+?)~\\}\\]".toRegex()
    /**
     * Removes media tags and runs of HTML tags in one pass, before entities are decoded. An
     * escaped "&lt;b&gt;" is therefore kept and shown as "<b>" rather than stripped.
     */
    private val plainCardsTextRegex = "(\\[\\{~(.+?):(.+?)~\\}\\])|((<[^>]*>)+)".toRegex()
    private val tagRegex = "(<[^>]*>)+".toRegex()
    /**
     * Vertical tab and word joiner. This runs after decoding, so entities that decode to them are
     * replaced with spaces as well.
     */
    private val whitespace = "[\\u000B\\u2060]".toRegex()
    /**
     * Matches "[{~" + optional prefix and "*" + id + ":" + type + "~}]". For example,
     * "[{~p*12:image~}]" gives prefix "p", id "12" and type "image". The prefix and the id each
     * allow only word characters and "-".
     */
    private val mediaRegex = "(\\[\\{~)((?<prefix>(\\w|-)+)[*])?(?<id>(\\w|-)+)[:](?<type>\\w+)(~\\}\\])".toRegex()
    private val mediaDivider = "*"
    private val resourcePrefix = "[{~"
    private val imageFormatSuffix = ":image~}]"
    private val audioFormatSuffix = ":audio~}]"
    private val stripedIdDivider = "|"

    /**
     * Gets card examples sentence for respective direction of learning.
     *
     * @param learningDirection Direction of learning.
     * @param questionExample   Example of question sentence.
     * @param answerExample     Example of answer sentence.
     * @return Pair of examples based on direction of learning.
     */
    fun getCardExamplesSentence(
        learningDirection: LearningDirection,
        questionExample: String?,
        answerExample: String?,
    ) = when (learningDirection) {
            // OPPOSITE swaps the sides. NORMAL and BOTH keep the question first.
            LearningDirection.OPPOSITE -> Pair(answerExample, questionExample)
            else -> Pair(questionExample, answerExample)
        }

    /**
     * Gets card notes for respective direction of learning.
     *
     * @param learningDirection Direction of learning.
     * @param questionAnnotation   Notes of question sentence.
     * @param answerAnnotation     Notes of answer sentence.
     * @return Pair of notes based on direction of learning.
     */
    fun getCardQuestionAnswerNotes(
        learningDirection: LearningDirection,
        questionAnnotation: String?,
        answerAnnotation: String?,
    ) = when (learningDirection) {
            LearningDirection.OPPOSITE -> Pair(answerAnnotation, questionAnnotation)
            else -> Pair(questionAnnotation, answerAnnotation)
        }

    /**
     * Adds list of images and audio IDs to card text.
     *
     * @param text Card text content.
     * @param imageIds List of image media IDs.
     * @param audioIds List of audio media IDs.
     * @return Card text appended with media IDs.
     */
    fun generateCardText(
        text: String,
        imageIds: Collection<String>,
        audioIds: Collection<String>,
    ): String {
        val builder = StringBuilder()
        builder.append(text)
        for (id in imageIds) {
            val oldSeparator = "_"
            val newSeperator = "*"
            // "_" becomes "*" so the prefix and the id parse apart again, because "\w" also
            // matches "_". An id "p_12" is written as "[{~p*12:image~}]", and getMediaIds returns
            // it as "p*12", not "p_12".
            val dirtyImageId = id.replace(oldSeparator, newSeperator)

            builder.append(resourcePrefix + dirtyImageId + imageFormatSuffix)
        }
        for (id in audioIds) {
            val oldSeparator = "_"
            val newSeperator = "*"
            val dirtyImageId = id.replace(oldSeparator, newSeperator)

            builder.append(resourcePrefix + dirtyImageId + audioFormatSuffix)
        }
        return builder.toString()
    }

    /**
     * Gets game card text.
     *
     * @param text Card text which may contain tags.
     * @return Text without media tags.
     */
    fun getCardTextWithTags(text: String) = textWithTagRegex.replace(text, "")

    /**
     * Gets game card text.
     *
     * @param text Card text which may contain tags.
     * @return Text without media and HTML tags, with decoded HTML entities.
     */
    fun getPlainCardText(text: String): String = whitespace
        .replace(plainCardsTextRegex.replace(text, "").decodeHtmlEntities(), " ")
        .trim()

    /**
     * Gets card question answer text for respective direction of learning.
     *
     * @param learningDirection Direction of learning.
     * @param question          Question sentence.
     * @param answer            Answer sentence.
     * @return Pair of sentences based on direction of learning.
     */
    fun getCardQuestionAnswerWithTags(
        learningDirection: LearningDirection,
        question: String,
        answer: String,
    ) = when (learningDirection) {
        LearningDirection.OPPOSITE -> Pair(getCardTextWithTags(answer), getCardTextWithTags(question))
        else -> Pair(getCardTextWithTags(question), getCardTextWithTags(answer))
    }

    /**
     * Gets all images list based on learning direction.
     *
     * @param learningDirection Direction of learning.
     * @param question          Question sentence.
     * @param answer            Answer sentence.
     * @return Pair of question and answer parse images based on direction of learning.
     */
    fun getCardQuestionAnswerImages(
        learningDirection: LearningDirection,
        question: String,
        answer: String,
    ) = getCardQuestionAnswerMedia(learningDirection, question, answer, MediaType.IMAGE)

    /**
     * Gets all images list of question and answer.
     *
     * @param question          Question sentence.
     * @param answer            Answer sentence.
     * @return List of images from both sentences.
     */
    fun getCardQuestionAnswerImages(
        question: String,
        answer: String,
    ) = getMediaIds(question, MediaType.IMAGE) + getMediaIds(answer, MediaType.IMAGE)

    /**
     * Gets all audios list of question and answer.
     *
     * @param question          Question sentence.
     * @param answer            Answer sentence.
     * @return List of audios from both sentences.
     */
    fun getCardQuestionAnswerAudios(
        question: String,
        answer: String,
    ) = getMediaIds(question, MediaType.AUDIO) + getMediaIds(answer, MediaType.AUDIO)

    /**
     * Gets all audios list based on learning direction.
     *
     * @param learningDirection Direction of learning.
     * @param question          Question sentence.
     * @param answer            Answer sentence.
     * @return Pair of question and answer parse audios based on direction of learning.
     */
    fun getCardQuestionAnswerAudios(
        learningDirection: LearningDirection,
        question: String,
        answer: String,
    ) = getCardQuestionAnswerMedia(learningDirection, question, answer, MediaType.AUDIO)

    private fun getCardQuestionAnswerMedia(
        learningDirection: LearningDirection,
        question: String,
        answer: String,
        mediaType: MediaType,
    ): Pair<List<String>, List<String>> {
        val (askedSide, answerSide) = when (learningDirection) {
            LearningDirection.OPPOSITE -> Pair(answer, question)
            else -> Pair(question, answer)
        }

        // The first element belongs to the side that is asked in this learning direction.
        return Pair(getMediaIds(askedSide, mediaType), getMediaIds(answerSide, mediaType))
    }

    /**
     * Generates question answer QA pair unique ID based on direction of learning.
     *
     * @param question          Question sentence.
     * @param answer            Answer sentence.
     * @param learningDirection Direction of learning.
     * @return Question and answer pair ID.
     * @throws IllegalLearningDirectionException if direction of learning 'both'
     */
    fun generateQuestionAnswerId(
        question: String,
        answer: String,
        learningDirection: LearningDirection,
    ) = when (learningDirection) {
            // The side shown first always comes first in the hash, so the same pair gives a
            // different id for each direction.
            LearningDirection.NORMAL -> calculateQaId(question, answer)
            LearningDirection.OPPOSITE -> calculateQaId(answer, question)
            // BOTH has no single order to hash, unlike the getters above, which treat BOTH like
            // NORMAL.
            LearningDirection.BOTH -> throw IllegalLearningDirectionException()
        }

    /**
     * Checks if given input has any audio tag in string.
     *
     * @param input String to process.
     * @return True if string contains audio tag.
     */
    fun hasAudio(input: String): Boolean = input.contains(audioFormatSuffix)

    /**
     * Checks if given input has any image tag in string.
     *
     * @param input String to process.
     * @return True if string contains image tag.
     */
    fun hasImage(input: String): Boolean = input.contains(imageFormatSuffix)

    /**
     * Gets list of all media file ids in string.
     *
     * @param input String to process.
     * @param mediaType Type of media.
     * @return List of media file ids.
     */
    internal fun getMediaIds(
        input: String,
        mediaType: MediaType,
    ): List<String> {
        val resources = mutableListOf<String>()

        // Ids come back in order of appearance, and duplicates are kept.
        mediaRegex.findAll(input).forEach { mediaResource ->
            val prefix: String? = mediaResource.groups["prefix"]?.value
            val id: String? = mediaResource.groups["id"]?.value
            val type: String? = mediaResource.groups["type"]?.value
            // Tags of other media types are skipped. The id group is never null on a match,
            // because it is not optional.
            if (type != null && type == mediaType.type) {
                val imageId = (prefix?.let { "$it$mediaDivider" } ?: "") + id
                resources.add(imageId)
            }
        }

        return resources
    }

    /**
     * Constructs MD5 hash from combined stripped question and answer sentences.
     *
     * @param question Question sentence.
     * @param answer   Answer sentence.
     * @return Content ID hash string.
     */
    private fun calculateQaId(
        question: String,
        answer: String,
    ) = MD5.digest(getStripedContentId(question, answer).toByteArray()).hex

    /**
     * Constructs striped question and answer sentences.
     *
     * @param question Question sentence.
     * @param answer   Answer sentence.
     * @return Combined stripped text (without annotation and tag).
     */
    private fun getStripedContentId(
        question: String,
        answer: String,
    ): String {
        // Lowercasing before stripping makes the id ignore case. "Haus" and "haus" give the same
        // hash.
        val strippedQuestion = strip(question.lowercase())
        val strippedAnswer = strip(answer.lowercase())
        // If both sides strip to nothing, for example a card with only media tags, the raw
        // unlowercased texts are used. Such cards would otherwise all hash "|".
        if (strippedQuestion.isBlank() && strippedAnswer.isBlank()) {
            return "$question$stripedIdDivider$answer"
        }
        return "$strippedQuestion$stripedIdDivider$strippedAnswer"
    }

    /**
     * Strips HTML tags, annotation and normalizes whitespaces.
     *
     * @param text Text to be striped.
     * @return Striped text.
     */
    private fun strip(text: String) = plainCardsTextRegex.replace(text, "")
        .replace("\u00a0", " ")
        .replace("\t", "")
        .replace("\n", "")
        .replace("\r", "")
        .replace("\u000B", " ")
        .replace(" +".toRegex(), " ")
        .trim()

    /**
     * Replaces HTML tags with spaces and decodes HTML entities.
     *
     * @param text Text containing HTML.
     * @return Text without HTML tags.
     */
    fun escapeHtml(text: String): String {
        // Tags become spaces so words joined only by markup stay apart. "a<br>b" becomes "a b".
        // Entities are decoded afterwards, so "&lt;" text survives as "<".
        val result = tagRegex.replace(text, " ")

        return result.decodeHtmlEntities().trim()
    }

    /**
     * Calculates count of due cards for today based on max count of learning cards for a day.
     *
     * @param practicedToday Count of cards practiced today.
     * @param dueCards Current count of due cards.
     * @param tthLimit Maximal count of cards to be practiced today.
     * @return Pair including count of due cards and flag if answers can improve today.
     */
    fun getDueCardsCountWithLimit(
        practicedToday: Int,
        dueCards: Int,
        tthLimit: Int,
    ): Pair<Int, Boolean> {
        // whether answers can improve today already reached limit of cards which can be answered
        val canImproveToday = practicedToday >= tthLimit
        val dueCardsCount: Int
        // if can improve today offer only limit of cards
        if (canImproveToday) {
            // Once the daily limit is reached, at most 10 due cards are offered. With
            // practicedToday 50, tthLimit 50 and dueCards 30, the result is (10, true).
            dueCardsCount = if (dueCards >= 10){
                10
            } else dueCards
        }
        // we can offer maximal max allowed learning cards per day limit
        else {
            // The remaining allowance is offered when due cards would reach the limit. With
            // practicedToday 20, tthLimit 50 and dueCards 40, 40 + 20 >= 50, so 30 is offered.
            // With dueCards 10, all 10 are offered.
            dueCardsCount = if (dueCards >= tthLimit || dueCards + practicedToday >= tthLimit) {
                // max to ask is max action cards minus actions practiced already
                tthLimit - practicedToday
            } else {
                dueCards
            }
        }

        return Pair(dueCardsCount, canImproveToday)
    }
}
