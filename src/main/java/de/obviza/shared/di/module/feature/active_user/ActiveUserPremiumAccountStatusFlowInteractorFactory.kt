/*
 * Creates a PremiumAccountStatusFlowInteractor backed by the UserRepository resolved from the
 * given Koin scope, with no qualifier and no injection parameters.
 */
package de.obviza.shared.di.module.feature.active_user

import de.obviza.shared.domain.interactor.common.PremiumAccountStatusFlowInteractor
import de.obviza.shared.domain.repository.UserRepository

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ActiveUserPremiumAccountStatusFlowInteractorFactory : Function2<Scope, ParametersHolder, PremiumAccountStatusFlowInteractor> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): PremiumAccountStatusFlowInteractor {
        // The repository is requested by its interface type, so the interactor gets whatever
        // unqualified UserRepository the scope binds.
        return PremiumAccountStatusFlowInteractor(
            scope.get(clazz = UserRepository::class, qualifier = null, parameters = null)
        )
    }
}
