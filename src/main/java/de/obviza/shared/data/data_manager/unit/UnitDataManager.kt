/*
 * Keeps the units of a subject in the content database and ties each local change to a sync job
 * record. Every write method runs in a transaction on the IO dispatcher, and resolves the database
 * and dispatcher from Koin at call time rather than through the constructor. Creating, editing and
 * deleting a unit stores or deletes the unit row and queues a put job in the same transaction, so
 * both succeed or both roll back. The sync-job methods store or remove a unit and delete its
 * pending GET job. Deleting a unit also removes its cards and their dependents, and cleans up
 * tests that used those cards. Read methods pass straight through to the unit DAO or UnitManager.
 */
package de.obviza.shared.data.data_manager.unit

import de.obviza.data.InputUnitData
import de.obviza.data.UnitByJobSyncJobId
import de.obviza.data.UnitEntity
import de.obviza.db.content.ContentDb
import de.obviza.shared.core.di.provider._DiInjectorCore
import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.data.db.content.dao.CardActivationStatusDao
import de.obviza.shared.data.db.content.dao.CardAnnotationDao
import de.obviza.shared.data.db.content.dao.CardDao
import de.obviza.shared.data.db.content.dao.SyncJobDao
import de.obviza.shared.data.db.content.dao.TestCardDao
import de.obviza.shared.data.db.content.dao.TestDao
import de.obviza.shared.data.db.content.dao.TestResultDao
import de.obviza.shared.data.db.content.dao.UnitDao
import de.obviza.shared.data.db.factory.SyncJobFactory
import de.obviza.shared.data.db.factory.UnitFactory
import de.obviza.shared.data.db.util.UnitManager
import de.obviza.shared.data.db.util.tryTransactionWithContext
import de.obviza.shared.data.util.randomUUID
import de.obviza.shared.domain.model.enums.ContentOperationType
import de.obviza.shared.domain.model.enums.ContentType
import de.obviza.shared.domain.model.enums.RequestOperationType
import kotlinx.coroutines.flow.Flow
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent

class UnitDataManager(
    private val unitDao: UnitDao,
    private val cardDao: CardDao,
    private val cardAnnotationDao: CardAnnotationDao,
    private val activationStatusDao: CardActivationStatusDao,
    private val testCardDao: TestCardDao,
    private val testDao: TestDao,
    private val testResultDao: TestResultDao,
    private val unitFactory: UnitFactory,
    private val unitManager: UnitManager,
    private val syncJobFactory: SyncJobFactory,
    private val syncJobDao: SyncJobDao,
) {
    // Resolves a dependency from the shared Koin component's scope, or the root scope otherwise
    private inline fun <reified T : Any> resolve(): T {
        val shared = _DiInjectorCore.shared as KoinComponent
        // The cast on the line above throws ClassCastException if the shared injector is not a
        // KoinComponent. A plain component falls back to the root scope, so scoped definitions are
        // found only when it is a KoinScopeComponent.
        val scope = if (shared is KoinScopeComponent) shared.scope else shared.getKoin().scopeRegistry.rootScope
        return scope.get<T>()
    }

    /**
     * The default id is a fresh random UUID on each call, so a caller that omits it always gets a
     * new unit.
     */
    fun generateUnit(
        id: String = randomUUID(),
        subjectId: String,
        unitName: String,
        ownerId: String,
        modifiedOn: Long,
        unitOrder: Int,
    ): UnitEntity =
        unitFactory.generateUnit(id, subjectId, unitName, ownerId, modifiedOn, unitOrder)

    fun getInputUnitListDataFlow(subjectId: String): Flow<List<InputUnitData>> {
        return unitDao.getInputUnitListDataFlow(subjectId)
    }

    suspend fun deleteUnit(subjectId: String, unitId: String, modificationDate: Long) =
       resolve<ContentDb>().tryTransactionWithContext(
           resolve<DispatcherProvider>().io
       ) {
            // The owner is read before the unit row is deleted, because the delete sync job
            // further down needs it.
            val ownerId = unitDao.getOwnerId(unitId, subjectId)

            // The card ids are collected once, before any deletion. The same list then drives both
            // the per-card cleanup and clearCardTests.
            val cardIds = cardDao.getCardIdsByUnitId(unitId)
            cardIds.forEach { cardId ->
                cardDao.deleteById(cardId)
                activationStatusDao.deleteByCardId(cardId)
                cardAnnotationDao.deleteByCardId(cardId)
            }

            unitDao.deleteUnit(subjectId, unitId)

            // This runs inside the same transaction, so a failure while cleaning up tests also
            // rolls back the card and unit deletions.
            clearCardTests(subjectId, cardIds, modificationDate)

            // The delete job carries the same modificationDate that clearCardTests writes onto the
            // tests it keeps.
            syncJobFactory.generatePutDelete(
                contentId = unitId,
                contentType = ContentType.UNIT_CONTENT,
                modifiedOn = modificationDate,
                ownerId = ownerId,
            ).also { syncJobDao.saveJob(jobEntity = it) }

            afterCommit { }
            afterRollback { }
        }

    /**
     * Removes the unit row together with its pending GET delete job in one transaction, so neither
     * is left without the other.
     */
    suspend fun deleteUnitSyncJob(unitId: String) =
        resolve<ContentDb>().tryTransactionWithContext(
            resolve<DispatcherProvider>().io
        ) {
            unitDao.deleteById(unitId)
            syncJobDao.deleteJob(
                contentId = unitId,
                contentOperationType = ContentOperationType.DELETE,
                requestOperationType = RequestOperationType.GET,
                contentType = ContentType.UNIT_CONTENT,
            )
            afterCommit { }
            afterRollback { }
        }

    suspend fun saveUnitSyncJob(unitEntity: UnitEntity): Result<Unit> =
        resolve<ContentDb>().tryTransactionWithContext(
            resolve<DispatcherProvider>().io
        ) {
            performUnitSyncJobSave(unitEntity)
            afterCommit { }
            afterRollback { }
        }

    /**
     * All units are first saved in a single transaction.
     */
    suspend fun saveUnitSyncJobsList(units: List<UnitEntity>) =
        resolve<ContentDb>().tryTransactionWithContext(
            resolve<DispatcherProvider>().io
        ) {
            units.forEach { unitEntity ->
                performUnitSyncJobSave(unitEntity)
            }
            afterCommit { }
            afterRollback { }
        }.recoverCatching {
            units.forEach { unitEntity ->
                saveUnitSyncJob(unitEntity)
            }
        }

    /**
     * Opens no transaction of its own and relies on the caller's. It saves the unit, then drops
     * that unit's GET create/update job.
     */
    private fun performUnitSyncJobSave(unitEntity: UnitEntity) {
        unitDao.saveUnit(unitEntity)
        syncJobDao.deleteJob(
            contentId = unitEntity.id,
            contentOperationType = ContentOperationType.CREATE_UPDATE,
            requestOperationType = RequestOperationType.GET,
            contentType = ContentType.UNIT_CONTENT,
        )
    }

    /**
     * Removes the deleted cards from every test of the subject.
     */
    private fun clearCardTests(
        subjectId: String,
        cardIds: Collection<String>,
        modificationDate: Long,
    ) {
        testDao.getTestsBySubjectId(subjectId).forEach { test ->
            var deletedJobsCount = 0
            val testCardIds = testCardDao.getTestCardIds(test.id)
            testCardIds.forEach { testCardId ->
                if (cardIds.contains(testCardId)) {
                    // The link is deleted by card id, and each match counts toward the total for
                    // this test.
                    testCardDao.deleteTestCardByCardId(testCardId)
                    deletedJobsCount++
                }
            }

            // A test loses all its links only if every card belonged to the unit; it is then
            // deleted along with its results, otherwise it only gets the new date. Example: a test
            // with cards A, B and C where A and B are deleted gives 2 != 3, so its date is
            // updated. A test with no cards gives 0 == 0 and is deleted.
            if (testCardIds.size == deletedJobsCount) {
                testDao.deleteById(test.id)
                testResultDao.deleteTestResultByTestId(test.id)
            } else {
                testDao.updateModificationDate(test.id, modificationDate)
            }
        }
    }

    suspend fun saveUnit(
        unitName: String,
        subjectId: String,
        ownerId: String,
        modificationDate: Long,
    ) =
        resolve<ContentDb>().tryTransactionWithContext(
            resolve<DispatcherProvider>().io
        ) {
            // The order is derived from the unit name alone.
            val unitOrder = unitManager.generateOrder(unitName = unitName)

            val newUnit = generateUnit(
                subjectId = subjectId,
                unitName = unitName,
                ownerId = ownerId,
                modifiedOn = modificationDate,
                unitOrder = unitOrder,
            )

            val syncJob = syncJobFactory.generatePutCreateUpdate(
                contentId = newUnit.id,
                contentType = ContentType.UNIT_CONTENT,
                modifiedOn = modificationDate,
                ownerId = newUnit.ownerId,
            )

            // The unit and its create/update job are written together, so a rollback discards
            // both.
            unitDao.saveUnit(newUnit)
            syncJobDao.saveJob(syncJob)
            afterCommit { }
            afterRollback { }
        }

    suspend fun editUnit(
        subjectId: String,
        unitId: String,
        unitName: String,
        modificationDate: Long,
    ) =
        resolve<ContentDb>().tryTransactionWithContext(
            resolve<DispatcherProvider>().io
        ) {
            // The stored unit is copied so that its owner and other fields carry over. Only the
            // name, subject, date and order change.
            val oldUnit = unitDao.getUnit(subjectId, unitId)
            // Because the order depends on the name, it is regenerated whenever the name is
            // edited.
            val unitOrder = unitManager.generateOrder(unitName = unitName)
            val newUnit = oldUnit.copy(
                id = unitId,
                name = unitName,
                subjectId = subjectId,
                modifiedOn = modificationDate,
                unitOrder = unitOrder,
            )

            val syncJob = syncJobFactory.generatePutCreateUpdate(
                contentId = unitId,
                contentType = ContentType.UNIT_CONTENT,
                modifiedOn = modificationDate,
                ownerId = newUnit.ownerId,
            )
            unitDao.saveUnit(newUnit)
            syncJobDao.saveJob(syncJob)
            afterCommit { }
            afterRollback { }
        }

    /**
     * Blank names are rejected. A name that no unit uses is accepted.
     */
    fun isUnitValid(
        subjectId: String,
        unitId: String? = null, // null for create new, not null for edit
        unitName: String,
    ): Boolean =
        if (unitName.isBlank()) {
            false
        } else {
            val unitIdByName: String? = unitDao.getUnitIdByName(subjectId, unitName)
            unitIdByName?.let {
                // A name already in use is valid only for the unit that holds it. Example:
                // creating a unit (unitId null) named like an existing one gives null != id, so
                // the result is false. Renaming that same unit to its own name gives true.
                unitId == unitIdByName
            } ?: run {
                true
            }
        }

    /**
     * The limit is passed unchanged to the DAO query.
     */
    fun getUnitNamesForCards(cardIds: List<String>, limit: Int): List<String> =
        unitDao.getUnitNamesForCards(cardIds, limit)

    fun getCardsCountInUnit(unitId: String): Int {
        return unitDao.getCardsCountInUnit(unitId)
    }

    fun getUnitName(unitId: String): String {
        return unitDao.getUnitName(unitId)
    }

    fun unitsByJobSyncJobId(jobsId: List<String>): List<UnitByJobSyncJobId> {
        return unitDao.unitsByJobSyncJobId(jobsId)
    }

    /**
     * The choice of default unit is left to UnitManager.
     */
    fun getDefaultUnitId(subjectId: String): String = unitManager.getDefaultUnitId(subjectId)

    /**
     * Returns whatever the DAO yields for this id, and the type allows null.
     */
    fun getModificationDateById(id: String): Long? = unitDao.getModificationDateById(id = id)
}
