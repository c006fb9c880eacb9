/*
 * Loads account data that callers read from getUserDataFlow. It also handles logout, checks
 * whether a settings option is accessible, and stores the save-password choice, each reporting
 * only success or failure.
 */
package de.obviza.shared.domain.data_store.settings

import de.obviza.shared.domain.model.settings.SettingsDataModel
import de.obviza.shared.domain.model.settings.account.UserAccountModel
import kotlinx.coroutines.flow.Flow

interface MyAccountDataStore {

    suspend fun loadUserData(): Result<Unit>

    fun getUserDataFlow(): Flow<UserAccountModel>

    suspend fun logout(): Result<Unit>

    suspend fun checkIsOptionAccessible(data: SettingsDataModel): Result<Unit>
    suspend fun setSavePassword(savePassword: Boolean): Result<Unit>

}
