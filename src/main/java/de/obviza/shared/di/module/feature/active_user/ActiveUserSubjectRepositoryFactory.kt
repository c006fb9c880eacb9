/*
 * Builds a SubjectRepositoryImpl for a Koin scope by resolving ten collaborators and passing them
 * positionally to its constructor. The collaborators are SubjectDataManager, AppSettingsManager,
 * DeleteSubjectConfirmationCodeProvider, DateTimeManager, SubjectCompactInfoModelMapper,
 * MediaDataManager, ResourcesManager, UnitDataManager, AmplitudeEventProvider and
 * AnalyticsManager. It ignores the ParametersHolder and uses only default unqualified bindings.
 */
package de.obviza.shared.di.module.feature.active_user

import de.obviza.shared.analytics.domain.manager.AnalyticsManager
import de.obviza.shared.data.analytics.event.amplitude.AmplitudeEventProvider
import de.obviza.shared.data.data_manager.media_manager.MediaDataManager
import de.obviza.shared.data.data_manager.subject.SubjectDataManager
import de.obviza.shared.data.data_manager.unit.UnitDataManager
import de.obviza.shared.data.mapper.input.SubjectCompactInfoModelMapper
import de.obviza.shared.data.repository.SubjectRepositoryImpl
import de.obviza.shared.data.util.DeleteSubjectConfirmationCodeProvider
import de.obviza.shared.domain.manager.DateTimeManager
import de.obviza.shared.domain.manager.ResourcesManager
import de.obviza.shared.domain.manager.settings.AppSettingsManager

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Because the class is internal, only code in its own module can reference it.
 */
internal class ActiveUserSubjectRepositoryFactory : Function2<Scope, ParametersHolder, SubjectRepositoryImpl> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): SubjectRepositoryImpl {
        // The arguments are resolved left to right in the constructor's positional order. If any
        // of the ten types cannot be resolved, Koin throws and no repository is created, so a
        // change to the constructor's parameter order needs this list reordered to match.
        return SubjectRepositoryImpl(
            scope.get(clazz = SubjectDataManager::class, qualifier = null, parameters = null),
            scope.get(clazz = AppSettingsManager::class, qualifier = null, parameters = null),
            scope.get(clazz = DeleteSubjectConfirmationCodeProvider::class, qualifier = null, parameters = null),
            scope.get(clazz = DateTimeManager::class, qualifier = null, parameters = null),
            scope.get(clazz = SubjectCompactInfoModelMapper::class, qualifier = null, parameters = null),
            scope.get(clazz = MediaDataManager::class, qualifier = null, parameters = null),
            scope.get(clazz = ResourcesManager::class, qualifier = null, parameters = null),
            scope.get(clazz = UnitDataManager::class, qualifier = null, parameters = null),
            scope.get(clazz = AmplitudeEventProvider::class, qualifier = null, parameters = null),
            scope.get(clazz = AnalyticsManager::class, qualifier = null, parameters = null)
        )
    }
}
