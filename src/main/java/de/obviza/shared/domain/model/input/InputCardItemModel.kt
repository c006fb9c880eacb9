/*
 * Holds an input card's subject index, ids, question and answer text, audio flags, and two
 * reassignable progress models.
 */
package de.obviza.shared.domain.model.input

import de.obviza.shared.domain.res.TextRes

data class InputCardItemModel(
    val subjectIndex: Int,
    val id: String,
    val questionAnswerId: String,
    val question: TextRes,
    val answer: TextRes,
    val hasQuestionAudio: Boolean,
    val hasAnswerAudio: Boolean,
    var normalPhaseProgress: InputCardProgressModel,
    var oppositePhaseProgress: InputCardProgressModel
)
