/*
 * Wraps the generated subject metadata queries, offering inserts, deletes, date updates and
 * lookups. Only getAll is observed as a flow on dispatcherProvider.io. Every other read runs once
 * on the caller's thread.
 */
package de.obviza.shared.data.db.content.dao

import app.cash.sqldelight.coroutines.asFlow
import app.cash.sqldelight.coroutines.mapToList
import de.obviza.data.SubjectMetadataEntity
import de.obviza.db.content.ContentDb
import de.obviza.shared.core.domain.utl.DispatcherProvider
import kotlinx.coroutines.flow.Flow

class SubjectMetadataDao(
    contentDb: ContentDb,
    private val dispatcherProvider: DispatcherProvider,
) {

    private val queries = contentDb.subjectMetadataQueries

    fun saveSubjectMetadata(subjectMetadataEntity: SubjectMetadataEntity) {
        queries.insert(subjectMetadataEntity)
    }

    fun getAll(): Flow<List<SubjectMetadataEntity>> = queries.selectAll()
        .asFlow()
        .mapToList(dispatcherProvider.io)

    fun saveSubjectMetadataList(metadata: List<SubjectMetadataEntity>) {
        metadata.forEach { queries.insert(it) }
    }

    /**
     * executeAsOne throws when no metadata row exists for the subject. A row whose owner column is
     * empty returns null.
     */
    fun getOwnerIdBySubjectId(subjectId: String): String? {
        return queries.selectOwnerIdbyId(subjectId).executeAsOne().ownerId
    }

    fun deleteSubjectMetadata(subjectId: String) {
        queries.deleteBySubjectId(subjectId)
    }

    fun deleteById(id: String) {
        queries.deleteById(id)
    }

    fun getSubjectMetadata(subjectId: String): SubjectMetadataEntity {
        return queries.selectById(subjectId).executeAsOne()
    }

    /**
     * The generated statement takes the date first and the subject id second.
     */
    fun setModifiedOn(subjectId: String, modificationDate: Long) {
        queries.setModifiedOn(modificationDate, subjectId)
    }

    fun updatePracticedDate(operationDate: Long, subjectId: String) {
        queries.updatePracticeDate(operationDate, subjectId)
    }

    /**
     * SQL MAX over no rows gives null, which becomes 0, so the result is 0 when no practice date
     * is stored.
     */
    fun getMaxLastPracticedDate(): Long =
        queries.maxLastPracticedDate().executeAsOne().MAX ?: 0L

    fun subjectMetadataByJobSyncJobId(jobsId: List<String>): List<SubjectMetadataEntity> =
        queries.subjectMetadataByJobSyncJobId(jobsId = jobsId).executeAsList()

    fun getSubjectId(metadataId: String): String? =
        queries.selectSybjectId(metadataId).executeAsOneOrNull()

    fun getModificationDateById(id: String): Long? =
        queries.getModificationDateById(id).executeAsOneOrNull()

    /**
     * A missing result counts as false.
     */
    fun hasPurchasedSubject(userId: String): Boolean = queries.hasPurchasedSubject(userId)
        .executeAsOneOrNull() ?: false

}
