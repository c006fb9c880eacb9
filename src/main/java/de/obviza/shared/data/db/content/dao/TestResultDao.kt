/*
 * Stores test results and reads them back by test, by id or by sync job ids. Flows re-run on the
 * io dispatcher when the queried tables change, and the synchronous calls run on the caller's
 * thread.
 */
package de.obviza.shared.data.db.content.dao

import app.cash.sqldelight.coroutines.asFlow
import app.cash.sqldelight.coroutines.mapToList
import de.obviza.data.TestDetailsTestResultsData
import de.obviza.data.TestResultEntity
import de.obviza.db.content.ContentDb
import de.obviza.shared.core.domain.utl.DispatcherProvider
import kotlinx.coroutines.flow.Flow

class TestResultDao(
    contentDb: ContentDb,
    private val dispatcherProvider: DispatcherProvider
) {
    private val queries = contentDb.testResultQueries

    fun saveTestResult(testResultEntity: TestResultEntity) {
        queries.insert(testResultEntity)
    }

    fun saveTestResults(testResults: List<TestResultEntity>) {
        // Inserts each result separately in list order; an empty list writes nothing.
        testResults.forEach {
            queries.insert(it)
        }
    }

    fun getAll(): Flow<List<TestResultEntity>> {
        return queries.selectAll().asFlow().mapToList(dispatcherProvider.io)
    }

    fun deleteTestResultByTestId(testId: String) {
        queries.deleteByTestId(testId)
    }

    fun getTestDetailsTestResultsDataFlow(testId: String): Flow<List<TestDetailsTestResultsData>> {
        return queries.testDetailsTestResultsData(testId).asFlow().mapToList(dispatcherProvider.io)
    }

    fun deleteTestResultById(id: String) {
        queries.deleteById(id)
    }

    fun testResultBySyncJobId(jobsId: List<String>): List<TestResultEntity> {
        // Passes the whole id list to one query rather than querying once per id.
        return queries.testResultBySyncJobId(jobsId).executeAsList()
    }

    fun getModificationDateById(id: String): Long? {
        // Null when no result has this id.
        return queries.getModificationDateById(id).executeAsOneOrNull()
    }
}
