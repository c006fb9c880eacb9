/*
 * Declares the data contract behind a more-options screen. Two flows stream user info and grouped
 * settings entries, and suspend calls fetch bundles for client feedback, a settings type, an older
 * app, and packages and prices. Each property-style flow is a default getter that delegates to its
 * matching get function, so implementers only have to supply the functions. Every one-shot call
 * wraps its outcome in a Result.
 */
package de.obviza.shared.domain.data_store.more_options

import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.options.MoreOptionsUserInfoModel
import de.obviza.shared.domain.model.options.bundle.MoreOptionsClientFeedbackComponentDataBundle
import de.obviza.shared.domain.model.settings.MoreOptionSettingsGroupModel
import de.obviza.shared.domain.model.settings.SettingsDataModel
import de.obviza.shared.domain.model.settings.bundle.OldAppDataBundle
import kotlinx.coroutines.flow.Flow

interface MoreOptionsDataStore {
    /**
     * Without JvmName, the property getter would compile to getUserInfoFlow and clash with the
     * function below. The suppression lets JvmName stand on an interface member. Because Flow is
     * covariant, the nullable element type accepts the non-null flow the function returns.
     */
    @Suppress("INAPPLICABLE_JVM_NAME")
    val userInfoFlow: Flow<MoreOptionsUserInfoModel?>
        @JvmName("userInfoFlowValue") get() = getUserInfoFlow()
    fun getUserInfoFlow(): Flow<MoreOptionsUserInfoModel>

    /**
     * Uses the same getter renaming as userInfoFlow, but here the element types match exactly.
     */
    @Suppress("INAPPLICABLE_JVM_NAME")
    val listDataFlow: Flow<List<MoreOptionSettingsGroupModel>>
        @JvmName("listDataFlowValue") get() = getListDataFlow()
    fun getListDataFlow(): Flow<List<MoreOptionSettingsGroupModel>>

    suspend fun getClientFeedbackDataBundle(): Result<MoreOptionsClientFeedbackComponentDataBundle>

    suspend fun preloadUserInfo(): Result<MoreOptionsUserInfoModel>

    suspend fun getSettingsTypeDataBundle(type: SettingsDataModel.Type): Result<DataBundle>

    suspend fun getOldAppDataBundle(clientFeedBackLink: String?): Result<OldAppDataBundle>

    suspend fun getPackagesAndPricesDataBundle(): Result<DataBundle>
}
