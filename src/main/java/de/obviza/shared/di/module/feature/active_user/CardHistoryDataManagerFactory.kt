/*
 * Produces a CardHistoryDataManager from the Koin scope. It supplies the history DAO and factory,
 * the sync job DAO, and a mapper for learning progress DTOs.
 */
package de.obviza.shared.di.module.feature.active_user

import de.obviza.shared.data.data_manager.card_history.CardHistoryDataManager
import de.obviza.shared.data.db.content.dao.CardHistoryDao
import de.obviza.shared.data.db.content.dao.SyncJobDao
import de.obviza.shared.data.db.factory.CardHistoryFactory
import de.obviza.shared.data.mapper.content.CardLearningProgressDtoMapper
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class CardHistoryDataManagerFactory : Function2<Scope, ParametersHolder, CardHistoryDataManager> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): CardHistoryDataManager {
        // The trailing comma after the last argument is legal Kotlin and changes nothing; each of
        // the four lookups must find a definition or Koin throws.
        return CardHistoryDataManager(
            cardHistoryFactory = scope.get<CardHistoryFactory>(),
            cardLearningProgressDtoMapper = scope.get<CardLearningProgressDtoMapper>(),
            cardHistoryDao = scope.get<CardHistoryDao>(),
            syncJobDao = scope.get<SyncJobDao>(),
        )
    }
}
