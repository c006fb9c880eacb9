/*
 * Holds the list of word cards, the page title text and a finished flag.
 */
package de.obviza.shared.domain.model.games.true_false

import de.obviza.shared.domain.res.TextRes

data class GameWordMatchStateModel(
    val words: List<GameWordMatchWordCardModel>,
    val pageTitle: TextRes,
    val hasFinished: Boolean,
)
