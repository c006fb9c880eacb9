/*
 * Creates a ClientFeedbackLinkGetInteractor from the ClientFeedbackRepository that the given Koin
 * scope resolves, and ignores any passed parameters.
 */
package de.obviza.shared.di.module.feature.active_user

import de.obviza.shared.domain.interactor.common.ClientFeedbackLinkGetInteractor
import de.obviza.shared.domain.repository.ClientFeedbackRepository

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ActiveUserClientFeedbackLinkGetInteractorFactory : Function2<Scope, ParametersHolder, ClientFeedbackLinkGetInteractor> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): ClientFeedbackLinkGetInteractor {
        // The repository is requested by its interface type, so the interactor receives whichever
        // unqualified ClientFeedbackRepository binding the scope provides.
        return ClientFeedbackLinkGetInteractor(
            scope.get(clazz = ClientFeedbackRepository::class, qualifier = null, parameters = null)
        )
    }
}
