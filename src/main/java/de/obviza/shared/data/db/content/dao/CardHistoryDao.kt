/*
 * Stores and removes card history rows and reads the rows tied to given sync job ids, going
 * straight through the generated card history queries.
 */
package de.obviza.shared.data.db.content.dao

import de.obviza.data.CardHistoryByJobSyncJobId
import de.obviza.data.CardHistoryEntity
import de.obviza.db.content.ContentDb

class CardHistoryDao(contentDb: ContentDb){

    private val queries = contentDb.cardHistoryQueries

    /**
     * Each entry is inserted separately, with no transaction of its own.
     */
    fun saveCardHistories(cardsHistory: List<CardHistoryEntity>) {
        cardsHistory.forEach(queries::insert)
    }

    fun storeCardHistory(cardHistory: CardHistoryEntity) = queries.insert(cardHistory)

    fun deleteById(id: String) = queries.deleteById(id)

    fun cardsHistoryByJobSyncJobId(jobsId: List<String>): List<CardHistoryByJobSyncJobId> =
        queries.cardHistoryByJobSyncJobId(jobsId).executeAsList()
}
