/*
 * Assembles a LearningProgressDataManager from four dependencies fetched from the Koin scope given
 * to invoke: the learning progress DAO and factory, the phase DAO and the sync job DAO.
 */
package de.obviza.shared.di.module.feature.active_user

import de.obviza.shared.data.data_manager.learning_progress.LearningProgressDataManager
import de.obviza.shared.data.db.content.dao.CardLearningProgressDao
import de.obviza.shared.data.db.content.dao.PhaseDao
import de.obviza.shared.data.db.content.dao.SyncJobDao
import de.obviza.shared.data.db.factory.CardLearningProgressFactory
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class LearningProgressDataManagerFactory : Function2<Scope, ParametersHolder, LearningProgressDataManager> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): LearningProgressDataManager {
        // The parameter named learningProgressDao receives CardLearningProgressDao, and
        // learningProgressFactory receives CardLearningProgressFactory. Named arguments keep these
        // bindings fixed even if the constructor's parameter order changes.
        return LearningProgressDataManager(
            learningProgressDao = scope.get<CardLearningProgressDao>(),
            learningProgressFactory = scope.get<CardLearningProgressFactory>(),
            phaseDao = scope.get<PhaseDao>(),
            syncJobDao = scope.get<SyncJobDao>()
        )
    }
}
