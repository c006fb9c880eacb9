/*
 * Returns a SubjectMetadataRemoteDataManager built on the UserApi resolved from the Koin scope,
 * ignoring the ParametersHolder and exposing the result only as Any.
 */
package de.obviza.shared.di.module.feature.active_user

import de.obviza.shared.data.data_manager.subject.SubjectMetadataRemoteDataManager
import de.obviza.shared.data.net.user.api.UserApi
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ActiveUserModuleSubjectMetadataRemoteDataManagerFactory : Function2<Scope, ParametersHolder, Any> {
    override operator fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        val userApi = scope.get<UserApi>()

        return SubjectMetadataRemoteDataManager(userApi = userApi)
    }
}
