/*
 * Builds what the end-of-game screen needs: a scoreboard model with the top three scores and the
 * last score, a share bundle for the last result, and the bundle that starts the same game again.
 * Star state is read from the game access manager, and the star info dialog flag from user
 * settings. A call to playGameAgain with informAboutStars set can return a star info bundle
 * without consuming a star, so a second call with it unset is needed to actually start the game.
 * Every override wraps its work in runCatching, so thrown errors reach callers as a failed Result.
 */
package de.obviza.shared.data.data_store.games

import de.obviza.shared.data.data_manager.game.GameAccessDataManager
import de.obviza.shared.data.data_manager.game.GameScoreBoardDataManager
import de.obviza.shared.domain.data_store.games.GameSummaryDataStore
import de.obviza.shared.domain.exception.common.MessageInfoException
import de.obviza.shared.domain.manager.ResourcesManager
import de.obviza.shared.domain.manager.deeplink.DeeplinkShareManager
import de.obviza.shared.domain.manager.deeplink.ShareDataBundle
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.manager.settings.UserSettingsManager
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.common.bundle.deeplink.DeeplinkShareShortLinkDataBundle
import de.obviza.shared.domain.model.enums.GameType
import de.obviza.shared.domain.model.games.GameScoreBoardModel
import de.obviza.shared.domain.model.games.GameScoreRecordModel
import de.obviza.shared.domain.model.games.bundle.Game2048DataBundle
import de.obviza.shared.domain.model.games.bundle.GameTrueFalseDataBundle
import de.obviza.shared.domain.model.games.bundle.GameWordMatchDataBundle
import de.obviza.shared.domain.model.games.bundle.GamesStarInfoComponentDataBundle
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import kotlinx.coroutines.delay

internal class GameSummaryDataStoreImpl(
    private val gameAccessDataManager: GameAccessDataManager,
    private val scoreBoardDataManager: GameScoreBoardDataManager,
    private val userSettingsManager: UserSettingsManager,
    private val deeplinkShareManager: DeeplinkShareManager,
    private val resourcesManager: ResourcesManager,
    private val appSettingsManager: AppSettingsManager
) : GameSummaryDataStore {

    /**
     * Stores the flag that shouldShowStarInfo later reads, so turning it off stops playGameAgain
     * from returning the star info bundle.
     */
    override fun setShowStarInfoDialogGames(show: Boolean) = runCatching {
        userSettingsManager.setShowStarInfoDialogGames(show)
    }

    override suspend fun getBundleForShare(
        gameType: GameType,
    ): Result<DeeplinkShareShortLinkDataBundle> = runCatching {
        // The share payload combines the localized game name, a fixed screen id per game, the
        // current user id and the last score; an exception from any of these lookups becomes the
        // failed Result.
        val shareBundle = ShareDataBundle.GameResult(
            gameName = resourcesManager.getString(getGameName(gameType)),
            screen = getGameSharedScreen(gameType),
            userId = appSettingsManager.requireCurrentUserId(),
            score = scoreBoardDataManager.getLastScore(gameType),
        )
        deeplinkShareManager.getBundleForShare(shareBundle)
    }

    override suspend fun isRestartAllowed() = runCatching {
        // Restart is held back for half a second on each call, and the result is true once that
        // wait completes.
        delay(GAME_RESTART_BLOCK_TIME_IN_MILLIS)
        true
    }

    /**
     * True only when the user still wants the dialog and this game costs a star; unlike the
     * overrides, this is not wrapped in runCatching.
     */
    fun shouldShowStarInfo(gameType: GameType): Boolean {
        return userSettingsManager.isShowStarInfoDialogGames() &&
                gameAccessDataManager.isStarRequired(gameType)
    }

    override suspend fun getGameScoreBoard(gameType: GameType) = runCatching {
        val lastScore = scoreBoardDataManager.getLastScore(gameType)
        val scoreboard = scoreBoardDataManager.getScoreboard(gameType)

        // scoreboard could contain less than 3 records, so for displaying
        // missed records we need to show dash by default
        val records = List(3) { i ->
            val score = TextRes.Raw(scoreboard.getOrElse(i) { "-" })
            GameScoreRecordModel(
                position = TextRes.Raw("${i + 1}."),
                record = score
            )
        }

        // This position picks both the title and the image below, so both use the same
        // one-to-three rule.
        val lastScorePosition = scoreBoardDataManager.getLastScorePosition(gameType)

        GameScoreBoardModel(
            scoreTitle = getScoreTitle(lastScorePosition),
            scoreImage = getScoreImage(lastScorePosition),
            gameName = getGameName(gameType),
            lastTryText = TextRes.Raw(lastScore),
            scoreboard = records
        )
    }

    /**
     * For example, position 2 gives the place-two animation, while 0 or 4 falls to the no-record
     * one.
     */
    private fun getScoreImage(lastScorePosition: Int): ImageRes {
        return when (lastScorePosition) {
            1 -> ImageRes.RiveEndOfGamePlace1
            2 -> ImageRes.RiveEndOfGamePlace2
            3 -> ImageRes.RiveEndOfGamePlace3
            else -> ImageRes.RiveEndOfGameNoRecord
        }
    }

    private fun getScoreTitle(lastScorePosition: Int): TextRes {
        // Only positions 1 to 3 get the high score title; any other value gets the no high score one.
        return if (lastScorePosition in 1..3) {
            TextRes.GameSummaryHighScoreTitle
        } else {
            TextRes.GameSummaryNoHighScoreTitle
        }
    }

    /**
     * This when has no else branch, so each GameType value needs its own entry here and the
     * compiler flags any value left out.
     */
    private fun getGameName(gameType: GameType): TextRes {
        return when (gameType) {
            GameType.GAME_2048 -> TextRes.GameSummaryGame2048Name
            GameType.TRUE_FALSE -> TextRes.GameSummaryGameTrueFalseName
            GameType.WORD_MATCH -> TextRes.GameSummaryGameWordMatchName
        }
    }

    /**
     * These ids go into the share bundle's screen field, one per game type.
     */
    private fun getGameSharedScreen(gameType: GameType): String {
        return when (gameType) {
            GameType.GAME_2048 -> "2048_game"
            GameType.TRUE_FALSE -> "true_false_game"
            GameType.WORD_MATCH -> "word_match_game"
        }
    }

    /**
     * Check for count of stars and return this count if exists
     *
     * @return count of available stars
     */
    private fun getStarsCount(gameType: GameType): Int {
        // get stars count
        val starsCount = gameAccessDataManager.getStarsCount()

        // no stars, but StartRequired flag
        if (starsCount == 0 && gameAccessDataManager.isStarRequired(gameType)) {
            // notify user through exception
            throw MessageInfoException(
                messageInfo = MessageInfo(
                    subtitle = TextRes.GamesYouHaveNoStars,
                    title = null,
                    ico = ImageRes.IcoInfo,
                    type = MessageInfo.Type.DEFAULT
                )
            )
        }
        // Zero can still be returned when the game does not require a star.
        return starsCount
    }

    override fun playGameAgain(
        gameType: GameType,
        subjectId: String?,
        isWordMatchNormalMode: Boolean,
        informAboutStars: Boolean,
    ): Result<DataBundle> = runCatching {
        // Returns early with the current star count and consumes nothing; when the count is zero
        // and a star is required, getStarsCount throws a MessageInfoException, which becomes the
        // failed Result.
        if (informAboutStars && shouldShowStarInfo(gameType)) {
            return@runCatching GamesStarInfoComponentDataBundle(getStarsCount(gameType))
        }

        // consume a star if the game requires one
        if (gameAccessDataManager.isStarRequired(gameType)) {
            // The star is consumed before the game bundle is built below.
            gameAccessDataManager.consumeStar()
        }

        when (gameType) {
            GameType.GAME_2048 -> Game2048DataBundle()
            GameType.TRUE_FALSE -> {
                // A missing subjectId makes requireNotNull throw IllegalArgumentException, which
                // reaches the caller as a failed Result.
                requireNotNull(subjectId) {
                    "Game $gameType requires subjectId in it's bundle. Fix it!"
                }
                GameTrueFalseDataBundle(subjectId = subjectId)
            }

            GameType.WORD_MATCH -> {
                // Word match also needs a subjectId, and it passes the mode flag through
                // unchanged.
                requireNotNull(subjectId) {
                    "Game $gameType requires subjectId in it's bundle. Fix it!"
                }
                GameWordMatchDataBundle(
                    subjectId = subjectId,
                    isNormalMode = isWordMatchNormalMode
                )
            }

            else -> {
                throw IllegalArgumentException("No navigation bundle for this game $gameType")
            }
        }
    }

    companion object {
        /**
         * Half a second, the wait applied by isRestartAllowed on each call.
         */
        private const val GAME_RESTART_BLOCK_TIME_IN_MILLIS = 500L
    }
}
