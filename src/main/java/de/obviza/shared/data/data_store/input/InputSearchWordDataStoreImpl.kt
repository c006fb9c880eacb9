/*
 * Turns search queries into a grouped list of subjects with their cards and learning progress, and
 * handles trial and purchase checks for those subjects. loadListData pushes a query into a
 * replaying shared flow. The list flow switches to the latest query, loads flat rows from the
 * subject manager and folds them into subject models whose cards carry per-direction phase
 * progress. Each emitted list is cached so validateSubjectNotExpired can look a subject up by its
 * index. The purchase methods look up the subject's in-app id and delegate to the purchase
 * operator.
 */
package de.obviza.shared.data.data_store.input

import de.obviza.shared.data.data_manager.media_manager.MediaDataManager
import de.obviza.shared.data.data_manager.phase.PhaseDataManager
import de.obviza.shared.data.data_manager.subject.SubjectDataManager
import de.obviza.shared.data.mapper.input.InputCardItemModelMapper
import de.obviza.shared.data.mapper.input.InputCardProgressModelMapper
import de.obviza.shared.data.mapper.input.InputSubjectWithCardsItemModelMapper
import de.obviza.shared.data.repository.shop.operator.PurchaseOperator
import de.obviza.shared.domain.data_store.input.InputSearchWordDataStore
import de.obviza.shared.domain.exception.common.MessageInfoException
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.model.common.FlowDataHolder
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.common.bundle.MessageInfoDataBundle
import de.obviza.shared.domain.model.enums.LearningDirection
import de.obviza.shared.domain.model.input.InputCardItemModel
import de.obviza.shared.domain.model.input.InputSubjectWithCardsModel
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

class InputSearchWordDataStoreImpl(
    private val subjectDataManager: SubjectDataManager,
    private val phaseDataManager: PhaseDataManager,
    private val inputCardModelMapper: InputCardItemModelMapper,
    private val inputSubjectModelMapper: InputSubjectWithCardsItemModelMapper,
    private val inputCardProgressModelMapper: InputCardProgressModelMapper,
    private val appSettingsManager: AppSettingsManager,
    private val mediaDataManager: MediaDataManager,
    private val purchaseOperator: PurchaseOperator,
) : InputSearchWordDataStore {

    /**
     * Holds the last list the flow emitted, so it stays empty until that flow has been collected
     * after a query. An index outside this list makes validateSubjectNotExpired return a failure,
     * not throw.
     */
    private var loadedData: List<InputSubjectWithCardsModel> = listOf()

    /**
     * Replay 1 gives a collector that subscribes after loadListData the latest query. Until the
     * first query arrives, the list flow emits nothing.
     */
    private val searchQueryFlow = MutableSharedFlow<String>(replay = 1)

    override fun getInputSubjectWithCardsListDataFlow(): Flow<FlowDataHolder<List<InputSubjectWithCardsModel>>> {
        // The user id and max phase are read once, when the flow is built, and reused for every
        // later query.
        val userId: String = appSettingsManager.requireCurrentUserId()
        val amountPhases = phaseDataManager.getMaxPhase()

        // flatMapLatest drops the previous query's data flow when a new query arrives. Blank
        // queries give an empty list without querying, and other queries are trimmed first.
        return searchQueryFlow.flatMapLatest { searchQuery ->
            if (searchQuery.isNotBlank()) {
                subjectDataManager.getSubjectWithCardsListDataFlow(searchQuery.trim())
            } else {
                flowOf(emptyList())
            }
        }.map { subjectWithCardsDataList ->
            // Rows are one per subject/card/direction; group them into subjects holding their cards.
            val result: MutableList<InputSubjectWithCardsModel> = mutableListOf()
            // Both maps ensure each subject id and card id gets one model however many rows repeat
            // it, while result keeps subjects in first-seen order.
            val subjectsByIdMap: MutableMap<Any?, InputSubjectWithCardsModel> = mutableMapOf()
            val cardInputsByIdMap: MutableMap<Any?, InputCardItemModel> = mutableMapOf()
            // Starts at -1 so the first new subject gets 0. Each card stores the index of the most
            // recently added subject, so rows A, A, B give card indices 0, 0, 1.
            var subjectIndex = -1
            subjectWithCardsDataList.forEach { subjectWithCardsData ->
                var subjectModel = subjectsByIdMap[subjectWithCardsData.id]
                if (subjectModel == null) {
                    val mediaFilePath: String? =
                        subjectWithCardsData.imageId?.let { imageId ->
                            mediaDataManager.getSubjectCoverPathOrNull(
                                subjectId = subjectWithCardsData.id,
                                mediaId = imageId,
                            )
                        }
                    subjectModel = inputSubjectModelMapper.toModel(
                        dataModel = subjectWithCardsData,
                        userId = userId,
                        coverPath = mediaFilePath,
                    )
                    subjectsByIdMap[subjectWithCardsData.id] = subjectModel
                    result.add(subjectModel)
                    subjectIndex++
                }
                // Cards are keyed by card id alone. A repeated card id only has its progress
                // updated and is not added to the subject again.
                var cardModel = cardInputsByIdMap[subjectWithCardsData.cardId]
                if (cardModel == null) {
                    cardModel = inputCardModelMapper.toModel(
                        dataModel = subjectWithCardsData,
                        subjectIndex = subjectIndex
                    )
                    cardInputsByIdMap[subjectWithCardsData.cardId] = cardModel
                    // Assigns a new list containing the added card instead of changing the
                    // existing one.
                    subjectModel.cards = subjectModel.cards + cardModel
                }
                // A null phase counts as 0 and a null or false active flag as inactive.
                val phaseProgress = inputCardProgressModelMapper.toModel(
                    phase = subjectWithCardsData.phase ?: 0,
                    maxPhase = amountPhases,
                    isActive = subjectWithCardsData.active == true,
                )
                // Each row carries one direction, so NORMAL and OPPOSITE rows for the same card
                // fill its two progress fields. Rows with any other direction are ignored.
                when (subjectWithCardsData.learningDirection) {
                    LearningDirection.NORMAL -> cardModel.normalPhaseProgress = phaseProgress
                    LearningDirection.OPPOSITE -> cardModel.oppositePhaseProgress = phaseProgress
                    else -> {}
                }
            }
            FlowDataHolder(result.toList())
        }.onEach { flowDataHolder ->
            loadedData = flowDataHolder.value
        }
    }

    /**
     * Emitting the query drives the list flow, and any exception from emit comes back as a
     * failure.
     */
    override suspend fun loadListData(searchQuery: String): Result<Unit> {
        return runCatching {
            searchQueryFlow.emit(searchQuery)
        }
    }

    /**
     * subjectIndex is a position in loadedData, the same index the mapper stores on cards. An
     * expired trial fails with a MessageInfoException carrying the locked message.
     */
    override suspend fun validateSubjectNotExpired(subjectIndex: Int): Result<Unit> {
        return runCatching {
            val subject = loadedData[subjectIndex]
            if (subject.trialStatus.isExpired) {
                throw MessageInfoException(
                    messageInfo = MessageInfo(
                        title = null,
                        subtitle = TextRes.InputSearchWordSubjectMsgInputLockedSubtitle,
                        ico = ImageRes.IcoCart,
                        type = MessageInfo.Type.DEFAULT,
                    ),
                )
            }
        }
    }

    /**
     * A missing in-app id and a null bundle from the operator both end in the same "not for sale"
     * failure.
     */
    override fun getBuyTrialSubjectDataBundle(subject: InputSubjectWithCardsModel): Result<DataBundle> {
        return runCatching {
            val inAppId: String? = subjectDataManager.getInAppIdBySubjectId(subject.id)
            if (inAppId != null) {
                purchaseOperator.getRedeemForFreeOrBuySubjectDataBundle(
                    inAppId = inAppId,
                    userId = appSettingsManager.requireCurrentUserId(),
                ) ?: error("Subject is not for sale")
            } else {
                error("Subject is not for sale")
            }
        }
    }

    /**
     * Any exception from the operator or from resolving the current user id becomes a failed
     * Result.
     */
    override suspend fun redeemForFreeSubject(inAppId: String): Result<MessageInfoDataBundle> =
        runCatching {
            purchaseOperator.redeemBookForFree(
                inAppId = inAppId,
                userId = appSettingsManager.requireCurrentUserId(),
            )
        }
}
