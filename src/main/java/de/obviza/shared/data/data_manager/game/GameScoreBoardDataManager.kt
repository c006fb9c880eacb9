/*
 * Reads and writes per-game score records through ScoreBoardDao and turns them into display
 * strings. Games listed in timeScoreGames store durations: these are formatted as "mm:ss" by
 * DateTimeManager and are flagged to the DAO, while other games show the raw number. On reads, a
 * stored 0 counts as no score. Writes run in one database transaction on the IO dispatcher and
 * trim the board before inserting.
 */
package de.obviza.shared.data.data_manager.game

import app.cash.sqldelight.Transacter
import de.obviza.db.content.ContentDb
import de.obviza.shared.core.di.provider._DiInjectorCore
import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.data.db.content.dao.ScoreBoardDao
import de.obviza.shared.data.db.util.tryTransactionWithContext
import de.obviza.shared.domain.manager.DateTimeManager
import de.obviza.shared.domain.model.enums.GameType
import org.koin.core.component.get

class GameScoreBoardDataManager(
    private val scoreBoardDao: ScoreBoardDao,
    private val dateTimeManager: DateTimeManager,
) {

    /**
     * Returns null when the DAO reports 0. Otherwise a points game returns the number as text, for
     * example 95 gives "95", and a time game passes the value to getFormattedDate with "mm:ss".
     */
    fun getHighScore(gameType: GameType): String? {
        val scoreTime = gameType in timeScoreGames
        val score = scoreBoardDao.getHighScore(gameType, scoreTime)

        return when {
            score == 0L -> null
            !scoreTime -> score.toString()
            else -> dateTimeManager.getFormattedDate("mm:ss", score)
        }
    }

    fun getScoreboard(gameType: GameType): List<String> {
        val scoreTime = gameType in timeScoreGames

        return scoreBoardDao.getScoreboardForGame(gameType, scoreTime).map { score ->
            when {
                // Zero entries become null and are removed by filterNotNull, so the list can be
                // shorter than what the DAO returned.
                score.toLong() == 0L -> null
                !scoreTime -> score.toString()
                else -> dateTimeManager.getFormattedDate("mm:ss", score.toLong())
            }
        }.filterNotNull()
    }

    /**
     * Unlike getHighScore, a last score of 0 is not filtered and is formatted like any other
     * value.
     */
    fun getLastScore(gameType: GameType): String =
        scoreBoardDao.getLastScore(gameType).let {
            if (gameType in timeScoreGames) {
                dateTimeManager.getFormattedDate("mm:ss", it)
            } else {
                it.toString()
            }
        }

    /**
     * Fetches the database and the IO dispatcher from the shared DI container on every call, and
     * returns the Result produced by tryTransactionWithContext.
     */
    suspend fun storeRecord(gameType: GameType, score: Int): Result<Unit> {
        val transacter: Transacter = _DiInjectorCore.shared.get<ContentDb>()
        val io = _DiInjectorCore.shared.get<DispatcherProvider>().io

        return transacter.tryTransactionWithContext(
            io,
        ) {
            // Trimming and inserting share one transaction. The count is checked before the
            // insert, so with 3 stored rows nothing is deleted.
            if (scoreBoardDao.getRecordsCount(gameType) > SCORE_BOARD_SIZE_LIMIT) {
                scoreBoardDao.deleteSmallestScore(gameType, gameType in timeScoreGames)
            }

            scoreBoardDao.saveNewScore(gameType, score.toLong())

            afterCommit { }
            afterRollback { }
        }
    }

    fun getLastScorePosition(gameType: GameType): Int =
        scoreBoardDao.getLastScore(gameType).let {
            scoreBoardDao.getScorePosition(it, gameType, gameType in timeScoreGames)?.toInt()
        } ?: (SCORE_BOARD_SIZE_LIMIT + 1)

    companion object {
        // Only WORD_MATCH is scored by time. Membership here switches both the display formatting
        // and the DAO's time flag.
        private val timeScoreGames = listOf(GameType.WORD_MATCH)
        private const val SCORE_BOARD_SIZE_LIMIT = 3
    }
}
