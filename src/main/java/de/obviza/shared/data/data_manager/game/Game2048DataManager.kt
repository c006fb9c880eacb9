package de.obviza.shared.data.data_manager.game

import b13.proto.domain.model.game.GridTileModel
import b13.proto.domain.model.game.GridTileMoveModel
import b13.proto.domain.model.game.GridTileMoveModel.Companion.noop
import b13.proto.domain.model.game.GridTileMoveModel.Companion.tileMerging
import b13.proto.domain.model.game.GridTileMoveModel.Companion.tileShifting
import b13.proto.domain.model.game.TileModel
import de.obviza.shared.data.extension.enum_.getByValue
import de.obviza.shared.data.util.fmod
import de.obviza.shared.domain.manager.settings.UserSettingsManager
import de.obviza.shared.domain.model.games.game_2048.CellModel
import de.obviza.shared.domain.model.games.game_2048.Direction
import kotlin.random.Random
import kotlin.text.MatchNamedGroupCollection

/**
 * Game2048DataManager is responsible for managing the logic, data, and state of a 2048 game.
 * It provides functions for creating a game grid, making moves, saving and restoring game state, and calculating the score.
 *
 * @property userSettingsManager An instance of `UserSettingsManager` required to read and store game save.
 */
class Game2048DataManager(private val userSettingsManager: UserSettingsManager) {
    /**
     * Builds a GRID_SIZE×GRID_SIZE grid where cells with no tile are null. If two tiles share a
     * cell, the first one in the list wins. Tiles outside the grid are dropped.
     */
    fun formTilesGrid(tiles: List<GridTileModel>): List<List<TileModel?>> {
        return (0 until GRID_SIZE).map { row ->
            (0 until GRID_SIZE).map { col ->
                val tileAtCell = tiles.firstOrNull { it.cell.row == row && it.cell.col == col }
                tileAtCell?.tile
            }
        }
    }

    fun saveGame(gridTiles: List<GridTileModel>, score: Int) {
        // The Kotlin literal "\\/" is a backslash followed by a slash. For score 12 and tiles
        // (0,1,2) and (3,3,4), the save is 12\/0,1,2\/3,3,4. With no tiles it is 12\/.
        val gridSave = gridTiles.joinToString(separator = "\\/") { gridTile ->
            val cell = gridTile.cell
            val tile = gridTile.tile

            "${cell.row},${cell.col},${tile.num}"
        }
        // The score must come first because gameScoreRegex reads the first run of digits as the
        // score.
        userSettingsManager.game2048Save = "${score}\\/${gridSave}"
    }

    fun readGameSave(): Pair<List<GridTileModel>, Int> {
        val currentSave = userSettingsManager.game2048Save
        val gridTiles = gameGridSaveRegex.findAll(currentSave).map { matcher ->
            val groups = matcher.groups as MatchNamedGroupCollection
            val row = groups["row"]?.value?.toIntOrNull()
            val col = groups["col"]?.value?.toIntOrNull()
            val value = groups["value"]?.value?.toIntOrNull()

            // The regex only captures digit runs, so these values are null only when a number
            // overflows Int. The sequence is lazy, so the exception surfaces at toList().
            if (row == null || col == null || value == null) {
                throw IllegalStateException("Failed to restore game. Save is damaged")
            }

            GridTileModel(cell = CellModel(row, col), tile = TileModel(value))
        }.toList()
        // A blank or unreadable save gives an empty tile list and a score of 0.
        val score = gameScoreRegex.find(currentSave)?.value?.toIntOrNull() ?: 0

        return Pair(gridTiles, score)
    }

    /**
     * Creates a tile on a random empty cell of the grid.
     *
     * @param grid The current game grid.
     * @param excludeCell Optional. A specific cell to exclude from consideration as an empty cell.
     * @return A `GridTileModel` representing the new tile and its position, or `null` if no empty cells are available.
     */
    fun createRandomAddedTile(grid: List<List<TileModel?>>, excludeCell: CellModel? = null): GridTileModel? {
        val emptyCells = mutableListOf<CellModel>()

        grid.forEachIndexed { rowIndex, row ->
            row.forEachIndexed { colIndex, tile ->
                if ((excludeCell != null && excludeCell.col == colIndex && excludeCell.row == rowIndex) || tile != null) {
                    return@forEachIndexed
                }

                emptyCells.add(CellModel(rowIndex, colIndex))
            }
        }

        val emptyCell = emptyCells.randomOrNull() ?: return null

        // A new tile is 2 about 90% of the time and 4 otherwise.
        val tileValue = if (Random.nextFloat() < 0.9f) 2 else 4

        return GridTileModel(cell = emptyCell, tile = TileModel(tileValue))
    }

    /**
     * Makes a move on the grid based on the specified direction.
     *
     * @param grid The current game grid.
     * @param direction The direction of the move.
     * @return A pair containing the updated grid and a list of `GridTileMoveModel` representing the moves performed.
     */
    fun makeMove(
        grid: List<List<TileModel?>>,
        direction: Direction
    ): Pair<List<List<TileModel?>>, List<GridTileMoveModel>> {
        // the easiest way to handle all 4 move directions (left, up, right, down) is to rotate the grid
        // so that we can always move in one direction basically - shift tiles left
        val rotatedGrid = rotate(grid, direction)
        // Moves are recorded in the original grid orientation through getRotatedCellAt. Each merge
        // adds two entries, a shift and then a merge.
        val moveSet = mutableListOf<GridTileMoveModel>()

        // The grid must be GRID_SIZE×GRID_SIZE, because getRotatedCellAt uses GRID_SIZE and not
        // the row length.
        val newGrid = rotatedGrid.mapIndexed { rowIndex, row ->
            val mutableRow = row.toMutableList()
            // The cache is fresh for every row, so tiles never interact across rows.
            val moveLastSeenCache = MoveLastSeenCache()

            for (colIndex in mutableRow.indices) {
                val currentTile = mutableRow[colIndex]
                if (currentTile == null) {
                    // Only the leftmost empty index is kept, because that is where the next tile
                    // slides to.
                    if (moveLastSeenCache.lastEmptyIndex == null) {
                        moveLastSeenCache.lastEmptyIndex = colIndex
                    }

                    continue
                }

                val currentGridTile = GridTileModel(
                    getRotatedCellAt(rowIndex, colIndex, direction),
                    currentTile
                )

                // lastTileIndex is null before the first tile of the row and right after a merge.
                // In that case there is nothing to merge with, so the tile only shifts.
                if (moveLastSeenCache.lastTileIndex == null) {
                    shiftTiles(
                        moveLastSeenCache = moveLastSeenCache,
                        currentGridTile = currentGridTile,
                        currentRowIndex = rowIndex,
                        currentColIndex = colIndex,
                        direction = direction,
                        tiles = mutableRow,
                        gridTileMoveModels = moveSet
                    )
                } else {
                    shiftAddMergeTiles(
                        moveLastSeenCache = moveLastSeenCache,
                        currentGridTile = currentGridTile,
                        currentRowIndex = rowIndex,
                        currentColIndex = colIndex,
                        direction = direction,
                        tiles = mutableRow,
                        gridTileMoveModels = moveSet
                    )
                }
            }

            mutableRow
        }

        // rotate back by the opposite of the four move directions
        return Pair(rotate(newGrid, Direction.getByValue((-direction.value).fmod(4))), moveSet)
    }

    /**
     * Calculates the score based on a set of grid tile moves.
     *
     * @param gridTilesMoveSet The list of `GridTileMoveModel` representing the moves.
     * @return The score calculated based on the moves.
     */
    fun getScore(gridTilesMoveSet: List<GridTileMoveModel>): Int {
        // Only adding and merging entries score, each worth its end tile's value. Merging two 4s
        // adds 8, while shifts and noops add 0.
        return gridTilesMoveSet.sumOf { moveModel ->
            if (!moveModel.isAdding && !moveModel.isMerging) {
                return@sumOf 0
            }
            moveModel.endKeyFrame.tile.num
        }
    }

    /**
     * Holds the per-row scan state. lastTileIndex is the last placed tile that may still merge.
     * lastEmptyIndex is the leftmost free slot. When both are set, lastEmptyIndex equals
     * lastTileIndex + 1.
     */
    private class MoveLastSeenCache(
        var lastTileIndex: Int? = null,
        var lastEmptyIndex: Int? = null
    )

    private fun shiftAddMergeTiles(
        moveLastSeenCache: MoveLastSeenCache,
        currentGridTile: GridTileModel,
        currentRowIndex: Int,
        currentColIndex: Int,
        direction: Direction,
        tiles: MutableList<TileModel?>,
        gridTileMoveModels: MutableList<GridTileMoveModel>
    ) {
        val lastTileIndex = moveLastSeenCache.lastTileIndex ?: return
        /**
         * By the cache invariant the slot at lastTileIndex always holds a tile.
         */
        val lastSeenRow = tiles[lastTileIndex]
            ?: throw NullPointerException("Failed to make a move. No tile found at $moveLastSeenCache.lastSeenTileIndex")

        val currentTile = currentGridTile.tile

        if (lastSeenRow.num == currentTile.num) {
            // The current tile slides onto the previous one, which is then replaced by the doubled
            // tile.
            val rotatedCellAt = getRotatedCellAt(currentRowIndex, lastTileIndex, direction)
            gridTileMoveModels.add(tileShifting(currentGridTile, GridTileModel(rotatedCellAt, currentTile)))
            val mergedTile = currentTile * 2
            gridTileMoveModels.add(tileMerging(GridTileModel(rotatedCellAt, mergedTile)))

            tiles[lastTileIndex] = mergedTile
            tiles[currentColIndex] = null
            // Clearing this stops a merged tile from merging again in the same move: row 2,2,2,2
            // becomes 4,4 and not 8.
            moveLastSeenCache.lastTileIndex = null

            // With no gap before it, the cell just vacated is the leftmost empty one.
            if (moveLastSeenCache.lastEmptyIndex == null)
                moveLastSeenCache.lastEmptyIndex = currentColIndex

            return
        }

        /**
         * No gap means the tile already sits right after the last tile, so it stays put.
         */
        if (moveLastSeenCache.lastEmptyIndex == null) {
            gridTileMoveModels.add(noop(currentGridTile))
        } else {
            // The property is a var and cannot be smart-cast, so it is read into a local. Null was
            // ruled out above.
            val lastEmptyIndex = moveLastSeenCache.lastEmptyIndex ?: return
            val rotatedCellAt = getRotatedCellAt(currentRowIndex, lastEmptyIndex, direction)
            val newGridTile = GridTileModel(rotatedCellAt, currentTile)

            gridTileMoveModels.add(tileShifting(currentGridTile, newGridTile))

            tiles[lastEmptyIndex] = currentTile
            tiles[currentColIndex] = null

            moveLastSeenCache.lastEmptyIndex = lastEmptyIndex + 1
        }

        moveLastSeenCache.lastTileIndex = lastTileIndex + 1
    }

    private fun shiftTiles(
        moveLastSeenCache: MoveLastSeenCache,
        currentGridTile: GridTileModel,
        currentRowIndex: Int,
        currentColIndex: Int,
        direction: Direction,
        tiles: MutableList<TileModel?>,
        gridTileMoveModels: MutableList<GridTileMoveModel>
    ) {
        val currentTile = currentGridTile.tile

        // No empty cell precedes this tile, so it is already in place and becomes the merge
        // candidate.
        if (moveLastSeenCache.lastEmptyIndex == null) {
            gridTileMoveModels.add(noop(currentGridTile))
            moveLastSeenCache.lastTileIndex = currentColIndex

            return
        }

        val lastEmptyIndex = moveLastSeenCache.lastEmptyIndex ?: return
        val rotatedCellAt = getRotatedCellAt(currentRowIndex, lastEmptyIndex, direction)
        val newGridTile = GridTileModel(rotatedCellAt, currentTile)
        gridTileMoveModels.add(tileShifting(currentGridTile, newGridTile))

        tiles[lastEmptyIndex] = currentTile
        tiles[currentColIndex] = null

        moveLastSeenCache.apply {
            lastTileIndex = lastEmptyIndex
            this.lastEmptyIndex = lastEmptyIndex + 1
        }
    }

    /**
     * Each cell of the result is read from the source cell that getRotatedCellAt maps it to.
     */
    private fun <T> rotate(grid: List<List<T>>, direction: Direction): List<List<T>> {
        return grid.mapIndexed { rowIndex, row ->
            row.indices.map { colIndex ->
                val rotatedCell = getRotatedCellAt(rowIndex, colIndex, direction)

                grid[rotatedCell.row][rotatedCell.col]
            }
        }
    }

    private fun getRotatedCellAt(row: Int, col: Int, direction: Direction): CellModel {
        // Maps a cell in the left-shifting frame to the original grid. For UP, rotated (0,0) maps
        // to (0,3), so rotated row 0 is column 3 read top-down. UNKNOWN uses the same identity
        // mapping as LEFT.
        return when (direction) {
            Direction.LEFT -> CellModel(row, col)
            Direction.UP -> CellModel(col, GRID_SIZE - 1 - row)
            Direction.RIGHT -> CellModel(GRID_SIZE - 1 - row, GRID_SIZE - 1 - col)
            Direction.DOWN -> CellModel(GRID_SIZE - 1 - col, row)
            Direction.UNKNOWN -> CellModel(row, col)
        }
    }

    companion object {
        /**
         * Only digits match, so signed numbers are never read back.
         */
        val gameGridSaveRegex = """(?<row>(\d)+),(?<col>(\d)+),(?<value>(\d)+)""".toRegex()
        val gameScoreRegex = """(?!score=)(\d)+""".toRegex()
        const val GRID_SIZE = 4
    }
}
