/*
 * Wires SubjectDataManager, which needs sixteen collaborators, all taken from the calling Koin
 * scope: the subject, unit, card, test and sync-job DAOs, the entity factories, and the media and
 * general file managers. The class is internal, so only this module can register it. Every
 * dependency must be resolvable in the scope, or building the manager fails before its constructor
 * runs.
 */
package de.obviza.shared.di.module.feature.active_user

import de.obviza.shared.data.data_manager.subject.SubjectDataManager
import de.obviza.shared.data.db.content.dao.CardActivationStatusDao
import de.obviza.shared.data.db.content.dao.CardAnnotationDao
import de.obviza.shared.data.db.content.dao.CardDao
import de.obviza.shared.data.db.content.dao.SubjectDao
import de.obviza.shared.data.db.content.dao.SubjectMetadataDao
import de.obviza.shared.data.db.content.dao.SyncJobDao
import de.obviza.shared.data.db.content.dao.TestCardDao
import de.obviza.shared.data.db.content.dao.TestDao
import de.obviza.shared.data.db.content.dao.TestResultDao
import de.obviza.shared.data.db.content.dao.UnitDao
import de.obviza.shared.data.db.factory.SubjectFactory
import de.obviza.shared.data.db.factory.SubjectMetadataFactory
import de.obviza.shared.data.db.factory.SyncJobFactory
import de.obviza.shared.data.db.factory.UnitFactory
import de.obviza.shared.domain.manager.FileManager
import de.obviza.shared.domain.manager.MediaFileManager
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class SubjectDataManagerFactory : Function2<Scope, ParametersHolder, SubjectDataManager> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): SubjectDataManager {
        val subjectDao: SubjectDao = scope.get()
        val subjectMetadataDao: SubjectMetadataDao = scope.get()
        val unitDao: UnitDao = scope.get()

        // Card-level DAOs. The activation status DAO is later passed to the parameter named
        // cardActivation, not to one ending in Dao.
        val cardActivationStatusDao: CardActivationStatusDao = scope.get()
        val cardAnnotationDao: CardAnnotationDao = scope.get()
        val cardDao: CardDao = scope.get()

        val testDao: TestDao = scope.get()
        val testCardDao: TestCardDao = scope.get()
        val testResultDao: TestResultDao = scope.get()

        // Entity factories from the db factory package, resolved by type just like the DAOs.
        val subjectFactory: SubjectFactory = scope.get()
        val unitFactory: UnitFactory = scope.get()
        val subjectMetadataFactory: SubjectMetadataFactory = scope.get()
        val syncJobFactory: SyncJobFactory = scope.get()

        // These three use the get<T>() form instead of a typed val. Both forms resolve by the same
        // type.
        val syncJobDao = scope.get<SyncJobDao>()
        val mediaFileManager = scope.get<MediaFileManager>()
        val fileManager = scope.get<FileManager>()

        // Named arguments bind each dependency to its parameter, so reordering the constructor's
        // parameters does not misroute any of the sixteen values.
        return SubjectDataManager(
            subjectDao = subjectDao,
            subjectMetadataDao = subjectMetadataDao,
            unitDao = unitDao,
            cardActivation = cardActivationStatusDao,
            cardAnnotationDao = cardAnnotationDao,
            cardDao = cardDao,
            testDao = testDao,
            testCardDao = testCardDao,
            testResultDao = testResultDao,
            subjectFactory = subjectFactory,
            unitFactory = unitFactory,
            subjectMetadataFactory = subjectMetadataFactory,
            syncJobFactory = syncJobFactory,
            syncJobDao = syncJobDao,
            mediaFileManager = mediaFileManager,
            fileManager = fileManager
        )
    }
}
