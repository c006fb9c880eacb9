package b13.proto.domain.model.game

import de.obviza.shared.domain.model.games.game_2048.CellModel

/**
 * A tile at a cell of the grid.
 */
data class GridTileModel(val cell: CellModel, val tile: TileModel)
