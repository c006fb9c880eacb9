/*
 * Wraps the generated pen queries for saving, deleting and looking up pen entities and their
 * trained-model state. The two flow methods re-run their query on dispatcherProvider.io after
 * table changes. Every other read runs once on the caller's thread.
 */
package de.obviza.shared.data.db.content.dao

import app.cash.sqldelight.coroutines.asFlow
import app.cash.sqldelight.coroutines.mapToOneNotNull
import app.cash.sqldelight.coroutines.mapToOneOrNull
import de.obviza.data.TeltetecPenEntity
import de.obviza.db.content.ContentDb
import de.obviza.shared.core.domain.utl.DispatcherProvider
import kotlinx.coroutines.flow.Flow

class TeltetecPenDao(
    contentDb: ContentDb,
    private val dispatcherProvider: DispatcherProvider,
) {

    private val queries = contentDb.teltetecPenQueries

    fun savePen(teltetecPenEntity: TeltetecPenEntity) {
        queries.insert(teltetecPenEntity)
    }

    fun getModificationDateById(id: String): Long? =
        queries.getModificationDateById(id).executeAsOneOrNull()

    fun hasAnyTrainedModel(): Boolean =
        queries.hasAnyTrainedModel().executeAsOneOrNull() ?: false

    /**
     * mapToOneNotNull emits nothing while the query returns no row, so collectors wait rather than
     * receive false.
     */
    fun hasTrainedModelForPenFlow(penId: String): Flow<Boolean> =
        queries.hasTrainedModelForPen(penId).asFlow().mapToOneNotNull(dispatcherProvider.io)


    fun deleteById(id: String) {
        queries.deleteById(id)
    }

    fun getPensByJobSyncJobId(jobsId: List<String>): List<TeltetecPenEntity> =
        queries.pensByJobSyncJobId(jobsId).executeAsList()

    fun getPenEntityByPenId(penId: String): TeltetecPenEntity? =
        queries.getPenEntityByPenId(penId).executeAsOneOrNull()

    /**
     * Emits null when no pen is stored and emits again after changes. getLatestPenEntity is the
     * one-off version.
     */
    fun getLatestPenFlow(): Flow<TeltetecPenEntity?> =
        queries.getLatestPenEntity().asFlow().mapToOneOrNull(dispatcherProvider.io)

    fun getLatestPenEntity(): TeltetecPenEntity? =
        queries.getLatestPenEntity().executeAsOneOrNull()

    fun isTeltetecPenExists(penId: String): Boolean =
        queries.isTeltetecPenExists(penId).executeAsOne()

    /**
     * Returns null when none of the listed pens is found.
     */
    fun getFirstPenIdOrNull(penIdList: List<String>): String? =
        queries.selectFirstPenIdOrNull(penIdList).executeAsOneOrNull()
}
