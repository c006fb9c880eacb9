/*
 * Bundles the current true/false card with an HTML score, an optional reward text, the previous
 * answer's outcome and a finished flag.
 */
package de.obviza.shared.domain.model.games.true_false

import de.obviza.shared.domain.model.common.HtmlSource
import de.obviza.shared.domain.res.TextRes

/**
 * scoreReward, previousCorrect and previousUserAnswer are nullable, so every reader must handle
 * their being absent.
 */
data class GameTrueFalseStateModel(
    val card: GameTrueFalseCardModel,
    val score: HtmlSource,
    val scoreReward: TextRes?,
    val previousCorrect: Boolean?,
    val previousUserAnswer: Boolean?,
    val hasFinished: Boolean,
)
