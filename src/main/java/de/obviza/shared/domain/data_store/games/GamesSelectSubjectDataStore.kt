/*
 * Declares subject selection for a game type: subjects come through a flow for that type, and each
 * one is checked for access, which yields a pair of ints. A subject can be redeemed for free by
 * in-app id or give a bundle for buying a trial. Starting word match is verified from two flags.
 */
package de.obviza.shared.domain.data_store.games

import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.common.bundle.MessageInfoDataBundle
import de.obviza.shared.domain.model.enums.GameType
import de.obviza.shared.domain.model.games.GamesSubjectModel
import kotlinx.coroutines.flow.Flow

interface GamesSelectSubjectDataStore {
    fun getSubjectListDataFlow(gameType: GameType): Flow<List<GamesSubjectModel>>

    fun validateSubjectAccessible(subject: GamesSubjectModel): Result<Pair<Int, Int>>

    suspend fun redeemForFreeSubject(inAppId: String): Result<MessageInfoDataBundle>

    fun getBuyTrialSubjectDataBundle(subject: GamesSubjectModel): Result<DataBundle>

    fun verifyGameWordMatchStart(isClickSurePlayGame: Boolean, isReadyForNormalMode: Boolean): Result<DataBundle>

    fun isReadyForNormalMode(subject: GamesSubjectModel): Result<Boolean>
}
