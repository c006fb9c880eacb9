/*
 * Creates the CardMetadataManager from five dependencies looked up in the scope passed to invoke:
 * a metadata DTO mapper, the card and activation status DAOs, the activation status factory and
 * the sync job DAO.
 */
package de.obviza.shared.di.module.feature.active_user

import de.obviza.shared.data.data_manager.card.CardMetadataManager
import de.obviza.shared.data.db.content.dao.CardActivationStatusDao
import de.obviza.shared.data.db.content.dao.CardDao
import de.obviza.shared.data.db.content.dao.SyncJobDao
import de.obviza.shared.data.db.factory.CardActivationStatusFactory
import de.obviza.shared.data.mapper.content.CardMetadataDtoMapper
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Its dependencies overlap those of CardActivationStatusDataManagerFactory, adding the mapper and
 * the sync job DAO. Whether both managers get the same DAO instances depends on how the container
 * registers those types.
 */
class CardMetadataManagerFactory : Function2<Scope, ParametersHolder, CardMetadataManager> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): CardMetadataManager {
        return CardMetadataManager(
            cardMetadataDtoMapper = scope.get<CardMetadataDtoMapper>(),
            cardActivationStatusDao = scope.get<CardActivationStatusDao>(),
            cardDao = scope.get<CardDao>(),
            cardActivationStatusFactory = scope.get<CardActivationStatusFactory>(),
            syncJobDao = scope.get<SyncJobDao>()
        )
    }
}
