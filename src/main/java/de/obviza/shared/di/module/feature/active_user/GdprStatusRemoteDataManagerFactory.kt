/*
 * Builds the GDPRStatusRemoteDataManager from the UserApi in the Koin scope. Unlike the other
 * definitions in this package, it depends on a network API rather than on ContentDb or a DAO.
 */
package de.obviza.shared.di.module.feature.active_user

import de.obviza.shared.data.data_manager.user.GDPRStatusRemoteDataManager
import de.obviza.shared.data.net.user.api.UserApi
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Internal visibility limits use of this definition to the same Kotlin module.
 */
internal class GdprStatusRemoteDataManagerFactory : Function2<Scope, ParametersHolder, GDPRStatusRemoteDataManager> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): GDPRStatusRemoteDataManager {
        return GDPRStatusRemoteDataManager(
            userApi = scope.get<UserApi>()
        )
    }
}
