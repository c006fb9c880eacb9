/*
 * Builds a CardActivationStatusDataManager by resolving its three collaborators from the calling
 * Koin scope. The class has the two-argument shape of a Koin definition function, so an instance
 * can be passed wherever a definition lambda is expected.
 */
package de.obviza.shared.di.module.feature.active_user

import de.obviza.shared.data.data_manager.activation_status.CardActivationStatusDataManager
import de.obviza.shared.data.db.content.dao.CardActivationStatusDao
import de.obviza.shared.data.db.content.dao.CardDao
import de.obviza.shared.data.db.factory.CardActivationStatusFactory
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class CardActivationStatusDataManagerFactory : Function2<Scope, ParametersHolder, CardActivationStatusDataManager> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): CardActivationStatusDataManager {
        // Each scope.get call throws a Koin resolution error if its type has no definition, so
        // nothing is constructed unless all three lookups succeed.
        return CardActivationStatusDataManager(
            cardActivationStatusDao = scope.get<CardActivationStatusDao>(),
            cardDao = scope.get<CardDao>(),
            cardActivationStatusFactory = scope.get<CardActivationStatusFactory>()
        )
    }
}
