/*
 * Declares the end-of-game actions for a given game type. These read its score board, build the
 * bundles to play again or to share a result, and check whether a restart is allowed.
 */
package de.obviza.shared.domain.data_store.games

import de.obviza.shared.domain.model.common.bundle.DataBundle

import de.obviza.shared.domain.model.common.bundle.deeplink.DeeplinkShareShortLinkDataBundle
import de.obviza.shared.domain.model.enums.GameType
import de.obviza.shared.domain.model.games.GameScoreBoardModel

interface GameSummaryDataStore {

    suspend fun getGameScoreBoard(gameType: GameType): Result<GameScoreBoardModel>
    fun setShowStarInfoDialogGames(show: Boolean): Result<Unit>
    fun playGameAgain(gameType: GameType, subjectId: String?, isWordMatchNormalMode: Boolean, informAboutStars: Boolean): Result<DataBundle>
    suspend fun getBundleForShare(gameType: GameType): Result<DeeplinkShareShortLinkDataBundle>
    suspend fun isRestartAllowed(): Result<Boolean>
}
