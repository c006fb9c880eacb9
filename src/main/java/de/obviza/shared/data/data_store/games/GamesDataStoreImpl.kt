/*
 * Builds the games screen data and decides whether a chosen game may start, combining the games
 * achievement reward, the parent setting for learning games only, the star balance and stored high
 * scores. getGamesDataFlow emits a new GamesModel each time the achievement reward state changes,
 * reading the parent setting and star count at that moment. gameStartVerification only reports why
 * a game cannot start, while startGame repeats none of those checks and spends a star when the
 * game needs one. Each public method other than the flow wraps its work in runCatching, so a
 * thrown MessageInfoException reaches the caller as a failed Result.
 */
package de.obviza.shared.data.data_store.games

import de.obviza.shared.data.data_manager.achievement.AchievementDataManager
import de.obviza.shared.data.data_manager.game.GameAccessDataManager
import de.obviza.shared.data.data_manager.game.GameScoreBoardDataManager
import de.obviza.shared.domain.data_store.games.GamesDataStore
import de.obviza.shared.domain.exception.common.MessageInfoException
import de.obviza.shared.domain.manager.settings.UserSettingsManager
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.enums.AchievementReward
import de.obviza.shared.domain.model.enums.GameType
import de.obviza.shared.domain.model.games.GameItemModel
import de.obviza.shared.domain.model.games.GamesModel
import de.obviza.shared.domain.model.games.bundle.Game2048DataBundle
import de.obviza.shared.domain.model.games.bundle.GamesSelectSubjectDataBundle
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class GamesDataStoreImpl(
    private val gameAccessDataManager: GameAccessDataManager,
    private val gameScoreboardDataManager: GameScoreBoardDataManager,
    private val userSettingsManager: UserSettingsManager,
    private val achievementDataManager: AchievementDataManager
) : GamesDataStore {

    override suspend fun getGamesDataFlow(): Flow<GamesModel> {
        // The pair is (locked by achievement, locked by parent). Because the parent setting and
        // star count are read inside map, a change to only one of them brings no new emission
        // until the achievement flow emits again.
        return getGamesAchievementAndParentLocksFlow()
            .map { (isGamesLockedByAchievement, isLearningGamesLockedByParent) ->
                val starGamesList = getStarGames(
                    isGamesLockedByAchievement = isGamesLockedByAchievement,
                    isLearningGamesLockedByParent = isLearningGamesLockedByParent
                )
                val eduGamesList = getEducationalGames(
                    isGamesLockedByAchievement = isGamesLockedByAchievement
                )
                GamesModel(
                    gameAccessDataManager.getStarsCount(),
                    starGamesList,
                    eduGamesList,
                    false
                )
            }
    }

    override fun gameStartVerification(game: GameItemModel): Result<Unit> = runCatching {
        // Locked items are checked against the lock reasons and unlocked items only against the
        // star balance.
        if (game.isLocked) {
            // The locks are read again instead of taken from the item, so if neither lock holds
            // any more, no branch throws and the Result succeeds.
            val (isGamesLockedByAchievement, isLearningGamesLockedByParent) = getGamesAchievementAndParentLocks()
            when {
                // The parent lock comes first and applies only to star games. A star game blocked
                // by both locks therefore shows the parent message, and an educational game falls
                // through to the achievement check.
                isLearningGamesLockedByParent && game.isStarGame -> throw MessageInfoException(
                    MessageInfo(
                        title = null,
                        subtitle = TextRes.GamesMsgGamesLockedByParentSubtitle,
                        ico = ImageRes.IcoInfo,
                        type = MessageInfo.Type.DEFAULT
                    )
                )

                isGamesLockedByAchievement -> throw MessageInfoException(
                    MessageInfo(
                        title = TextRes.GamesMsgGamesLockedMessageTitle,
                        subtitle = TextRes.GamesMsgGamesLockedMessageSubtitle,
                        ico = ImageRes.IcoInfo,
                        type = MessageInfo.Type.DEFAULT
                    )
                )
            }
        } else {
            // For example, 2048 needing a star with a balance of 0 fails with the no-stars
            // message. With a balance of 1 it passes, and no star is spent here.
            if (game.starRequiredToStart && gameAccessDataManager.getStarsCount() == 0)
                throw MessageInfoException(
                    MessageInfo(
                        title = TextRes.GamesYouHaveNoStars,
                        subtitle = null,
                        ico = ImageRes.IcoInfo,
                        type = MessageInfo.Type.DEFAULT
                    )
                )
        }
    }

    override fun startGame(game: GameItemModel): Result<DataBundle> = runCatching {
        // Only games marked as needing a star spend one. Locks and the star balance are not
        // checked in this method.
        if (game.starRequiredToStart) {
            gameAccessDataManager.consumeStar()
        }

        // TRUE_FALSE and WORD_MATCH share one subject-selection bundle that carries the type. Any
        // other type fails the Result with IllegalArgumentException.
        when (game.gameType) {
            GameType.GAME_2048 -> Game2048DataBundle()
            GameType.TRUE_FALSE, GameType.WORD_MATCH -> GamesSelectSubjectDataBundle(
                gameType = game.gameType
            )

            else -> throw IllegalArgumentException("No navigation bundle for this game ${game.gameType}")
        }
    }

    /**
     * The count comes from the caller and is not read from gameAccessDataManager, so the text
     * shows whatever number is passed in.
     */
    override fun getStarsMessage(starsCount: Int): Result<MessageInfo> = runCatching {
        MessageInfo(
            title = TextRes.GamesStarsMessageTitle(starsCount),
            subtitle = TextRes.GamesStarsMessageSubtitle(starsCount),
            ico = ImageRes.IcoGame,
            type = MessageInfo.Type.DEFAULT
        )
    }

    override fun getGameRules(): Result<List<TextRes>> = runCatching {
        listOf(
            TextRes.GamesAboutGamesDialogRule1StarText,
            TextRes.GamesAboutGamesDialogRule2StarsText,
            TextRes.GamesAboutGamesDialogRule3StarsText
        )
    }

    /**
     * This is true only when the user setting is on and the game needs a star. Items from
     * getEducationalGames never need a star, so for them it is always false.
     */
    override suspend fun showStarInfoDialogGames(game: GameItemModel): Result<Boolean> =
        runCatching {
            userSettingsManager.isShowStarInfoDialogGames && game.starRequiredToStart
        }

    override suspend fun setShowStarInfoDialogGames(show: Boolean): Result<Unit> =
        runCatching {
            userSettingsManager.isShowStarInfoDialogGames = show
        }

    // Pair of (locked until the games achievement reward is granted, locked by parent settings)
    private fun getGamesAchievementAndParentLocksFlow(): Flow<Pair<Boolean, Boolean>> =
        achievementDataManager.getAchievementRewardGrantedDataFlow(AchievementReward.GAMES)
            .map { isAchievementRewardGranted ->
                !isAchievementRewardGranted to userSettingsManager.isParentSettingsOnlyLearningGamesEnabled
            }

    /**
     * This is the same pair as the flow, but read once synchronously so that gameStartVerification
     * sees the current state.
     */
    private fun getGamesAchievementAndParentLocks() =
        (!achievementDataManager.isAchievementRewardGranted(AchievementReward.GAMES) to userSettingsManager.isParentSettingsOnlyLearningGamesEnabled)


    private fun getGameItem(
        gameType: GameType,
        cover: ImageRes,
        title: TextRes,
        starRequiredToStart: Boolean,
        isLocked: Boolean,
        isStarGame: Boolean
    ): GameItemModel {
        // A null high score gives the not-played text. Any other value gives the record text built
        // from that score.
        val highScore = gameScoreboardDataManager.getHighScore(gameType)
        return GameItemModel(
            gameType = gameType,
            cover = cover,
            title = title,
            scoreDescription = if (highScore != null)
                TextRes.GamesGameRecordDescription(highScore)
            else
                TextRes.GamesGameNotPlayedDescription,
            starRequiredToStart = starRequiredToStart,
            isLocked = isLocked,
            isStarGame = isStarGame
        )
    }


    /**
     * 2048 is the only star game. It is locked if either lock holds, and whether it needs a star
     * is decided by gameAccessDataManager.
     */
    private fun getStarGames(
        isGamesLockedByAchievement: Boolean,
        isLearningGamesLockedByParent: Boolean
    ): List<GameItemModel> =
        listOf(
            getGameItem(
                gameType = GameType.GAME_2048,
                cover = ImageRes.ImgCoverGame2048,
                title = TextRes.GamesGameTitle2048,
                starRequiredToStart = gameAccessDataManager.isStarRequired(GameType.GAME_2048),
                isLocked = isGamesLockedByAchievement || isLearningGamesLockedByParent,
                isStarGame = true
            )
        )

    /**
     * Educational games ignore the parent setting and never need a star, so only a missing games
     * achievement reward locks them.
     */
    private fun getEducationalGames(isGamesLockedByAchievement: Boolean): List<GameItemModel> =
        listOf(
            getGameItem(
                gameType = GameType.TRUE_FALSE,
                cover = ImageRes.ImgCoverGameTrueFalse,
                title = TextRes.GamesGameTitleTrueFalse,
                starRequiredToStart = false,
                isLocked = isGamesLockedByAchievement,
                isStarGame = false
            ),
            getGameItem(
                gameType = GameType.WORD_MATCH,
                cover = ImageRes.ImgCoverGameWordMatch,
                title = TextRes.GamesGameTitleWordMatch,
                starRequiredToStart = false,
                isLocked = isGamesLockedByAchievement,
                isStarGame = false
            )
        )
}
