/*
 * Backs general settings. getSettingsFlow supplies the items and getItemActionFlow emits
 * GeneralSettingType values, while updates, the notification check and purchase restoring report
 * through Result. Bundle getters supply the restore-purchase and blocking-loading components.
 */
package de.obviza.shared.domain.data_store.settings

import de.obviza.shared.domain.model.common.bundle.BlockingLoadingComponentBundle
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.common.bundle.MessageInfoDataBundle
import de.obviza.shared.domain.model.settings.SettingsDataHolder
import de.obviza.shared.domain.model.settings.SettingsDataModel
import de.obviza.shared.domain.model.settings.type.GeneralSettingType
import kotlinx.coroutines.flow.Flow

interface GeneralSettingsDataStore {

    fun getItemActionFlow(): Flow<GeneralSettingType>

    /**
     * Unlike getItemActionFlow, this getter suspends, so it must be called from a coroutine before
     * the flow can be collected.
     */
    suspend fun getSettingsFlow(): Flow<SettingsDataHolder>

    suspend fun handleSettingsDataUpdate(model: SettingsDataModel.Update<*>): Result<Unit>

    /**
     * The outcome comes back as a MessageInfoDataBundle.
     */
    suspend fun startPreviousPurchaseRestoring(): Result<MessageInfoDataBundle>

    suspend fun checkNotificationStatus(): Result<Unit>

    suspend fun getRestorePurchasesComponentDataBundle(): Result<DataBundle>

    suspend fun getBlockingLoadingComponentDataBundle(): Result<BlockingLoadingComponentBundle>

}
