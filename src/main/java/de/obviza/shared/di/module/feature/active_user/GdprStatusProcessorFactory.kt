/*
 * Builds a GdprStatusProcessor from the local and remote GDPR status data managers and
 * syncJobDataManager, all resolved from the given Koin scope.
 */
package de.obviza.shared.di.module.feature.active_user

import de.obviza.shared.data.processor.GdprStatusProcessor

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class GdprStatusProcessorFactory: (Scope, ParametersHolder) -> Any {
    /**
     * Koin throws on any of these scope.get() calls whose inferred type has no definition in the
     * scope.
     */
    override fun invoke(scope: Scope, parameterHolder: ParametersHolder) = GdprStatusProcessor(
        gdprStatusDataManager = scope.get(),
        gdprStatusRemoteDataManager = scope.get(),
        syncJobDataManager = scope.get()
    )
}
