/*
 * Creates a GDPRStatusExceptionMapper whenever Koin invokes it as a definition, and uses neither
 * the scope nor the passed parameters.
 */
package de.obviza.shared.di.module

import de.obviza.shared.data.exception.mapper.network.GDPRStatusExceptionMapper
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class GDPRStatusExceptionMapperFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        return GDPRStatusExceptionMapper()
    }
}
