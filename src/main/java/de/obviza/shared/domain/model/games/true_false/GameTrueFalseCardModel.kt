/*
 * Holds one card's id, its question and answer texts, and whether that answer is correct.
 */
package de.obviza.shared.domain.model.games.true_false

import de.obviza.shared.domain.res.TextRes

data class GameTrueFalseCardModel(
    val id: String,
    val question: TextRes,
    val answer: TextRes,
    val isCorrect: Boolean,
)
