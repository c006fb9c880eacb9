/*
 * Keeps an in-memory list of beta-feature settings rows and publishes it through a state flow. The
 * only row so far is the card-repetition toggle. The list is filled lazily the first time the flow
 * is requested, reading the current value from the user settings manager. An update saves the new
 * value and replaces the row with an updated copy. It then queues a preferences sync update
 * stamped with the current time and user, and pushes a new holder into the flow.
 */
package de.obviza.shared.data.data_store.settings

import de.obviza.shared.data.data_manager.sync.SyncJobDataManager
import de.obviza.shared.domain.data_store.settings.BetaFeaturesDevSettingsDataStore
import de.obviza.shared.domain.manager.DateTimeManager
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.manager.settings.UserSettingsManager
import de.obviza.shared.domain.model.enums.ContentType
import de.obviza.shared.domain.model.settings.SettingsDataHolder
import de.obviza.shared.domain.model.settings.SettingsDataModel
import de.obviza.shared.domain.model.settings.type.BetaFeatureType
import de.obviza.shared.domain.res.TextRes
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

internal class BetaFeaturesDevSettingsDataStoreImpl(
    private val userSettingsManager: UserSettingsManager,
    private val syncJobDataManager: SyncJobDataManager,
    private val dateTimeManager: DateTimeManager,
    private val appSettingsManager: AppSettingsManager
) : BetaFeaturesDevSettingsDataStore {

    // we need to save a list of settings data for saving state of changed values
    private val data: MutableList<SettingsDataModel> = mutableListOf()

    /**
     * Holds the latest holder; each emit replaces it with a new holder built over the same shared
     * list.
     */
    private val dataFlow: MutableStateFlow<SettingsDataHolder> =
        MutableStateFlow(SettingsDataHolder(data))

    override fun getSettingsDataFlow(): Flow<SettingsDataHolder> {
        // Filling only while the list is empty stops repeated calls from appending duplicate rows;
        // the toggle value is read from user settings only at this moment.
        if (data.isEmpty()) {
            fillData()
        }
        return dataFlow
    }

    private fun fillData() {
        data.add(
            SettingsDataModel.State(
                type = BetaFeatureType.CARD_REPETITION,
                title = TextRes.PracticeSettingsItemRepeatCardsTitle,
                state = userSettingsManager.isEnforceCardRepetition(),
                subTitle = TextRes.PracticeSettingsItemRepeatCardsTitleSubtitle,
                false,
                null,
            )
        )
    }

    /**
     * An exception from the row handler, the sync call or a missing current user becomes a failed
     * Result; the sync update is queued even when the handler found no matching row.
     */
    override suspend fun handleSettingsDataUpdate(
        model: SettingsDataModel.Update<*>
    ): Result<Unit> = runCatching {
        when (model.type) {
            BetaFeatureType.CARD_REPETITION -> handleCardRepeatUpdate(model)
        }

        syncJobDataManager.generateAndSaveSyncPutUpdate(
            contentId = ContentType.PREFERENCES.id,
            contentType = ContentType.PREFERENCES,
            modifiedOn = dateTimeManager.currentTimeInMillis(),
            ownerId = appSettingsManager.requireCurrentUserId()
        )

        emitData()
    }

    private fun emitData() {
        dataFlow.value = SettingsDataHolder(data)
    }

    private fun handleCardRepeatUpdate(model: SettingsDataModel.Update<*>) {
        // If the flow was never requested the list is still empty, so this returns without saving
        // anything.
        val itemModel = data.firstOrNull {
            it.type == model.type
        } ?: return
        val index = data.indexOf(itemModel)
        // A row of another subtype or an update that is not Boolean throws here, and runCatching
        // in the caller turns that into a failure.
        itemModel as SettingsDataModel.State

        require(model is SettingsDataModel.Update.Boolean)
        val newValue = model.value
        // The value is saved before the row is replaced, so a failing save leaves the in-memory
        // row unchanged.
        userSettingsManager.setEnforceCardRepetition(newValue)

        data[index] = itemModel.copy(state = newValue)
    }
}
