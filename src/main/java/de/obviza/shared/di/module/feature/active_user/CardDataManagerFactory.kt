/*
 * Wires the CardDataManager by pulling thirteen collaborators from the Koin scope: ten DAOs, the
 * card and sync job factories, and a CardManager. The lookups run on every invoke. Whether this
 * manager shares DAO instances with the other managers built in this package therefore depends on
 * the lifetime the container gives each DAO.
 */
package de.obviza.shared.di.module.feature.active_user

import de.obviza.shared.data.data_manager.card.CardDataManager
import de.obviza.shared.data.db.content.dao.CardActivationStatusDao
import de.obviza.shared.data.db.content.dao.CardAnnotationDao
import de.obviza.shared.data.db.content.dao.CardDao
import de.obviza.shared.data.db.content.dao.CardHistoryDao
import de.obviza.shared.data.db.content.dao.CardLearningProgressDao
import de.obviza.shared.data.db.content.dao.SubjectMetadataDao
import de.obviza.shared.data.db.content.dao.SyncJobDao
import de.obviza.shared.data.db.content.dao.TestCardDao
import de.obviza.shared.data.db.content.dao.TestDao
import de.obviza.shared.data.db.content.dao.TestResultDao
import de.obviza.shared.data.db.factory.CardFactory
import de.obviza.shared.data.db.factory.SyncJobFactory
import de.obviza.shared.data.db.util.CardManager
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class CardDataManagerFactory : Function2<Scope, ParametersHolder, CardDataManager> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): CardDataManager {
        // Named arguments bind by name, not position: activationStatusDao receives the
        // CardActivationStatusDao and learningProgressDao the CardLearningProgressDao. Renaming a
        // constructor parameter breaks compilation here rather than silently swapping two DAOs. If
        // any lookup fails, Koin throws and no manager is returned.
        return CardDataManager(
            cardDao = scope.get<CardDao>(),
            testCardDao = scope.get<TestCardDao>(),
            testDao = scope.get<TestDao>(),
            testResultDao = scope.get<TestResultDao>(),
            cardAnnotationDao = scope.get<CardAnnotationDao>(),
            cardFactory = scope.get<CardFactory>(),
            activationStatusDao = scope.get<CardActivationStatusDao>(),
            cardHistoryDao = scope.get<CardHistoryDao>(),
            learningProgressDao = scope.get<CardLearningProgressDao>(),
            subjectMetadataDao = scope.get<SubjectMetadataDao>(),
            syncJobDao = scope.get<SyncJobDao>(),
            syncJobFactory = scope.get<SyncJobFactory>(),
            cardManager = scope.get<CardManager>()
        )
    }
}
