/*
 * Builds the purchases developer-settings screen as a list of settings models and publishes it
 * through a state flow of SettingsDataHolder. The list is filled on the first getSettingsFlow call
 * with a header and a choice between the production and sandbox environments, preselected from
 * AppSettingsManager. An update for the environment item stores the new index in
 * AppSettingsManager, replaces the item in the list, and re-emits a holder over the same list.
 */
package de.obviza.shared.data.data_store.settings

import de.obviza.shared.domain.data_store.settings.PurchasesDevSettingsDataStore
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.model.settings.SettingsDataHolder
import de.obviza.shared.domain.model.settings.SettingsDataModel
import de.obviza.shared.domain.model.settings.type.PurchasesDevSettingType
import de.obviza.shared.domain.res.TextRes
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

internal class PurchasesDevSettingsDataStoreImpl(
    private val appSettingsManager: AppSettingsManager,
) : PurchasesDevSettingsDataStore {

    /**
     * Mutable backing list; the holder in dataFlow and each later holder wrap this same list
     * instance.
     */
    private val data = mutableListOf<SettingsDataModel>()
    private val dataFlow = MutableStateFlow(SettingsDataHolder(data))

    override fun getSettingsFlow(): Flow<SettingsDataHolder> {
        // The list is filled lazily on the first request, so the stored environment index is read
        // at that point; later calls reuse the existing list.
        if (data.isEmpty()) {
            fillListData()
        }

        return dataFlow
    }

    override suspend fun handleSettingsDataUpdate(model: SettingsDataModel.Update<*>): Result<Unit> = runCatching {

        when (model.type) {
            PurchasesDevSettingType.ENVIRONMENT_SERVER -> handleEnvironmentServerUpdate(model)
        }

        // This runs after the handler even when the handler returned early without changing
        // anything.
        emitData()
    }

    private fun fillListData() {
        data.apply {
            add(
                SettingsDataModel.HeaderLabel(
                    type = PurchasesDevSettingType.ENVIRONMENT_SERVER_HEADER,
                    text = TextRes.PurchasesDevSettingsItemEnvironmentHeader
                )
            )
            add(
                SettingsDataModel.SelectOne(
                    PurchasesDevSettingType.ENVIRONMENT_SERVER,
                    listOf(
                        TextRes.PurchasesDevSettingsItemSelectEnvironmentProduction,
                        TextRes.PurchasesDevSettingsItemSelectEnvironmentSandbox
                    ),
                    appSettingsManager.getPurchaseEnvironmentIndex(),
                    null,
                    false,
                    null
                )
            )
        }
    }

    private fun handleEnvironmentServerUpdate(model: SettingsDataModel.Update<*>) {
        val settingsItem = data.find { item ->
            item.type == model.type
        } ?: return
        val index = data.indexOf(settingsItem)
        // A failed cast or a non-Int update throws, and runCatching turns that into a failed
        // Result before anything is stored.
        val selectOne = settingsItem as SettingsDataModel.SelectOne
        require(model is SettingsDataModel.Update.Int)
        val selectedIndex = model.value.toInt()
        // Example: choosing sandbox, the second option, arrives as value 1; 1 is persisted first,
        // then the list entry is replaced by a copy with selectedIndex 1.
        appSettingsManager.setPurchaseEnvironmentIndex(selectedIndex)
        data[index] = selectOne.copy(
            selectedIndex = selectedIndex
        )
    }

    private fun emitData() {
        dataFlow.update {
            SettingsDataHolder(data)
        }
    }
}
