/*
 * Builds a MediaGetProcessor from the local and remote media data managers and syncJobDataManager,
 * each resolved from the given Koin scope.
 */
package de.obviza.shared.di.module.feature.active_user

import de.obviza.shared.data.processor.MediaGetProcessor

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class MediaGetProcessorFactory: (Scope, ParametersHolder) -> Any {
    /**
     * Takes the same three collaborator types as MediaPutProcessorFactory, so both processors
     * receive whatever those definitions yield in the scope.
     */
    override fun invoke(scope: Scope, parameterHolder: ParametersHolder) = MediaGetProcessor(
        mediaDataManager = scope.get(),
        mediaRemoteDataManager = scope.get(),
        syncJobDataManager = scope.get()
    )
}
