/*
 * Koin definition for MediaRemoteDataManager: invoke takes the UserApi from the scope it runs in
 * and builds a new manager around it on every call.
 */
package de.obviza.shared.di.module.feature.active_user

import de.obviza.shared.data.data_manager.media_manager.MediaRemoteDataManager
import de.obviza.shared.data.net.user.api.UserApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class MediaRemoteDataManagerFactory :
    Function2<Scope, ParametersHolder, MediaRemoteDataManager> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): MediaRemoteDataManager {
        val api: UserApi = scope.get()
        return MediaRemoteDataManager(api)
    }
}
