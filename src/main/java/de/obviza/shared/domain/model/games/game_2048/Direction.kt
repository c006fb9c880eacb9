/*
 * Directions that each carry an integer value, with UNKNOWN at -1; the empty companion object lets
 * extensions be declared on Direction itself.
 */
package de.obviza.shared.domain.model.games.game_2048

enum class Direction(val value: Int) {
    UNKNOWN(-1),
    DOWN(1),
    RIGHT(2),
    LEFT(0),
    UP(3);

    companion object
}
