/*
 * Builds and keeps the data-processing consent screen: a header row, a general switch and
 * analytics, marketing and social switches, each backed by the GDPR status set in
 * `GDPRStatusDataManager`. `getSettingsFlow` fills the rows from the stored GDPR set the first
 * time it is called with an empty list. Each toggle then reads the current set from the manager,
 * changes it, writes it back, patches the affected rows in place and emits a fresh holder. The
 * manager is the source of truth, and `data` only mirrors it for display.
 */
package de.obviza.shared.data.data_store.settings

import de.obviza.shared.data.data_manager.user.GDPRStatusDataManager
import de.obviza.shared.data.extension.enum_.doAllAllowed
import de.obviza.shared.data.extension.enum_.doAllDenied
import de.obviza.shared.data.extension.enum_.edit
import de.obviza.shared.data.extension.enum_.isAllAnalyticsActive
import de.obviza.shared.data.extension.enum_.isAnalyticsActive
import de.obviza.shared.data.extension.enum_.isMarketingAnalyticsActive
import de.obviza.shared.data.extension.enum_.isSocialAnalyticsActive
import de.obviza.shared.data.extension.enum_.toRawGDPR
import de.obviza.shared.domain.data_store.settings.DataProcessingSettingsDataStore
import de.obviza.shared.domain.model.enums.GdprStatusType
import de.obviza.shared.domain.model.settings.SettingsDataHolder
import de.obviza.shared.domain.model.settings.SettingsDataModel
import de.obviza.shared.domain.model.settings.type.DataProcessingSettingsType
import de.obviza.shared.domain.res.TextRes
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

class DataProcessingSettingsDataStoreImpl(
    private val gdprStatusDataManager: GDPRStatusDataManager,
) : DataProcessingSettingsDataStore {

    /**
     * Rows in display order: header, general, analytics, marketing, social. The list is filled
     * once, later rows are replaced by index, and every emitted holder wraps this same list
     * instance.
     */
    private val data: MutableList<SettingsDataModel> = mutableListOf()
    /**
     * Starts with a holder over the empty list, so collectors see no rows until `fillData` has
     * run.
     */
    private val dataFlow: MutableStateFlow<SettingsDataHolder> = MutableStateFlow(SettingsDataHolder(data))

    /**
     * The rows are built only when `data` is empty, so later calls hand back the same flow without
     * reading the GDPR set again.
     */
    override fun getSettingsFlow(): Flow<SettingsDataHolder> {
        val result = dataFlow
        if (data.isEmpty()) {
            fillData()
            emitData()
        }

        return result
    }

    /**
     * Any exception, including a failed `require` in the handlers, comes back as `Result.failure`
     * instead of being thrown. Types not listed here, such as the header, match no branch and
     * succeed without changing anything.
     */
    override suspend fun handleSettingsDataUpdate(model: SettingsDataModel.Update<*>): Result<Unit> {
        return runCatching {
            when (model.type) {
                DataProcessingSettingsType.GENERAL_PROCESSING -> handleGeneralStatusChange(model)
                DataProcessingSettingsType.ANALYTICS_PROCESSING -> handleStatusChange(
                    model,
                    DataProcessingSettingsType.ANALYTICS_PROCESSING,
                    GdprStatusType.ANALYTICS,
                )

                DataProcessingSettingsType.MARKETING_PROCESSING -> handleStatusChange(
                    model,
                    DataProcessingSettingsType.MARKETING_PROCESSING,
                    GdprStatusType.MARKETING,
                )

                DataProcessingSettingsType.SOCIAL_PROCESSING -> handleStatusChange(
                    model,
                    DataProcessingSettingsType.SOCIAL_PROCESSING,
                    GdprStatusType.SOCIAL,
                )
            }
        }
    }

    private fun handleGeneralStatusChange(model: SettingsDataModel.Update<*>) {
        // A non-Boolean update throws here, before the GDPR set is read or stored.
        require(model is SettingsDataModel.Update.Boolean)
        val newValue = model.value
        // The general switch replaces the whole set with the all-allowed or all-denied form, so
        // all three individual rows must be re-synced below.
        val updatedGDPR = if (newValue) {
            gdprStatusDataManager.getGDPR(LOG_TAG).doAllAllowed()
        } else {
            gdprStatusDataManager.getGDPR(LOG_TAG).doAllDenied()
        }
        updateGDPR(updatedGDPR)

        triggerDataUpdates(
            DataProcessingSettingsType.ANALYTICS_PROCESSING,
            GdprStatusType.ANALYTICS,
            updatedGDPR = updatedGDPR,
        )
        triggerDataUpdates(
            DataProcessingSettingsType.MARKETING_PROCESSING,
            GdprStatusType.MARKETING,
            updatedGDPR = updatedGDPR,
        )
        triggerDataUpdates(
            DataProcessingSettingsType.SOCIAL_PROCESSING,
            GdprStatusType.SOCIAL,
            updatedGDPR = updatedGDPR,
        )

        emitData()
    }

    private fun handleStatusChange(
        model: SettingsDataModel.Update<*>,
        settingsType: DataProcessingSettingsType,
        statusType: GdprStatusType,
    ) {
        require(model is SettingsDataModel.Update.Boolean)
        val newValue = model.value
        // Only the one status type is added or removed. The other consents in the current set are
        // carried over unchanged.
        val updatedGDPR = gdprStatusDataManager.getGDPR(LOG_TAG).edit {
            if (newValue) {
                add(statusType)
            } else {
                remove(statusType)
            }
        }
        // The order is: persist first, then patch rows, then emit. The emitted holder therefore
        // shows states taken from the same set that was saved.
        updateGDPR(updatedGDPR)

        triggerDataUpdates(settingsType, statusType, updatedGDPR)

        emitData()
    }

    /**
     * If `getSettingsFlow` was never called, `data` is empty and both lookups find nothing, so the
     * GDPR change is still saved but no row changes. The casts assume rows of these types are
     * `State`, as `fillData` creates them. Any other row type would throw, and the caller would
     * get a failure.
     */
    private fun triggerDataUpdates(
        settingsType: DataProcessingSettingsType,
        statusType: GdprStatusType,
        updatedGDPR: Set<GdprStatusType>,
    ) {
        // Keep the general switch in sync with the individual ones
        val generalItem = data.find { it.type == DataProcessingSettingsType.GENERAL_PROCESSING }
        generalItem?.let {
            val position = data.indexOf(it)
            data[position] = (it as SettingsDataModel.State).copy(
                state = updatedGDPR.isAllAnalyticsActive(),
            )
        }
        // Example: if `updatedGDPR` is {ANALYTICS, SOCIAL} and `statusType` is MARKETING, the
        // marketing row's state becomes false.
        val statusItem = data.find { it.type == settingsType }
        statusItem?.let {
            val position = data.indexOf(it)
            data[position] = (it as SettingsDataModel.State).copy(
                state = updatedGDPR.contains(statusType),
            )
        }
    }

    /**
     * Appends without clearing, so it is only safe to call while `data` is empty. The GDPR set is
     * read once, and the general switch starts true only when all three individual flags are true.
     */
    private fun fillData() {
        val currentGDPR = gdprStatusDataManager.getGDPR(LOG_TAG)
        val isAnalyticsActive = currentGDPR.isAnalyticsActive()
        val isMarketingAnalyticsActive = currentGDPR.isMarketingAnalyticsActive()
        val isSocialAnalyticsActive = currentGDPR.isSocialAnalyticsActive()
        val isAllAnalyticsActive = isAnalyticsActive && isMarketingAnalyticsActive && isSocialAnalyticsActive

        data.add(
            SettingsDataModel.HeaderLabel(
                type = DataProcessingSettingsType.DATA_PROCESSING_HEADER,
                text = TextRes.DataProcessingSettingsItemHeader,
            ),
        )
        data.add(
            SettingsDataModel.State(
                type = DataProcessingSettingsType.GENERAL_PROCESSING,
                title = TextRes.DataProcessingSettingsItemGeneralProcessingTitle,
                state = isAllAnalyticsActive,
                subTitle = TextRes.DataProcessingSettingsItemGeneralProcessingSubtitle,
                false,
                null,
            ),
        )
        data.add(
            SettingsDataModel.State(
                type = DataProcessingSettingsType.ANALYTICS_PROCESSING,
                title = TextRes.DataProcessingSettingsItemAnalyticsProcessingTitle,
                state = isAnalyticsActive,
                subTitle = TextRes.DataProcessingSettingsItemAnalyticsProcessingSubtitle,
                false,
                null,
            ),
        )
        data.add(
            SettingsDataModel.State(
                type = DataProcessingSettingsType.MARKETING_PROCESSING,
                title = TextRes.DataProcessingSettingsItemMarketingProcessingTitle,
                state = isMarketingAnalyticsActive,
                subTitle = TextRes.DataProcessingSettingsItemMarketingProcessingSubtitle,
                false,
                null,
            ),
        )
        data.add(
            SettingsDataModel.State(
                type = DataProcessingSettingsType.SOCIAL_PROCESSING,
                title = TextRes.DataProcessingSettingsItemSocialProcessingTitle,
                state = isSocialAnalyticsActive,
                subTitle = TextRes.DataProcessingSettingsItemSocialProcessingSubtitle,
                false,
                null,
            ),
        )
    }

    /**
     * A new holder is created around the same list so that the state flow receives a new value on
     * every change.
     */
    private fun emitData() {
        dataFlow.value = SettingsDataHolder(data)
    }

    /**
     * Every toggle converts the set to its raw form and asks the manager to push it to the server
     * immediately.
     */
    private fun updateGDPR(newGDPR: Set<GdprStatusType>) {
        gdprStatusDataManager.setGDPR(
            tag = LOG_TAG,
            newGDPR = newGDPR.toRawGDPR(),
            forceUpdateOnServer = true,
        )
    }

    companion object {
        /**
         * Passed as the tag on every `GDPRStatusDataManager` call from this class.
         */
        private const val LOG_TAG = "DataProcessingSettingsDataStore"
    }
}
