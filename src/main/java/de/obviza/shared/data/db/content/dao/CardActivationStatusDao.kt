/*
 * Stores activation status rows keyed by card id and learning direction, and removes them by
 * subject, card or row id. It also serves sync: rows can be fetched for a set of sync job ids,
 * their ids can be listed for one job, and a row's modification date can be read back. All calls
 * run synchronously on the caller's thread.
 */
package de.obviza.shared.data.db.content.dao

import de.obviza.data.CardActivationStatusEntity
import de.obviza.db.content.ContentDb
import de.obviza.shared.domain.model.enums.LearningDirection

class CardActivationStatusDao(
    contentDb: ContentDb
) {
    private val queries = contentDb.cardActivationStatusQueries

    fun saveCardActivationStatus(cardActivationStatus: CardActivationStatusEntity) {
        queries.insert(cardActivationStatus)
    }

    fun saveCardActivationStatus(statuses: Collection<CardActivationStatusEntity>) {
        // Inserts each element in iteration order with the single-row insert; an empty collection
        // writes nothing.
        statuses.forEach(queries::insert)
    }

    fun getCardActivationStatus(cardId: String, learningDirection: LearningDirection): CardActivationStatusEntity? {
        return queries.getActivationStatus(cardId, learningDirection).executeAsOneOrNull()
    }

    fun deleteCardActivationStatusBySubjectId(subjectId: String) {
        queries.deleteBySubjectId(subjectId)
    }

    fun changeSubjectId(cardId: String, subjectId: String, modificationDate: Long) {
        // The generated query takes the subject id first and the card id last, so its argument
        // order differs from this method's signature; it also stores modificationDate.
        queries.updateActivationStatusSubjectId(subjectId, modificationDate, cardId)
    }

    fun deleteByCardId(cardId: String) {
        queries.deleteByCardId(cardId)
    }

    fun deleteById(id: String) {
        queries.deleteById(id)
    }

    fun activationStatusByJobSyncJobId(jobsId: List<String>): List<CardActivationStatusEntity> {
        return queries.activationStatusByJobSyncJobId(jobsId).executeAsList()
    }

    fun activationsStatusesIdByJobId(jobId: String): List<String> {
        return queries.activationsStatusesIdByJobId(jobId).executeAsList()
    }

    fun getModificationDateById(id: String): Long? {
        // The query returns a row with a MAX aggregate column; the result is null when there is no
        // row or the column is null.
        return queries.getModificationDateById(id).executeAsOneOrNull()?.MAX
    }

}
