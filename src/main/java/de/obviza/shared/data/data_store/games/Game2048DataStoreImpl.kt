/*
 * Keeps one 2048 session in memory and persists it through the game data manager. The session is a
 * 4x4 grid of nullable tiles, a numeric score, and a state flow that the UI collects.
 * loadGameState must run before move: it restores the saved game or seeds two fresh tiles, then
 * emits the first state. Each move delegates the shifting to the data manager, drops a random tile
 * into a free cell, adds the merge score and emits a copy of the state. Finishing or restarting
 * overwrites the stored save and records the score, and every public method reports failures as a
 * Result through runCatching.
 */
package de.obviza.shared.data.data_store.games

import b13.proto.domain.model.game.GridTileModel
import b13.proto.domain.model.game.GridTileMoveModel
import b13.proto.domain.model.game.TileModel
import de.obviza.shared.analytics.domain.manager.AnalyticsManager
import de.obviza.shared.data.analytics.event.amplitude.AmplitudeEventProvider
import de.obviza.shared.data.data_manager.game.Game2048DataManager
import de.obviza.shared.data.data_manager.game.GameAccessDataManager
import de.obviza.shared.data.data_manager.game.GameScoreBoardDataManager
import de.obviza.shared.data.util.SharedHtmlSourceCreator
import de.obviza.shared.domain.data_store.games.Game2048DataStore
import de.obviza.shared.domain.exception.common.MessageInfoException
import de.obviza.shared.domain.extension.emptyString
import de.obviza.shared.domain.manager.ResourcesManager
import de.obviza.shared.domain.manager.settings.UserSettingsManager
import de.obviza.shared.domain.model.common.HtmlSource
import de.obviza.shared.domain.model.enums.GameType
import de.obviza.shared.domain.model.games.game_2048.CellModel
import de.obviza.shared.domain.model.games.game_2048.Direction
import de.obviza.shared.domain.model.games.game_2048.Game2048StateModel
import de.obviza.shared.domain.model.games.game_2048.appendTile
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.update

class Game2048DataStoreImpl(
    private val scoreBoardDataManager: GameScoreBoardDataManager,
    private val game2048DataManager: Game2048DataManager,
    private val resourcesManager: ResourcesManager,
    private val sharedHtmlSourceCreator: SharedHtmlSourceCreator,
    private val gameAccessDataManager: GameAccessDataManager,
    private val userSettingsManager: UserSettingsManager,
    private val analyticsManager: AnalyticsManager,
    private val amplitudeEventProvider: AmplitudeEventProvider,
) : Game2048DataStore {

    /**
     * The emitted state only carries formatted score text, so the raw number lives here for saving
     * and for the scoreboard record.
     */
    private var gameScore: Int = 0
    /**
     * Starts as null, so collectors receive nothing and move fails with "Game did not start" until
     * loadGameState or restartGame emits a state.
     */
    private val gameState = MutableStateFlow<Game2048StateModel?>(null)
    /**
     * This is what moves, saves and game-over checks read, and each step replaces it with a new
     * list instead of changing it.
     */
    private var grid: List<List<TileModel?>> = emptyGrid.toList()

    /**
     * filterNotNull hides the initial null, so the first value collectors see is a real state.
     */
    override fun collectGameState() = gameState.filterNotNull()

    /**
     * An empty saved tile list means there is no game to resume, so two new tiles are generated.
     * moveCount restarts at 0 even for a resumed game, and the played event is sent on every load.
     */
    override fun loadGameState() = runCatching {
        var (tiles, score) = game2048DataManager.readGameSave()
        if (tiles.isEmpty()) {
            tiles = getInitialTiles()
        }
        grid = game2048DataManager.formTilesGrid(tiles)
        gameScore = score
        emitGameState(
            Game2048StateModel(
                gridTileMoves = getNewTilesMoveSet(tiles),
                score = getGameScoreText(gameScore),
                moveCount = 0,
                hasFinished = false,
            )
        )
        analyticsManager.sendEvent(amplitudeEventProvider.getGamePlayedEvent(GameType.GAME_2048.value))
    }

    /**
     * Nothing is written when there is no state yet or the game has finished, so a finished game
     * is not written back as a save.
     */
    override suspend fun saveGameState() = runCatching {
        val state = gameState.value
        if (state != null && !state.hasFinished) {
            // Each non-null cell becomes a tile with its row and column, so a tile at row 1,
            // column 3 is saved with CellModel(1, 3).
            val tiles = grid
                .flatMapIndexed { i, row ->
                    row.mapIndexed { j, cell ->
                        cell?.let { GridTileModel(CellModel(i, j), cell) }
                    }
                }
                .filterNotNull()

            game2048DataManager.saveGame(tiles, gameScore)
        }
    }

    override suspend fun move(direction: Direction) = runCatching {
        val state = gameState.value ?: error("Game did not start")
        val (newGrid, gridTileMoveModels) = game2048DataManager.makeMove(grid, direction)
        val gridChanged = gridTileMoveModels.hasGridChanged()
        // A move that shifts and merges nothing returns early, so it adds no tile, counts no move
        // and emits no state.
        if (!gridChanged) return@runCatching
        val newMoves = gridTileMoveModels.toMutableList()
        // The gain is computed before the added-tile move is appended to newMoves.
        val scoreGain = game2048DataManager.getScore(newMoves)
        var resultGrid = newGrid
        // A null result leaves the grid as the move produced it and adds no tile-adding entry.
        val addedTile = game2048DataManager.createRandomAddedTile(resultGrid)
        if (addedTile != null) {
            resultGrid = resultGrid.withTile(addedTile)
            newMoves.add(GridTileMoveModel.tileAdding(addedTile))
        }
        grid = resultGrid
        gameScore += scoreGain
        // The game-over check runs on the grid after the new tile is placed. If storing the record
        // throws, the call fails before the emit, even though grid and score have already been
        // updated.
        val isGameOver = checkIsGameOver(resultGrid)
        if (isGameOver) {
            finishGame()
        }
        // sortedBy on a Boolean puts false before true, and the sort is stable, so plain shifts
        // keep their relative order.
        emitGameState(
            state.copy(
                // Added and merged tiles go last
                gridTileMoves = newMoves.sortedBy { it.isAdding || it.isMerging },
                score = getGameScoreText(gameScore),
                moveCount = state.moveCount + 1,
                hasFinished = isGameOver,
            )
        )
    }

    /**
     * With zero stars the call succeeds without changing anything. Otherwise the old score is
     * recorded first, and the star is consumed only after the new state has been emitted.
     */
    override suspend fun restartGame() = runCatching {
        val withStar = gameAccessDataManager.getStarsCount() != 0
        if (withStar) {
            finishGame()
            val tiles = getInitialTiles()
            grid = game2048DataManager.formTilesGrid(tiles)
            gameScore = 0
            emitGameState(
                Game2048StateModel(
                    gridTileMoves = getNewTilesMoveSet(tiles),
                    score = getGameScoreText(gameScore),
                    moveCount = 0,
                    hasFinished = false,
                )
            )
            gameAccessDataManager.consumeStar()
        }
    }

    override fun setShowStarInfoDialogGames(show: Boolean) = runCatching {
        userSettingsManager.setShowStarInfoDialogGames(show)
    }

    override fun getShowStarInfoDialogGames() = runCatching {
        val show = userSettingsManager.isShowStarInfoDialogGames()

        // The info dialog is shown only when the setting is on and the stored save is blank.
        return@runCatching show && userSettingsManager.getGame2048Save().isBlank()
    }

    override fun getStarsCount() = runCatching {
        val starsCount = gameAccessDataManager.getStarsCount()
        if (starsCount == 0) {
            // Zero stars become a failed Result that carries a displayable message, instead of a
            // count of 0.
            throw MessageInfoException(
                MessageInfo(
                    TextRes.GamesYouHaveNoStars,
                    null,
                    ico = ImageRes.IcoInfo,
                    type = MessageInfo.Type.DEFAULT,
                )
            )
        }

        return@runCatching starsCount
    }

    /**
     * The grid is over when a trial move in every Direction entry changes nothing. The trial grids
     * are discarded.
     */
    private fun checkIsGameOver(grid: List<List<TileModel?>>): Boolean =
        Direction.entries.all { direction ->
            val (_, tileMoves) = game2048DataManager.makeMove(grid, direction)
            !tileMoves.hasGridChanged()
        }

    /**
     * Each pick uses the empty grid and passes the previous tile's cell, and null picks are
     * skipped, so the list can hold fewer than two tiles.
     */
    private fun getInitialTiles() = buildList {
        var lastCell: CellModel? = null
        repeat(INITIAL_TILES_COUNT) {
            val tile = game2048DataManager.createRandomAddedTile(emptyGrid, lastCell)
            if (tile != null) {
                lastCell = tile.cell
                add(tile)
            }
        }
    }

    private suspend fun finishGame() {
        userSettingsManager.setGame2048Save(emptyString())
        // getOrThrow turns a failed record store into an exception that fails the calling method's
        // Result.
        scoreBoardDataManager.storeRecord(GameType.GAME_2048, gameScore).getOrThrow()
    }

    private fun emitGameState(state: Game2048StateModel) {
        gameState.update { state }
    }

    private fun getNewTilesMoveSet(tiles: List<GridTileModel>) = tiles.map { GridTileMoveModel.tileAdding(it) }

    private fun getGameScoreText(gameScore: Int): HtmlSource =
        sharedHtmlSourceCreator.fromHtml(resourcesManager.getString(TextRes.Game2048ScoreTitle(gameScore.toString())))

    /**
     * Only adding, shifting or merging counts as a change, so moves of any other kind are treated
     * as no change.
     */
    private fun List<GridTileMoveModel>.hasGridChanged() =
        any { it.isAdding || it.isShifting || it.isMerging }

    companion object {
        /**
         * The rows are read-only lists of four nulls, so this companion instance is shared safely
         * as the starting grid.
         */
        private val emptyGrid = List(4) { _: Int ->
            arrayOfNulls<TileModel>(4).toList()
        }
        private const val INITIAL_TILES_COUNT = 2
    }


    /** Same as appendTile, for a grid whose empty cells are null. */
    private fun List<List<TileModel?>>.withTile(gridTile: GridTileModel): List<List<TileModel?>> =
        mapIndexed { rowIndex, row ->
            row.mapIndexed { colIndex, tile ->
                if (gridTile.cell.row == rowIndex && gridTile.cell.col == colIndex) gridTile.tile else tile
            }
        }
}
