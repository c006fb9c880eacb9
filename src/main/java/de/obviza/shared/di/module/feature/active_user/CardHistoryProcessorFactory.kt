/*
 * Builds a CardHistoryProcessor by resolving its local and remote history data managers, DTO
 * mapper and syncJobDataManager from the given Koin scope.
 */
package de.obviza.shared.di.module.feature.active_user

import de.obviza.shared.data.processor.CardHistoryProcessor

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class CardHistoryProcessorFactory: (Scope, ParametersHolder) -> Any {
    /**
     * A new processor is built on every call; each scope.get() takes its type from the constructor
     * parameter it fills.
     */
    override fun invoke(scope: Scope, parameterHolder: ParametersHolder) = CardHistoryProcessor(
        cardHistoryDataManager = scope.get(),
        cardHistoryRemoteDataManager = scope.get(),
        cardHistoryDtoMapper = scope.get(),
        syncJobDataManager = scope.get()
    )
}
