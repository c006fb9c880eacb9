/*
 * Pairs a time text with a Float progress value for the word-match game.
 */
package de.obviza.shared.domain.model.games.true_false

import de.obviza.shared.domain.res.TextRes

data class GameWordMatchProgressStateModel(
    val timeText: TextRes,
    val progress: Float,
)
