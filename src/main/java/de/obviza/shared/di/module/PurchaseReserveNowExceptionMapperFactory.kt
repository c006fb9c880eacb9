/*
 * Creates a PurchaseReserveNowExceptionMapper for Koin, taking its CrashlyticsManager from the
 * resolving scope and ignoring the parameters.
 */
package de.obviza.shared.di.module

import de.obviza.shared.crashlytics.domain.manager.CrashlyticsManager
import de.obviza.shared.data.exception.mapper.purchase.PurchaseReserveNowExceptionMapper
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class PurchaseReserveNowExceptionMapperFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        // scope.get throws unless a CrashlyticsManager definition is reachable from this scope.
        return PurchaseReserveNowExceptionMapper(scope.get<CrashlyticsManager>())
    }
}
