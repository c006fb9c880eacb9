/*
 * Maps an integer value to the game Direction that carries it, or UNKNOWN when none does.
 */
package de.obviza.shared.data.extension.enum_

import de.obviza.shared.domain.model.games.game_2048.Direction

fun Direction.Companion.getByValue(value: Int): Direction =
    Direction.entries.firstOrNull { it.value == value } ?: Direction.UNKNOWN
