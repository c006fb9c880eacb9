/*
 * Reads and writes per-card learning progress rows through the generated queries, looking them up
 * by id, by card and learning direction, or by sync job ids.
 */
package de.obviza.shared.data.db.content.dao

import de.obviza.data.CardLearningProgressEntity
import de.obviza.db.content.ContentDb
import de.obviza.shared.domain.model.enums.LearningDirection

class CardLearningProgressDao(contentDb: ContentDb) {
    private val queries = contentDb.cardLearningProgressQueries

    fun storeCardLearningProgress(progress: CardLearningProgressEntity) =
        queries.insert(progress)

    /**
     * Accepts any collection, such as a set, and inserts each entry separately.
     */
    fun saveCardLearningProgress(progresses: Collection<CardLearningProgressEntity>) {
        progresses.forEach(queries::insert)
    }

    /**
     * Throws when no row has this id. getLearningProgressByQAIdOrNull is the nullable counterpart,
     * though it runs a different query.
     */
    fun getLearningProgress(questionAnswerId: String): CardLearningProgressEntity =
        queries.selectById(questionAnswerId).executeAsOne()

    /**
     * Throws unless exactly one row matches both the card and the direction.
     */
    fun getLearningProgressByDirection(cardId: String, learningDirection: LearningDirection): CardLearningProgressEntity =
        queries.getLearningProgressByDirection(cardId, learningDirection).executeAsOne()

    fun getLearningProgressByQAIdOrNull(questionAnswerId: String): CardLearningProgressEntity? =
        queries.getLearningProgressByQAId(questionAnswerId).executeAsOneOrNull()

    fun deleteLearningProgressById(id: String) = queries.deleteById(id)

    fun learningProgressesByJobSyncJobId(jobsId: List<String>): List<CardLearningProgressEntity> =
        queries.learningProgressesByJobSyncJobId(jobsId).executeAsList()

    fun getModificationDateById(id: String): Long? =
        queries.getModificationDateById(id).executeAsOneOrNull()

    /**
     * A missing count row yields 0.
     */
    fun getPracticedCardsCount(): Int = queries.selectPracticedCardsCount().executeAsOneOrNull()?.toInt() ?: 0
}
