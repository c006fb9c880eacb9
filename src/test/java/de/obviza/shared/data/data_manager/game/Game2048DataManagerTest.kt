/*
 * Tests the 2048 rules in Game2048DataManager: makeMove on grids of TileModel, with null for an
 * empty cell; getScore on the moves it reports; and the save written by saveGame and read by
 * readGameSave. Most tests use a manager built directly on a SharedPreferences file named "game".
 * One test runs the app's DI with ApplicationTrainer, loads the home and game modules, and drives
 * Game2048DataStore to the end of a game.
 */
package de.obviza.shared.data.data_manager.game

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import b13.proto.domain.model.game.GridTileModel
import b13.proto.domain.model.game.TileModel
import com.russhwolf.settings.SharedPreferencesSettings
import de.obviza.shared.data.manager.settings.UserSettingsManagerImpl
import de.obviza.shared.data.util.SettingsWrapperPrefsImpl
import de.obviza.shared.domain.model.games.game_2048.CellModel
import de.obviza.shared.domain.model.games.game_2048.Direction
import de.obviza.shared.core.di.provider._DiInjectorCore
import de.obviza.shared.di.loader.ModuleLoader
import de.obviza.shared.domain.data_store.games.Game2048DataStore
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.test.AppTest
import de.obviza.vtrainer.ApplicationTrainer
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The 2048 game's rules: moves, merges, score, a move that changes nothing, game over, the save. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class Game2048DataManagerTest : AppTest() {

    /**
     * Built by hand over real SharedPreferences, so no DI is needed for these tests.
     */
    private val manager = Game2048DataManager(
        UserSettingsManagerImpl(
            SettingsWrapperPrefsImpl(
                SharedPreferencesSettings(
                    ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("game", 0)
                )
            )
        )
    )

    /**
     * Turns rows of numbers into tile rows, and nums turns them back for comparison.
     */
    private fun grid(vararg rows: List<Int?>) = rows.map { row -> row.map { n -> n?.let { TileModel(it) } } }
    private fun nums(grid: List<List<TileModel?>>) = grid.map { row -> row.map { it?.num } }

    @Test
    fun moveMergesEqualNeighboursOnceAndScoresTheMergedTile() {
        val start = grid(
            listOf(2, 2, 2, null),
            listOf(null, 4, null, 4),
            listOf(null, null, null, null),
            listOf(8, null, null, null),
        )
        // Row 2,2,2,_ becomes 4,2,_,_: the first pair merges once and the third 2 only slides. Row
        // _,4,_,4 becomes 8. The score is 4 + 8 = 12, the sum of the merged tiles.
        val (left, moves) = manager.makeMove(start, Direction.LEFT)
        assertEquals(listOf(listOf(4, 2, null, null), listOf(8, null, null, null),
            listOf(null, null, null, null), listOf(8, null, null, null)), nums(left))
        assertEquals(4 + 8, manager.getScore(moves))

        // Down, column 1 (2,4 from rows 0 and 1) keeps its order at the bottom, so row 3 reads
        // 8,4,2,4 and row 0 empties.
        val (down, _) = manager.makeMove(start, Direction.DOWN)
        assertEquals(listOf(null, null, null, null), nums(down)[0])
        assertEquals(listOf(8, 4, 2, 4), nums(down)[3])
    }

    @Test
    fun fullBoardWithoutEqualNeighboursMovesNowhere() {
        val stuck = grid(
            listOf(2, 4, 2, 4),
            listOf(4, 2, 4, 2),
            listOf(2, 4, 2, 4),
            listOf(4, 2, 4, 2),
        )
        // Every direction must return the same numbers and score 0.
        for (direction in listOf(Direction.LEFT, Direction.RIGHT, Direction.UP, Direction.DOWN)) {
            val (after, moves) = manager.makeMove(stuck, direction)
            assertEquals(nums(stuck), nums(after))
            assertEquals(0, manager.getScore(moves))
        }
    }

    @Test
    @Config(application = ApplicationTrainer::class)
    fun moveLeavingNoMoveEndsTheGameAndClearsTheSave() = runBlocking {
        // This test alone uses the app's DI container, configured with ApplicationTrainer.
        val di = _DiInjectorCore.shared
        // A current user is set before the modules are loaded and the game is saved.
        di.retrieve<AppSettingsManager>().currentUserId = "u1"
        di.retrieve<ModuleLoader>().run { loadHomeModule(null); loadGame2048Module(null) }
        // moving right leaves one free cell at (3,0), between two 8s: neither a new 2 nor a 4 can merge
        val rows = grid(listOf(8, 16, 8, 16), listOf(16, 8, 16, 8), listOf(8, 16, 8, 16), listOf(8, 16, 8, null))
        val appManager = di.retrieve<Game2048DataManager>()
        // Cells are flattened to row/column tiles, with the single null cell dropped, and saved
        // with score 40.
        appManager.saveGame(rows.flatMapIndexed { r, row -> row.mapIndexedNotNull { c, t -> t?.let { GridTileModel(CellModel(r, c), it) } } }, 40)
        val store = di.retrieve<Game2048DataStore>()
        // The store must load the save before it can move.
        store.loadGameState().getOrThrow()
        store.move(Direction.RIGHT).getOrThrow()
        assertTrue(store.collectGameState().first().hasFinished)
        // After game over the saved tiles read back empty.
        assertEquals(emptyList<GridTileModel>(), appManager.readGameSave().first)
    }

    @Test
    fun savedGameIsRestoredWithItsScore() {
        // Two tiles and score 132 come back with their cells, numbers and order.
        manager.saveGame(listOf(GridTileModel(CellModel(0, 1), TileModel(2)), GridTileModel(CellModel(3, 3), TileModel(64))), 132)
        val (tiles, score) = manager.readGameSave()
        assertEquals(132, score)
        assertEquals(listOf(Triple(0, 1, 2), Triple(3, 3, 64)), tiles.map { Triple(it.cell.row, it.cell.col, it.tile.num) })
    }
}
