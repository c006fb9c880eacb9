/*
 * Assembles a CardAnnotationDataManager from five dependencies taken from the Koin scope it is
 * invoked with: the annotation DAO and factory, the sync job DAO and factory, and the date-time
 * manager.
 */
package de.obviza.shared.di.module.feature.active_user

import de.obviza.shared.data.data_manager.annotation.CardAnnotationDataManager
import de.obviza.shared.data.db.content.dao.CardAnnotationDao
import de.obviza.shared.data.db.content.dao.SyncJobDao
import de.obviza.shared.data.db.factory.CardAnnotationFactory
import de.obviza.shared.data.db.factory.SyncJobFactory
import de.obviza.shared.domain.manager.DateTimeManager
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Internal, so this definition can be referenced only from within the same Kotlin module.
 */
internal class CardAnnotationDataManagerFactory : Function2<Scope, ParametersHolder, CardAnnotationDataManager> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): CardAnnotationDataManager {
        // Arguments are named, so their order here does not matter; a missing definition for any
        // of the five types aborts construction.
        return CardAnnotationDataManager(
            annotationDao = scope.get<CardAnnotationDao>(),
            syncJobFactory = scope.get<SyncJobFactory>(),
            dateTimeManager = scope.get<DateTimeManager>(),
            syncJobDao = scope.get<SyncJobDao>(),
            cardAnnotationFactory = scope.get<CardAnnotationFactory>()
        )
    }
}
