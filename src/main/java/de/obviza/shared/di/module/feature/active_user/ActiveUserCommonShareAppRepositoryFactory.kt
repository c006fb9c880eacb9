/*
 * Creates a CommonShareAppRepositoryImpl whose UserRoleDataManager and ResourcesManager come from
 * the supplied Koin scope. The ParametersHolder argument is not read.
 */
package de.obviza.shared.di.module.feature.active_user

import de.obviza.shared.data.data_manager.user.UserRoleDataManager
import de.obviza.shared.data.repository.CommonShareAppRepositoryImpl
import de.obviza.shared.domain.manager.ResourcesManager

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class ActiveUserCommonShareAppRepositoryFactory : Function2<Scope, ParametersHolder, CommonShareAppRepositoryImpl> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): CommonShareAppRepositoryImpl {
        // Both lookups use the default unqualified binding. The argument order, role data manager
        // then resources manager, must follow the constructor's order.
        return CommonShareAppRepositoryImpl(
            scope.get(clazz = UserRoleDataManager::class, qualifier = null, parameters = null),
            scope.get(clazz = ResourcesManager::class, qualifier = null, parameters = null)
        )
    }
}
