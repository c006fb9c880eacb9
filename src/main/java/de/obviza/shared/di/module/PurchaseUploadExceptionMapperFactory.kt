/*
 * Creates a PurchaseUploadExceptionMapper for Koin from two scope lookups, an AppSettingsManager
 * and a CrashlyticsManager, and ignores the parameters.
 */
package de.obviza.shared.di.module

import de.obviza.shared.crashlytics.domain.manager.CrashlyticsManager
import de.obviza.shared.data.exception.mapper.purchase.PurchaseUploadExceptionMapper
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class PurchaseUploadExceptionMapperFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        // The arguments are fetched in constructor order, settings first, and a missing definition
        // for either one makes scope.get throw.
        return PurchaseUploadExceptionMapper(scope.get<AppSettingsManager>(), scope.get<CrashlyticsManager>())
    }
}
