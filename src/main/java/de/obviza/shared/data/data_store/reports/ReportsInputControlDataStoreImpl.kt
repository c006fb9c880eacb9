/*
 * Holds the input-control report for one subject and user: a list of cards plus an optional hint
 * shown to parents. Loading fetches one month of answers, counts the entries with no answer, maps
 * each entry to a card and publishes the cards together with the hint. Observers receive nothing
 * until the first successful load. A separate call builds a settings bundle for a child, and only
 * parent users can get it.
 */
package de.obviza.shared.data.data_store.reports

import de.obviza.shared.data.data_manager.reports.ReportsRemoteDataManager
import de.obviza.shared.data.data_manager.user.UserRoleDataManager
import de.obviza.shared.data.mapper.reports.ReportsInputControlCardModelMapper
import de.obviza.shared.domain.data_store.reports.ReportsInputControlDataStore
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.model.enums.ReportsPeriod
import de.obviza.shared.domain.model.reports.input_control.ReportsInputControlCardModel
import de.obviza.shared.domain.model.reports.input_control.ReportsInputControlModel
import de.obviza.shared.domain.model.reports.input_control.ReportsInputControlParentInfoModel
import de.obviza.shared.domain.model.settings.family_settings.bundle.ParentSettingsDataBundle
import de.obviza.shared.domain.res.TextRes
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.update

internal class ReportsInputControlDataStoreImpl(
    private val reportsRemoteDataManager: ReportsRemoteDataManager,
    private val reportsInputControlCardModelMapper: ReportsInputControlCardModelMapper,
    private val userRoleDataManager: UserRoleDataManager,
    private val appSettingsManager: AppSettingsManager,
) : ReportsInputControlDataStore {

    /**
     * A null value means no load has succeeded yet. It is never reset to null.
     */
    private val dataFlow =
        MutableStateFlow<ReportsInputControlModel?>(null)

    /**
     * Null is filtered out, so collectors wait for the first emitted model instead of receiving an
     * empty placeholder.
     */
    override fun getInputControlDataFlow(): Flow<ReportsInputControlModel> =
        dataFlow.filterNotNull()

    override suspend fun loadListData(
        subjectId: String?,
        subjectOwnerId: String?,
        userId: String?,
        useCache: Boolean
    ) = runCatching {
        // A successful load stays cached even when it returns zero cards, unlike the forecast
        // store, which re-fetches on an empty list.
        if (!useCache || isDataEmpty()) {
            loadInputControlCardsData(
                subjectId = subjectId,
                subjectOwnerId = subjectOwnerId,
                userId = userId
            )
        }
    }

    /**
     * A null userId fails with an IllegalArgumentException, and a non-parent user fails with an
     * IllegalStateException. Both come back as a failed Result.
     */
    override fun getParentSettingsDataBundle(userId: String?) = runCatching {
        val userId = requireNotNull(userId) { "userId is null" }
        userRoleDataManager.getRoles().takeIf { it.isParent }?.let {
            ParentSettingsDataBundle(childId = userId)
        } ?: error("User does not have access here")
    }

    private suspend fun loadInputControlCardsData(
        subjectId: String?,
        subjectOwnerId: String?,
        userId: String?
    ) {

        var userWithNoDataCount = 0

        // This is resolved before the remote call, so its failure stops the load before any
        // request is made.
        val isCurrentUser = userId == appSettingsManager.requireCurrentUserId()

        val period = ReportsPeriod.ONE_MONTH

        // Obtain data from server:
        val listData = reportsRemoteDataManager.getReportsInputControlData(userId!!, subjectId!!, subjectOwnerId!!, period)

        // Then generate model:
        val reportsInputControlCards = mutableListOf<ReportsInputControlCardModel>()

        listData.forEach {
            // Null and blank-only answers both count. For example, with answers "a", "", null and
            // " ", the count is 3, but all four are still mapped to cards.
            if (it.userAnswer.isNullOrBlank()) userWithNoDataCount++
            val mappedData = reportsInputControlCardModelMapper.toModel(it)
            reportsInputControlCards.add(mappedData)
        }

        // Send model:
        val parentData = when {
            // The hint appears only when a parent views someone else's report and at least one
            // answer is missing. For example, with 2 empty answers, the title and subtitle are
            // built with the count 2. Otherwise the hint is null.
            userRoleDataManager.getRoles().isParent && !isCurrentUser && userWithNoDataCount > 0 -> {
                ReportsInputControlParentInfoModel(
                    title = TextRes.ReportsInputControlParentInfoTitle(userWithNoDataCount),
                    subtitle = TextRes.ReportsInputControlParentInfoSubtitle(userWithNoDataCount),
                )
            }

            else -> null
        }

        emitData(
            reportsInputControlCards,
            parentData
        )

    }

    private fun isDataEmpty() = dataFlow.value == null

    private fun emitData(
        cards: List<ReportsInputControlCardModel>,
        parentInfoModel: ReportsInputControlParentInfoModel?
    ) {
        // Replaces both the cards and the hint in one assignment, so observers never see cards
        // from one load paired with a hint from another.
        dataFlow.update { ReportsInputControlModel(cards, parentInfoModel) }
    }

}
