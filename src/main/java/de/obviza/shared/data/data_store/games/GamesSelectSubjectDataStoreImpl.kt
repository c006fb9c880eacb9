/*
 * Backs the choice of a subject for a game. The subject list flow is mapped into GamesSubjectModel
 * items with the user id, cover path, game type and per-game card limit. Other operations check
 * whether a subject has enough cards or enough activated cards, and build redeem or buy data
 * through the purchase operator. Every operation except the list flow runs inside runCatching, so
 * thrown exceptions, including failed check calls, come back as a failed Result.
 */
package de.obviza.shared.data.data_store.games

import de.obviza.shared.data.data_manager.game.GameWordMatchDataManager
import de.obviza.shared.data.data_manager.media_manager.MediaDataManager
import de.obviza.shared.data.data_manager.subject.SubjectDataManager
import de.obviza.shared.data.mapper.games.GameSubjectItemModelMapper
import de.obviza.shared.data.repository.shop.operator.PurchaseOperator
import de.obviza.shared.domain.data_store.games.GamesSelectSubjectDataStore
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.common.bundle.MessageInfoDataBundle
import de.obviza.shared.domain.model.enums.GameType
import de.obviza.shared.domain.model.games.GamesSubjectModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

internal class GamesSelectSubjectDataStoreImpl(
    private val subjectDataManager: SubjectDataManager,
    private val gameSubjectItemModelMapper: GameSubjectItemModelMapper,
    private val appSettingsManager: AppSettingsManager,
    private val mediaDataManager: MediaDataManager,
    private val gameWordMatchDataManager: GameWordMatchDataManager,
    private val purchaseOperator: PurchaseOperator,
) : GamesSelectSubjectDataStore {

    override fun getSubjectListDataFlow(gameType: GameType): Flow<List<GamesSubjectModel>> {
        // The user id is read once, when the flow is built. Every list this flow emits is mapped
        // for that user, even if the current user changes later.
        val currentUserId = appSettingsManager.requireCurrentUserId()
        // Each emitted list is mapped subject by subject. The cover path is looked up only when
        // imageId is set and stays null otherwise. getCardsLimitPerGame is called once per subject
        // on every emission.
        return subjectDataManager.getGamesSubjectListDataFlow().map { dataList ->
            dataList.map { data ->
                gameSubjectItemModelMapper.toModel(
                    dataModel = data,
                    userId = currentUserId,
                    coverPath = data.imageId?.let { mediaDataManager.getSubjectCoverPathOrNull(data.id, it) },
                    gameType = gameType,
                    wordMatchCardsCount = gameWordMatchDataManager.getCardsLimitPerGame(),
                )
            }
        }
    }

    /**
     * Succeeds with the subject's card count and the cards one game takes; a subject without
     * enough cards fails.
     */
    override fun validateSubjectAccessible(subject: GamesSubjectModel): Result<Pair<Int, Int>> = runCatching {
        // A failed check throws IllegalStateException with this message, which runCatching turns
        // into the failed Result.
        check(subject.isEnoughCards) { "Not enough cards in subject ${subject.id}" }
        // activatedOnly = false counts every card of the subject, unlike isReadyForNormalMode,
        // which counts only activated ones.
        val cardsCount = gameWordMatchDataManager.getCardsForGame(subject.id, activatedOnly = false).size
        // Example: 40 cards with a limit of 10 per game gives Result.success(40 to 10).
        cardsCount to gameWordMatchDataManager.getCardsLimitPerGame()
    }

    override suspend fun redeemForFreeSubject(inAppId: String): Result<MessageInfoDataBundle> = runCatching {
        // The value returned by redeemBookForFree becomes the success value, and anything it
        // throws becomes the failure.
        purchaseOperator.redeemBookForFree(
            inAppId = inAppId,
            userId = appSettingsManager.requireCurrentUserId(),
        )
    }

    override fun getBuyTrialSubjectDataBundle(subject: GamesSubjectModel): Result<DataBundle> = runCatching {
        // The ?: covers the whole let. A null in-app id, or a null bundle from the operator, ends
        // in the "Subject is not for sale" failure.
        subjectDataManager.getInAppIdBySubjectId(subjectId = subject.id)?.let { inAppId ->
            purchaseOperator.getRedeemForFreeOrBuySubjectDataBundle(
                inAppId = inAppId,
                userId = appSettingsManager.requireCurrentUserId()
            )
        } ?: throw IllegalStateException("Subject is not for sale")
    }

    /**
     * Normal mode plays only activated cards, so it starts only when the subject has enough of
     * them.
     */
    override fun verifyGameWordMatchStart(isClickSurePlayGame: Boolean, isReadyForNormalMode: Boolean): Result<DataBundle> =
        runCatching {
            // Fails only when isClickSurePlayGame is true and isReadyForNormalMode is false. The
            // other three combinations succeed with an empty DataBundle.
            check(!isClickSurePlayGame || isReadyForNormalMode) { "Not enough activated cards" }
            DataBundle()
        }

    override fun isReadyForNormalMode(subject: GamesSubjectModel): Result<Boolean> = runCatching {
        // Example: 7 activated cards against a limit of 10 gives false, and 10 or more gives true.
        // An exception from the data manager gives a failed Result, not false.
        gameWordMatchDataManager.getCardsForGame(subject.id, activatedOnly = true).size >=
            gameWordMatchDataManager.getCardsLimitPerGame()
    }
}
