/*
 * Creates a PurchaseTrialSubjectGetExceptionMapper for Koin with a CrashlyticsManager from the
 * resolving scope, and ignores the parameters.
 */
package de.obviza.shared.di.module

import de.obviza.shared.crashlytics.domain.manager.CrashlyticsManager
import de.obviza.shared.data.exception.mapper.purchase.PurchaseTrialSubjectGetExceptionMapper
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class PurchaseTrialSubjectGetExceptionMapperFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        // Resolution fails unless a CrashlyticsManager is registered where this scope can reach
        // it.
        return PurchaseTrialSubjectGetExceptionMapper(scope.get<CrashlyticsManager>())
    }
}
