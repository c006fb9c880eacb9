/*
 * Module-internal Koin definition that creates a PreferencesRemoteDataManager from the UserApi of
 * the calling scope, one new instance per invoke. Code outside this module cannot reference the
 * factory class.
 */
package de.obviza.shared.di.module.feature.active_user

import de.obviza.shared.data.data_manager.preferences.PreferencesRemoteDataManager
import de.obviza.shared.data.net.user.api.UserApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class PreferencesRemoteDataManagerFactory :
    Function2<Scope, ParametersHolder, PreferencesRemoteDataManager> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): PreferencesRemoteDataManager {
        val api: UserApi = scope.get()
        return PreferencesRemoteDataManager(api)
    }
}
