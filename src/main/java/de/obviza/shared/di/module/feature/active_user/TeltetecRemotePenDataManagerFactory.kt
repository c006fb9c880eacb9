/*
 * Supplies Koin with a definition that builds a TeltetecRemotePenDataManager around the UserApi
 * resolved from the scope given to invoke.
 */
package de.obviza.shared.di.module.feature.active_user

import de.obviza.shared.data.data_manager.teltetec.TeltetecRemotePenDataManager
import de.obviza.shared.data.net.user.api.UserApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class TeltetecRemotePenDataManagerFactory: (Scope, ParametersHolder) -> TeltetecRemotePenDataManager {
    override fun invoke(scope: Scope, params: ParametersHolder): TeltetecRemotePenDataManager {
        return TeltetecRemotePenDataManager(
            scope.get<UserApi>()
        )
    }
}
