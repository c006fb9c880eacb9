/*
 * Describes one game entry: type, cover, title, score text, and the star and lock flags.
 */
package de.obviza.shared.domain.model.games

import de.obviza.shared.domain.model.enums.GameType
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes

/**
 * As a plain class, not a data class, it compares by reference and has no copy.
 */
class GameItemModel(
    val gameType: GameType,
    val cover: ImageRes,
    val title: TextRes,
    val scoreDescription: TextRes,
    val starRequiredToStart: Boolean,
    val isStarGame: Boolean,
    val isLocked: Boolean
)
