/*
 * Places one tile into a grid held as a list of rows, returning a new grid.
 */
package de.obviza.shared.domain.model.games.game_2048

import b13.proto.domain.model.game.GridTileModel
import b13.proto.domain.model.game.TileModel

/**
 * Builds new row lists and replaces only the tile whose row and column both match gridTile.cell;
 * for example, cell (1,0) in a 2x2 grid replaces the first tile of the second row. A cell outside
 * the grid matches nothing, so the result has the same content as the input.
 */
fun List<List<TileModel>>.appendTile(gridTile: GridTileModel): List<List<TileModel>> {
    return mapIndexed { rowIndex, row ->
        row.mapIndexed { colIndex, tile ->
            val isRow = gridTile.cell.row == rowIndex
            val isCol = gridTile.cell.col == colIndex
            if (isRow && isCol) {
                gridTile.tile
            } else {
                tile
            }
        }
    }
}
