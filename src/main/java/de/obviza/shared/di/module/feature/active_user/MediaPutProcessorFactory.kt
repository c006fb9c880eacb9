/*
 * Builds a MediaPutProcessor from the local and remote media data managers and syncJobDataManager,
 * each resolved from the given Koin scope.
 */
package de.obviza.shared.di.module.feature.active_user

import de.obviza.shared.data.processor.MediaPutProcessor

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class MediaPutProcessorFactory: (Scope, ParametersHolder) -> Any {
    /**
     * The declared return type is the concrete processor, which is narrower than the Any of the
     * function type this class implements.
     */
    override fun invoke(scope: Scope, parameterHolder: ParametersHolder) = MediaPutProcessor(
        mediaDataManager = scope.get(),
        mediaRemoteDataManager = scope.get(),
        syncJobDataManager = scope.get()
    )
}
