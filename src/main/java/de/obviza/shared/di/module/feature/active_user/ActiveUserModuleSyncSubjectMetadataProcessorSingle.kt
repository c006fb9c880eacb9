/*
 * Builds a SubjectMetadataProcessor for Koin from six dependencies resolved in the given scope;
 * unlike the card metadata and unit factories, it receives a second data manager,
 * SubjectDataManager, alongside the metadata one.
 */
package de.obviza.shared.di.module.feature.active_user

import de.obviza.shared.data.data_manager.subject.SubjectDataManager
import de.obviza.shared.data.data_manager.subject.SubjectMetadataDataManager
import de.obviza.shared.data.data_manager.subject.SubjectMetadataRemoteDataManager
import de.obviza.shared.data.data_manager.sync.SyncJobDataManager
import de.obviza.shared.data.mapper.content.SubjectMetadataDtoMapper
import de.obviza.shared.data.processor.SubjectMetadataProcessor
import de.obviza.shared.domain.manager.DateTimeManager
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ActiveUserModuleSyncSubjectMetadataProcessorSingle : Function2<Scope, ParametersHolder, SubjectMetadataProcessor> {
	/**
	 * Arguments follow the constructor's order, with SubjectDataManager in fifth place after the
	 * mapper; a missing definition makes scope.get throw.
	 */
	override operator fun invoke(scope: Scope, parametersHolder: ParametersHolder): SubjectMetadataProcessor =
			SubjectMetadataProcessor(
					scope.get<SubjectMetadataDataManager>(),
					scope.get<SubjectMetadataRemoteDataManager>(),
					scope.get<DateTimeManager>(),
					scope.get<SubjectMetadataDtoMapper>(),
					scope.get<SubjectDataManager>(),
					scope.get<SyncJobDataManager>(),
			)
}
