/*
 * Creates a new UserTransferMapper for Koin on each invocation. It needs no dependencies, so the
 * scope and parameters are unused.
 */
package de.obviza.shared.di.module

import de.obviza.shared.data.transfer.maper.user.UserTransferMapper
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class UserTransferMapperFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        return UserTransferMapper()
    }
}
