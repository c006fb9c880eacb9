/*
 * Purchases dev settings contract: callers observe settings holders through a flow and push
 * single-setting updates, each reported as a valueless Result.
 */
package de.obviza.shared.domain.data_store.settings

import de.obviza.shared.domain.model.settings.SettingsDataHolder
import de.obviza.shared.domain.model.settings.SettingsDataModel
import kotlinx.coroutines.flow.Flow

interface PurchasesDevSettingsDataStore {
    @Suppress("INAPPLICABLE_JVM_NAME")
    val settingsFlow: Flow<SettingsDataHolder>
        /**
         * The default getter delegates to getSettingsFlow(), and the JvmName keeps this getter
         * from clashing with that function on the JVM.
         */
        @JvmName("settingsFlowValue") get() = getSettingsFlow()
    fun getSettingsFlow(): Flow<SettingsDataHolder>
    suspend fun handleSettingsDataUpdate(model: SettingsDataModel.Update<*>): Result<Unit>
}
