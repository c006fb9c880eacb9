/*
 * Wraps the generated unit queries of the content database. Writes, deletes and one-shot reads run
 * synchronously on the caller's thread. The two list readers return flows that re-run their query
 * whenever the underlying tables change, mapping rows on the IO dispatcher from the injected
 * provider.
 */
package de.obviza.shared.data.db.content.dao

import app.cash.sqldelight.coroutines.asFlow
import app.cash.sqldelight.coroutines.mapToList
import de.obviza.data.InputUnitData
import de.obviza.data.UnitByJobSyncJobId
import de.obviza.data.UnitEntity
import de.obviza.data.UnitQueries
import de.obviza.db.content.ContentDb
import de.obviza.shared.core.domain.utl.DispatcherProvider
import kotlinx.coroutines.flow.Flow

class UnitDao(
    contentDb: ContentDb,
    private val dispatcherProvider: DispatcherProvider,
) {
    private val queries: UnitQueries = contentDb.unitQueries

    fun saveUnit(unitEntity: UnitEntity) {
        queries.insert(unitEntity)
    }

    fun saveUnitList(units: List<UnitEntity>) {
        // Each unit is inserted by its own statement, and the loop opens no transaction, so the
        // list is written all-or-nothing only if the caller wraps it in one.
        units.forEach { unitEntity -> queries.insert(unitEntity) }
    }

    fun getAllAsFlow(): Flow<List<UnitEntity>> =
        queries.selectAll().asFlow().mapToList(dispatcherProvider.io)

    fun deleteUnitBySubjectId(subjectId: String) {
        queries.deleteBySubjectId(subjectId)
    }

    fun deleteUnit(subjectId: String, unitId: String) {
        // The generated query takes the unit id before the subject id, the reverse of this
        // method's parameters.
        queries.deleteUnit(unitId, subjectId)
    }

    fun deleteById(id: String) {
        queries.deleteById(id)
    }

    fun getInputUnitListDataFlow(subjectId: String): Flow<List<InputUnitData>> =
        queries.inputUnitData(subjectId)
            .asFlow()
            .mapToList(dispatcherProvider.io)

    fun editUnit(
        subjectId: String,
        unitId: String,
        unitName: String,
        unitOrder: Int,
        modifiedOn: Long,
    ) {
        // Arguments follow the generated query's bind order: the new name, modification time and
        // order come first, then the subject and unit ids that select the row.
        queries.editUnit(unitName, modifiedOn, unitOrder, subjectId, unitId)
    }

    fun getUnitIdByName(subjectId: String, unitName: String): String? =
        queries.getUnitIdByName(unitName, subjectId).executeAsOneOrNull()

    fun getUnitNamesForCards(cardIds: List<String>, limit: Int): List<String> =
        queries.getUnitNamesForCards(cardIds, limit.toLong()).executeAsList()

    fun getUnit(subjectId: String, unitId: String): UnitEntity =
        queries.getUnit(subjectId = subjectId, unitId = unitId).executeAsOne()

    fun getOwnerId(unitId: String, subjectId: String): String =
        queries.selectUnitOwnerId(unitId = unitId, subjectId = subjectId).executeAsOne()

    fun getCardsCountInUnit(unitId: String): Int =
        queries.selectCardsCountInUnit(unitId).executeAsOne().toInt()

    fun getUnitName(unitId: String): String =
        queries.selectUnitName(unitId).executeAsOne()

    fun unitsByJobSyncJobId(jobsId: List<String>): List<UnitByJobSyncJobId> =
        queries.unitByJobSyncJobId(jobsId).executeAsList()

    fun getModificationDateById(id: String): Long? =
        queries.getModificationDateById(id).executeAsOneOrNull()
}
