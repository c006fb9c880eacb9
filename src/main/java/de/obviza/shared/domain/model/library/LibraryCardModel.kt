package de.obviza.shared.domain.model.library

import de.obviza.shared.domain.model.input.InputCardProgressModel
import de.obviza.shared.domain.res.TextRes

/**
 * A card item for the library screen.
 */
data class LibraryCardModel(
    val index: Int,
    val unitIndex: Int,
    val unitId: String,
    val id: String,
    val question: TextRes,
    val answer: TextRes,
    val hasQuestionAudio: Boolean,
    val hasAnswerAudio: Boolean,
    var normalPhaseProgress: InputCardProgressModel,
    var oppositePhaseProgress: InputCardProgressModel,
    val selected: Boolean = false,
    val isSelfCreatedContent: Boolean,
    var isPaused: Boolean
)
