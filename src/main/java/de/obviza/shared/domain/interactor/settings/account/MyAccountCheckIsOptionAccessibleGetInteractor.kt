/*
 * Asks the account data store whether the given settings option is accessible and returns whatever
 * type the store's check yields.
 */
package de.obviza.shared.domain.interactor.settings.account

import de.obviza.shared.domain.data_store.settings.MyAccountDataStore
import de.obviza.shared.domain.model.settings.SettingsDataModel

class MyAccountCheckIsOptionAccessibleGetInteractor(
    private val myAccountDataStore: MyAccountDataStore
) {
    suspend fun exec(data: SettingsDataModel) = myAccountDataStore.checkIsOptionAccessible(data)
}
