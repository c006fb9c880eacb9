/*
 * Builds a CardProcessor for Koin from seven dependencies resolved in the given scope, including
 * the media and sync-job data managers; like the other factories here, it is a Function2 of scope
 * and parameters that can serve as a definition lambda.
 */
package de.obviza.shared.di.module.feature.active_user

import de.obviza.shared.data.data_manager.card.CardDataManager
import de.obviza.shared.data.data_manager.card.CardRemoteDataManager
import de.obviza.shared.data.data_manager.media_manager.MediaDataManager
import de.obviza.shared.data.data_manager.sync.SyncJobDataManager
import de.obviza.shared.data.db.util.CardManager
import de.obviza.shared.data.mapper.content.CardDtoMapper
import de.obviza.shared.data.processor.CardProcessor
import de.obviza.shared.domain.manager.DateTimeManager
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class ActiveUserModuleSyncCardProcessorSingle : Function2<Scope, ParametersHolder, CardProcessor> {
	/**
	 * Each invocation constructs a new CardProcessor; arguments go in constructor order, and a
	 * missing definition makes scope.get throw before construction.
	 */
	override operator fun invoke(scope: Scope, parametersHolder: ParametersHolder): CardProcessor =
			CardProcessor(
					scope.get<CardDataManager>(),
					scope.get<CardRemoteDataManager>(),
					scope.get<DateTimeManager>(),
					scope.get<CardManager>(),
					scope.get<CardDtoMapper>(),
					scope.get<MediaDataManager>(),
					scope.get<SyncJobDataManager>(),
			)
}
