/*
 * Bundles a game's score screen texts and image with its list of score records.
 */
package de.obviza.shared.domain.model.games

import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes

data class GameScoreBoardModel(
    val scoreTitle: TextRes,
    val scoreImage: ImageRes,
    val gameName: TextRes,
    val lastTryText: TextRes,
    val scoreboard: List<GameScoreRecordModel>
)
