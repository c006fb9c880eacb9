/*
 * Provides the developer settings menu as four `MoreOption` rows in group 0 (server, content,
 * purchases, beta features) and resolves clicks on them to a row type. Unlike the data-processing
 * store, `getSettingsFlow` never fills anything, so collectors see an empty list until
 * `loadSettingsData` has run. The purchases row is gated by `purchaseItemEnabled`, both in its
 * `enabled` flag and when it is clicked.
 */
package de.obviza.shared.data.data_store.settings

import de.obviza.shared.data.util.SharedDevSettingsItemAccessibilityProvider
import de.obviza.shared.domain.data_store.settings.DevSettingsDataStore
import de.obviza.shared.domain.exception.common.MessageInfoException
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.model.settings.SettingsDataHolder
import de.obviza.shared.domain.model.settings.SettingsDataModel
import de.obviza.shared.domain.model.settings.type.DevSettingType
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

class DevSettingsDataStoreImpl(
    private val sharedDevSettingsItemAccessibilityProvider: SharedDevSettingsItemAccessibilityProvider,
) : DevSettingsDataStore {

    /**
     * Filled once by `fillData`, and every emitted holder wraps this same list.
     */
    private val data: MutableList<SettingsDataModel> = mutableListOf()
    private val dataFlow: MutableStateFlow<SettingsDataHolder> = MutableStateFlow(SettingsDataHolder(data))

    override fun getSettingsFlow(): Flow<SettingsDataHolder> {
        return dataFlow
    }

    /**
     * Repeated calls do nothing once the rows exist. An exception while filling comes back as
     * `Result.failure`.
     */
    override suspend fun loadSettingsData(): Result<Unit> {
        return runCatching {
            if (data.isEmpty()) {
                fillData()
                emitData()
            }
        }
    }

    /**
     * Returns the clicked row's type for the caller to act on. A purchases click while the
     * provider disallows it yields a failure carrying a `MessageInfoException` with the
     * "functionality unavailable" message. The flag is read at click time, so it can differ from
     * the `enabled` value captured when the rows were filled.
     */
    override suspend fun handleItemClick(model: SettingsDataModel): Result<SettingsDataModel.Type> {
        return runCatching {
            if (model.type == DevSettingType.PURCHASES &&
                !sharedDevSettingsItemAccessibilityProvider.purchaseItemEnabled
            ) {
                throw MessageInfoException(
                    messageInfo = MessageInfo(
                        title = TextRes.CommonMsgFunctionalityUnavailableTitle,
                        subtitle = TextRes.CommonMsgFunctionalityUnavailableSubtitle,
                        ico = ImageRes.IcoInfo,
                        type = MessageInfo.Type.DEFAULT,
                    ),
                )
            }

            model.type
        }
    }

    private fun fillData() {
        data.add(
            SettingsDataModel.MoreOption(
                icon = ImageRes.IcoDataProcessing,
                title = TextRes.DevSettingsItemServer,
                group = 0,
                type = DevSettingType.SERVER,
            ),
        )
        data.add(
            SettingsDataModel.MoreOption(
                icon = ImageRes.IcoKeyboard,
                title = TextRes.DevSettingsItemContent,
                group = 0,
                type = DevSettingType.CONTENT,
            ),
        )
        // `enabled` is read from the provider only once, when the rows are first built, and is not
        // refreshed later.
        data.add(
            SettingsDataModel.MoreOption(
                icon = ImageRes.IcoPlus,
                title = TextRes.DevSettingsItemPurchases,
                group = 0,
                type = DevSettingType.PURCHASES,
                enabled = sharedDevSettingsItemAccessibilityProvider.purchaseItemEnabled,
            ),
        )
        data.add(
            SettingsDataModel.MoreOption(
                icon = ImageRes.IcoP6,
                title = TextRes.DevSettingsItemBetaFeatures,
                group = 0,
                type = DevSettingType.BETA_FEATURES,
            ),
        )
    }

    /**
     * A new holder is created around the same list, so the state flow receives a new value.
     */
    private fun emitData() {
        dataFlow.value = SettingsDataHolder(data)
    }
}
