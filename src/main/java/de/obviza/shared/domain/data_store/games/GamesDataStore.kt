/*
 * Declares the games hub: the games come through a flow, and a game is verified and then started
 * into a DataBundle. The star info dialog flag, the game rules and a stars message for a given
 * count are read or set through Result calls.
 */
package de.obviza.shared.domain.data_store.games

import de.obviza.shared.domain.res.TextRes
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.games.GameItemModel
import de.obviza.shared.domain.model.games.GamesModel
import kotlinx.coroutines.flow.Flow

interface GamesDataStore {
    suspend fun getGamesDataFlow(): Flow<GamesModel>

    suspend fun setShowStarInfoDialogGames(show: Boolean): Result<Unit>

    suspend fun showStarInfoDialogGames(game: GameItemModel): Result<Boolean>

    fun startGame(game: GameItemModel): Result<DataBundle>
    fun gameStartVerification(game: GameItemModel): Result<Unit>
    fun getGameRules(): Result<List<TextRes>>
    fun getStarsMessage(starsCount: Int): Result<MessageInfo>
}
