/*
 * Row and column of one grid cell; data-class equality compares both values.
 */
package de.obviza.shared.domain.model.games.game_2048

data class CellModel(val row: Int, val col: Int)
