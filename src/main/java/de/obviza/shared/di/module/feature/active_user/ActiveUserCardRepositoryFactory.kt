/*
 * Builds a CardRepositoryImpl for a Koin scope by resolving nine collaborators from that scope and
 * passing them to its constructor. An instance has Koin's definition shape, a function of a Scope
 * and a ParametersHolder, so it can stand where a definition lambda would. Every lookup uses no
 * qualifier and no parameters, and the passed ParametersHolder is never read.
 */
package de.obviza.shared.di.module.feature.active_user

import de.obviza.shared.crashlytics.domain.manager.CrashlyticsManager
import de.obviza.shared.data.data_manager.activation_status.CardActivationStatusDataManager
import de.obviza.shared.data.data_manager.card.CardDataManager
import de.obviza.shared.data.data_manager.card.CardMetadataManager
import de.obviza.shared.data.data_manager.card_history.CardHistoryDataManager
import de.obviza.shared.data.data_manager.learning_progress.LearningProgressDataManager
import de.obviza.shared.data.data_manager.phase.PhaseDataManager
import de.obviza.shared.data.repository.CardRepositoryImpl
import de.obviza.shared.domain.manager.DateTimeManager
import de.obviza.shared.domain.manager.settings.AppSettingsManager

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ActiveUserCardRepositoryFactory : Function2<Scope, ParametersHolder, CardRepositoryImpl> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): CardRepositoryImpl {
        // Arguments are positional, so their order must match the constructor's parameter order.
        // They are resolved left to right, and if the scope cannot resolve any of these types,
        // Koin throws and no repository is built.
        return CardRepositoryImpl(
            scope.get(clazz = CardActivationStatusDataManager::class, qualifier = null, parameters = null),
            scope.get(clazz = CardDataManager::class, qualifier = null, parameters = null),
            scope.get(clazz = LearningProgressDataManager::class, qualifier = null, parameters = null),
            scope.get(clazz = CardHistoryDataManager::class, qualifier = null, parameters = null),
            scope.get(clazz = CardMetadataManager::class, qualifier = null, parameters = null),
            scope.get(clazz = PhaseDataManager::class, qualifier = null, parameters = null),
            scope.get(clazz = DateTimeManager::class, qualifier = null, parameters = null),
            scope.get(clazz = AppSettingsManager::class, qualifier = null, parameters = null),
            scope.get(clazz = CrashlyticsManager::class, qualifier = null, parameters = null)
        )
    }
}
