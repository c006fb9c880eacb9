/*
 * Builds a TestCardDataManager around the TestCardFactory pulled from the Koin scope, ignoring the
 * call parameters.
 */
package de.obviza.shared.di.module.feature.active_user

import de.obviza.shared.data.data_manager.test.TestCardDataManager
import de.obviza.shared.data.db.factory.TestCardFactory
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ActiveUserModuleTestCardDataManagerFactory : Function2<Scope, ParametersHolder, Any> {
    override operator fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        val testCardFactory = scope.get<TestCardFactory>()

        // The factory is passed positionally as the constructor's single argument.
        return TestCardDataManager(testCardFactory)
    }
}
