/*
 * Builds an AnnotationProcessor from five collaborators, each resolved from the Koin scope passed
 * in, so it can serve as the definition body for that processor.
 */
package de.obviza.shared.di.module.feature.active_user

import de.obviza.shared.data.processor.AnnotationProcessor

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class AnnotationProcessorFactory: (Scope, ParametersHolder) -> Any {
    /**
     * Each scope.get() takes its type from the matching constructor parameter, and Koin throws if
     * that type has no definition in this scope.
     */
    override fun invoke(scope: Scope, parameterHolder: ParametersHolder) = AnnotationProcessor(
        cardAnnotationDataManager = scope.get(),
        cardAnnotationRemoteDataManager = scope.get(),
        dateTimeManager = scope.get(),
        annotationDtoMapper = scope.get(),
        syncJobDataManager = scope.get()
    )
}
