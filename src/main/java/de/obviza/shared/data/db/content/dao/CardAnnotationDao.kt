/*
 * Reads and writes card annotation rows and deletes them by card, subject or row id; the lookup by
 * card id expects at most one row per card. Batch lookups by sync job ids return the generated
 * AnnotationsBySyncJobId rows.
 */
package de.obviza.shared.data.db.content.dao

import de.obviza.data.AnnotationsBySyncJobId
import de.obviza.data.CardAnnotationEntity
import de.obviza.db.content.ContentDb

class CardAnnotationDao(
    contentDb: ContentDb
) {
    private val queries = contentDb.cardAnnotationQueries

    fun insertAnnotation(annotationEntity: CardAnnotationEntity) {
        queries.insert(annotationEntity)
    }

    fun saveAnnotations(annotations: List<CardAnnotationEntity>) {
        // Inserts one row at a time in list order; an empty list writes nothing.
        annotations.forEach(queries::insert)
    }

    fun getAnnotationByCardId(cardId: String): CardAnnotationEntity? {
        // Null when the card has no annotation; executeAsOneOrNull throws if more than one row
        // matches.
        return queries.selectByCardId(cardId).executeAsOneOrNull()
    }

    fun deleteByCardId(cardId: String) {
        queries.deleteByCardId(cardId)
    }

    fun deleteCardAnnotationBySubjectId(subjectId: String) {
        queries.deleteBySubjectId(subjectId)
    }

    fun deleteById(id: String) {
        queries.deleteById(id)
    }

    fun annotationsBySyncJobId(jobsId: List<String>): List<AnnotationsBySyncJobId> {
        return queries.annotationsBySyncJobId(jobsId).executeAsList()
    }

    fun getModificationDateById(id: String): Long? {
        // Null when no annotation with this id exists.
        return queries.getModificationDateById(id).executeAsOneOrNull()
    }

}
