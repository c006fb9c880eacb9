/*
 * Holds one word card's id, its text, its WordState and whether it is a question card.
 */
package de.obviza.shared.domain.model.games.true_false

import de.obviza.shared.domain.res.TextRes

data class GameWordMatchWordCardModel(
    val wordId: String,
    val text: TextRes,
    val state: WordState,
    val isQuestion: Boolean,
)
