/*
 * Builds a UnitProcessor for Koin from five dependencies resolved in the given scope, as a
 * Function2 of scope and parameters that can serve as a definition lambda.
 */
package de.obviza.shared.di.module.feature.active_user

import de.obviza.shared.data.data_manager.sync.SyncJobDataManager
import de.obviza.shared.data.data_manager.unit.UnitDataManager
import de.obviza.shared.data.data_manager.unit.UnitRemoteDataManager
import de.obviza.shared.data.mapper.content.UnitDtoMapper
import de.obviza.shared.data.processor.UnitProcessor
import de.obviza.shared.domain.manager.DateTimeManager
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ActiveUserModuleSyncUnitProcessorSingle : Function2<Scope, ParametersHolder, UnitProcessor> {
	/**
	 * Each call constructs a new processor; a type without a definition makes scope.get throw
	 * first.
	 */
	override operator fun invoke(scope: Scope, parametersHolder: ParametersHolder): UnitProcessor =
			UnitProcessor(
					scope.get<UnitDataManager>(),
					scope.get<UnitRemoteDataManager>(),
					scope.get<DateTimeManager>(),
					scope.get<UnitDtoMapper>(),
					scope.get<SyncJobDataManager>(),
			)
}
