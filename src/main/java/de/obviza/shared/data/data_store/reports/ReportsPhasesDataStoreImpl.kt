/*
 * Builds per-phase card statistics for a subject's reports screen and publishes them through two
 * state flows: one holds the selected phase index with the phase list, the other a title and
 * subtitle message for that phase. loadPhaseData reads local data when the requested user is the
 * current user and remote data otherwise. Both paths map phases to models, pick a middle phase
 * with the most cards, emit the list, and then build the message. The message builder reads its
 * list from dataFlow, so the list must be emitted first. handlePhaseSelectChange later reuses that
 * stored list for another index.
 */
package de.obviza.shared.data.data_store.reports

import de.obviza.shared.data.data_manager.phase.PhaseDataManager
import de.obviza.shared.data.data_manager.reports.ReportsRemoteDataManager
import de.obviza.shared.data.data_manager.subject.SubjectDataManager
import de.obviza.shared.data.data_manager.user.UserDataManager
import de.obviza.shared.data.mapper.reports.ReportsPhaseModelMapper
import de.obviza.shared.data.net.user.dto.common.IdToOwner
import de.obviza.shared.domain.data_store.reports.ReportsPhasesDataStore
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.model.reports.phases.ReportsPhaseModel
import de.obviza.shared.domain.model.reports.phases.ReportsPhasesActivePhaseInfoModel
import de.obviza.shared.domain.model.settings.bundle.SystemAppInfoDataBundle
import de.obviza.shared.domain.res.TextRes
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull

class ReportsPhasesDataStoreImpl(
    private val phaseDataManager: PhaseDataManager,
    private val subjectDataManager: SubjectDataManager,
    private val reportsPhaseModelMapper: ReportsPhaseModelMapper,
    private val userDataManager: UserDataManager,
    private val appSettingsManager: AppSettingsManager,
    private val reportsRemoteDataManager: ReportsRemoteDataManager,
) : ReportsPhasesDataStore {

    /**
     * Holds index -1 and an empty list until a load succeeds. formMessageTitleAndSubtitle reads
     * its default list from here.
     */
    private val dataFlow = MutableStateFlow(Pair(-1, emptyList<ReportsPhaseModel>()))
    /**
     * Stays null until the first message is built. getActivePhaseInfoFlow drops nulls, so
     * collectors receive nothing before that.
     */
    private val activePhaseInfoFlow = MutableStateFlow<ReportsPhasesActivePhaseInfoModel?>(null)

    override suspend fun loadPhaseData(
        subjectId: String?,
        subjectOwnerId: String?,
        userId: String?,
    ): Result<Unit> {
        // A null id, an exception in either load path or an exception while building the message
        // comes back as a failed Result instead of being thrown.
        return runCatching {
            val subjectId = requireNotNull(subjectId) { "subjectId is null" }
            val subjectOwnerId = requireNotNull(subjectOwnerId) { "subjectOwnerId is null" }
            val userId = requireNotNull(userId) { "userId is null" }
            // Choosing local or remote data depends only on whether the requested user id equals
            // the current user id.
            if (userId == appSettingsManager.requireCurrentUserId()) {
                loadLocalData(subjectId)
            } else {
                loadRemoteData(subjectId, subjectOwnerId, userId)
            }
        }
    }

    /**
     * Each value pairs the selected phase index with the full model list.
     */
    override fun getPhaseDataFlow() = dataFlow

    override fun getActivePhaseInfoFlow() = activePhaseInfoFlow
        .filterNotNull()

    private suspend fun loadRemoteData(subjectId: String, subjectOwnerId: String, userId: String) {
        val availablePhases = phaseDataManager.getAllPhases()
        // lastIndex is -1 when no phases are known, so then no index is treated as the last phase.
        val maxPhaseIndex = availablePhases.lastIndex

        val statisticData = reportsRemoteDataManager
            .getReportsPhaseStatisticsData(userId, subjectId, subjectOwnerId)

        val allModels: MutableList<ReportsPhaseModel> = mutableListOf()
        // Models from every statistics entry are appended into one list, and the mapper's index
        // restarts at 0 for each entry.
        for (item in statisticData.phasesStatistic) {
            // Only the entry keyed by this subject and owner is used. An entry without that key
            // contributes no models.
            val phaseStatisticData = item[IdToOwner(subjectId, subjectOwnerId)]

            // Percent values are passed as the card counts. durationInDays is null for any
            // position beyond the known phases.
            val models = phaseStatisticData?.phasesInPercents?.mapIndexed { index, percentValue ->
                reportsPhaseModelMapper.toModel(
                    index = index,
                    lastIndex = maxPhaseIndex,
                    cards = percentValue,
                    durationInDays = availablePhases.getOrNull(index)?.duration,
                )
            }.orEmpty()

            allModels.addAll(models)
        }

        // Select the first phase holding the most cards, ignoring the first and last phase
        val middleModels = allModels.filterIndexed { index, _ ->
            (index != 0 && index != maxPhaseIndex)
        }
        // maxOf throws when there are no middle models, for example with fewer than three.
        // runCatching in loadPhaseData turns that into a failed Result, and nothing is emitted.
        val highCardsCount = middleModels.maxOf { it.cards }
        // Only middle indices are searched, so a first or last phase with the same count is skipped.
        // For cards [5, 3, 5, 2], the middle maximum is 5, and the selected index is 2.
        val selectedPhaseIndex = allModels.withIndex().indexOfFirst { (index, model) ->
            index != 0 && index != maxPhaseIndex && model.cards == highCardsCount
        }

        // The list must be emitted before the message is built, because the message builder reads
        // the list back from dataFlow.
        emitDataUpdate(selectedPhaseIndex, allModels)
        prepareAndEmitActivePhaseInfoUpdate(selectedPhaseIndex)
    }

    /**
     * Local path: statistics come from the subject store, and unlike the remote path it produces
     * exactly one model per known phase.
     */
    private fun loadLocalData(subjectId: String) {
        val inactiveCardsCount = subjectDataManager.getInactiveCardsCount(subjectId)
        val phasesStatistic = subjectDataManager.getPhasesStatisticBySubject(subjectId)
        val availablePhases = phaseDataManager.getAllPhases()
        val maxPhaseIndex = availablePhases.lastIndex

        // A phase with no statistics entry gets 0 cards. For example, five phases with statistics
        // [3, 1] give cards [3, 1, 0, 0, 0].
        val allModels = availablePhases.mapIndexed { index, phase ->
            reportsPhaseModelMapper.toModel(
                index = index,
                lastIndex = maxPhaseIndex,
                entity = phase,
                cards = phasesStatistic.getOrNull(index)?.cards ?: 0L,
                inactiveCardsCount = inactiveCardsCount,
            )
        }

        val middleModels = allModels.filterIndexed { index, _ ->
            (index != 0 && index != maxPhaseIndex)
        }
        // Uses the same selection as the remote path. For cards [4, 0, 7, 7, 9] and maxPhaseIndex
        // 4, the middle maximum is 7 and the selected index is 2.
        val highCardsCount = middleModels.maxOf { it.cards }
        val selectedPhaseIndex = allModels.withIndex().indexOfFirst { (index, model) ->
            index != 0 && index != maxPhaseIndex && model.cards == highCardsCount
        }

        emitDataUpdate(selectedPhaseIndex, allModels)
        prepareAndEmitActivePhaseInfoUpdate(selectedPhaseIndex)
    }

    /**
     * Also runs on user selection, so the index may be any value the caller passes.
     */
    private fun prepareAndEmitActivePhaseInfoUpdate(selectedPhaseIndex: Int) {
        val (title, subtitle) = formMessageTitleAndSubtitle(selectedPhaseIndex)


        activePhaseInfoFlow.value = ReportsPhasesActivePhaseInfoModel(
            index = selectedPhaseIndex,
            title = title,
            subtitle = subtitle,
        )
    }

    private fun formMessageTitleAndSubtitle(
        selectedIndex: Int,
        data: List<ReportsPhaseModel> = dataFlow.value.second,
    ): Pair<TextRes, TextRes> {
        val userName = userDataManager.getUserName(appSettingsManager.requireCurrentUserId())

        var titleRes: TextRes = TextRes.empty
        var subtitleRes: TextRes = TextRes.empty

        // An index outside the list, including -1, throws here. Through handlePhaseSelectChange
        // this becomes a failed Result and the flow keeps its old value.
        val item = data[selectedIndex]
        val cardsInPhaseCount = item.cards.toInt()
        // Index 0 is the storage phase and the list's last index is the learned phase. Every other
        // index is a middle phase.
        val isOneCardsStorage = selectedIndex == 0
        val isLearnedCards = selectedIndex == data.lastIndex
        val formattedIndex = item.index.toString()
        val durationInDays = item.durationInDays

        // Storage and learned checks come first, so the two middle-phase branches only run for
        // other indices.
        if (isOneCardsStorage && cardsInPhaseCount > 0) {
            titleRes = TextRes.ReportsPhasesMessageYouStillHaveStorageCardsTitle(cardsInPhaseCount)
            subtitleRes =
                TextRes.ReportsPhasesMessageYouStillHaveStorageCardsSubtitle(cardsInPhaseCount)
        } else if (isOneCardsStorage && cardsInPhaseCount == 0) {
            titleRes = TextRes.ReportsPhasesMessageNoMoreCardsInStorageTitle
            subtitleRes = TextRes.ReportsPhasesMessageNoMoreCardsInStorageSubtitle
        } else if (isLearnedCards && cardsInPhaseCount > 0) {
            titleRes = TextRes.ReportsPhasesMessageLearnedCardsTitle(cardsInPhaseCount)
            subtitleRes = TextRes.ReportsPhasesMessageLearnedCardsSubtitle
        } else if (isLearnedCards && cardsInPhaseCount == 0) {
            titleRes = TextRes.ReportsPhasesMessageZeroLearnedCardsTitle
            subtitleRes = TextRes.ReportsPhasesMessageZeroLearnedCardsSubtitle
        } else if (cardsInPhaseCount > 0) {
            // The following model always exists here, because a middle index is never the last
            // one.
            titleRes = TextRes.ReportsPhasesMessageCardsInPhaseTitle(
                cardsCount = cardsInPhaseCount,
                userName = userName,
                nextPhaseName = data[selectedIndex + 1].index.toString(),
                previousPhaseName = formattedIndex,
            )
            // Without a duration the subtitle stays TextRes.empty.
            if (durationInDays != null) {
                val dateDiff = durationInDays
                subtitleRes = TextRes.ReportsPhasesMessageZeroCardsInPhaseSubtitle(dateDiff)
            }
        } else if (cardsInPhaseCount == 0) {
            titleRes = TextRes.ReportsPhasesMessageZeroCardsInPhaseTitle(
                previousPhaseName = formattedIndex
            )
            if (durationInDays != null) {
                val dateDiff = durationInDays
                subtitleRes = TextRes.ReportsPhasesMessageZeroCardsInPhaseSubtitle(dateDiff)
            }
        }

        return titleRes to subtitleRes
    }

    /**
     * Rebuilds the message for the chosen index from the list already in dataFlow, without
     * reloading any data.
     */
    override fun handlePhaseSelectChange(index: Int): Result<Unit> {
        return runCatching {
            prepareAndEmitActivePhaseInfoUpdate(index)
        }
    }

    override fun getSystemNotificationDataBundle(): Result<SystemAppInfoDataBundle> {
        return runCatching {
            // Always succeeds with a default-constructed bundle.
            SystemAppInfoDataBundle()
        }
    }

    /**
     * Replaces the index and the list in one assignment, so collectors see both change together.
     */
    private fun emitDataUpdate(selectedPhaseIndex: Int, data: List<ReportsPhaseModel>) {
        dataFlow.value = selectedPhaseIndex to data
    }
}
