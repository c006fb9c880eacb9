/*
 * Builds a CardMetadataProcessor for Koin from five dependencies resolved in the given scope; as a
 * Function2 of scope and parameters, an instance can serve as a definition lambda.
 */
package de.obviza.shared.di.module.feature.active_user

import de.obviza.shared.data.data_manager.card.CardMetadataManager
import de.obviza.shared.data.data_manager.card.CardMetadataRemoteDataManager
import de.obviza.shared.data.data_manager.sync.SyncJobDataManager
import de.obviza.shared.data.mapper.content.CardMetadataDtoMapper
import de.obviza.shared.data.processor.CardMetadataProcessor
import de.obviza.shared.domain.manager.DateTimeManager
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class ActiveUserModuleSyncCardMetadataProcessorSingle : Function2<Scope, ParametersHolder, CardMetadataProcessor> {
	/**
	 * Arguments follow the constructor's parameter order; if any type lacks a definition,
	 * scope.get throws and no processor is built.
	 */
	override operator fun invoke(scope: Scope, parametersHolder: ParametersHolder): CardMetadataProcessor =
			CardMetadataProcessor(
					scope.get<CardMetadataManager>(),
					scope.get<CardMetadataRemoteDataManager>(),
					scope.get<DateTimeManager>(),
					scope.get<CardMetadataDtoMapper>(),
					scope.get<SyncJobDataManager>(),
			)
}
