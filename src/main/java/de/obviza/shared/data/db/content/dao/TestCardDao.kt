/*
 * Persists test card rows, which tie cards to a test id. Reads come back either as a live flow of
 * the whole table or as one-off lists for a single test.
 */
package de.obviza.shared.data.db.content.dao

import app.cash.sqldelight.coroutines.asFlow
import app.cash.sqldelight.coroutines.mapToList
import de.obviza.data.TestCardEntity
import de.obviza.db.content.ContentDb
import de.obviza.shared.core.domain.utl.DispatcherProvider
import kotlinx.coroutines.flow.Flow

class TestCardDao(
    contentDb: ContentDb,
    private val dispatcherProvider: DispatcherProvider
) {
    private val queries = contentDb.testCardQueries

    fun saveTestCard(testCard: TestCardEntity) {
        queries.insert(testCard)
    }

    fun saveCardsInTest(testCards: List<TestCardEntity>) {
        // Each card is its own insert; an empty list does nothing.
        testCards.forEach { queries.insert(it) }
    }

    fun getAll(): Flow<List<TestCardEntity>> {
        // Re-queries on the io dispatcher each time the underlying table changes.
        return queries.selectAll().asFlow().mapToList(dispatcherProvider.io)
    }

    fun deleteTestCardByTestId(testId: String) {
        queries.deleteByTestId(testId)
    }

    fun deleteTestCardByCardId(cardId: String) {
        queries.deleteByTestCardId(cardId)
    }

    fun getTestCardIds(testId: String): List<String> {
        return queries.selectTestCardIds(testId).executeAsList()
    }

    fun getTestCards(testId: String): List<TestCardEntity> {
        return queries.getTestCards(testId).executeAsList()
    }
}
