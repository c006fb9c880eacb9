/*
 * Reads and writes tests through the generated test queries. It offers inserts, deletes and field
 * updates, one-off lookups by id, name or subject, and flows that re-run on the io dispatcher
 * whenever the queried tables change. Screens can observe the flow variants, while the synchronous
 * getters run on the caller's thread.
 */
package de.obviza.shared.data.db.content.dao

import app.cash.sqldelight.coroutines.asFlow
import app.cash.sqldelight.coroutines.mapToList
import app.cash.sqldelight.coroutines.mapToOne
import app.cash.sqldelight.coroutines.mapToOneNotNull
import de.obviza.data.ExercisePracticeData
import de.obviza.data.TestCenterSubjectTestsData
import de.obviza.data.TestDetailsTestData
import de.obviza.data.TestEntity
import de.obviza.db.content.ContentDb
import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.domain.model.enums.LearningDirection
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class TestDao(
    contentDb: ContentDb,
    private val dispatcherProvider: DispatcherProvider
) {
    private val queries = contentDb.testQueries

    fun saveTest(testEntity: TestEntity) {
        queries.insert(testEntity)
    }

    fun getAll(): Flow<List<TestEntity>> {
        return queries.selectAll().asFlow().mapToList(dispatcherProvider.io)
    }

    fun saveTests(tests: List<TestEntity>) {
        tests.forEach { queries.insert(it) }
    }

    fun getTestsBySubjectId(subjectId: String): List<TestEntity> {
        return queries.selectBySubjectId(subjectId).executeAsList()
    }

    fun deleteTestBySubjectId(subjectId: String) {
        queries.deleteBySubjectId(subjectId)
    }

    fun deleteById(id: String) {
        queries.deleteById(id)
    }

    fun renameTest(
        testId: String,
        testName: String,
        modificationDate: Long
    ) {
        // Sets the new name and the modification time in one update.
        queries.renameTest(testName = testName, modifiedOn = modificationDate, testId = testId)
    }

    fun updateModificationDate(testId: String, modificationDate: Long) {
        queries.updateModificationDate(modificationDate = modificationDate, testId = testId)
    }

    fun getTestCenterTestsDataFlow(
        isExercise: Boolean,
        ownerId: String,
        subjectId: String,
    ): Flow<List<TestCenterSubjectTestsData>> {
        // Positional arguments follow the query's order (subject, exercise flag, owner), not this
        // method's parameter order.
        return queries.testCenterSubjectTestsData(subjectId, isExercise, ownerId).asFlow().mapToList(dispatcherProvider.io)
    }

    fun getNewTestsCountDataFlow(
        subjectId: String,
        ownerId: String,
        isExercise: Boolean
    ): Flow<Int> {
        // mapToOne expects exactly one row, which a count query yields; the Long count is narrowed
        // to Int for callers.
        return queries.selectNewTestsCount(subjectId, isExercise, ownerId).asFlow().mapToOne(dispatcherProvider.io).map { it.toInt() }
    }

    fun getTestIdByName(testName: String): String? {
        // Gives null when no test has this name; executeAsOneOrNull throws if several do.
        return queries.getTestIdByName(testName).executeAsOneOrNull()
    }

    fun getTestDataFlow(testId: String): Flow<TestDetailsTestData> {
        // mapToOneNotNull drops null results, so the flow stays silent while no row exists for the
        // id instead of emitting null.
        return queries.testDetailsTestData(testId).asFlow().mapToOneNotNull(dispatcherProvider.io)
    }

    fun updateTestDirection(testId: String, learningDirection: LearningDirection) {
        queries.updateTestDirection(learningDirection = learningDirection, testId = testId)
    }

    fun getTestOwnerId(testId: String): String? {
        return queries.selectTestOwnerId(testId).executeAsOneOrNull()
    }

    fun getTestById(testId: String): TestEntity? {
        return queries.selectById(testId).executeAsOneOrNull()
    }

    fun getModificationDateById(id: String): Long? {
        return queries.getModificationDateById(id).executeAsOneOrNull()
    }

    fun isExerciseExists(sharedTestId: String, userId: String): Boolean {
        // executeAsOne requires the query to yield exactly one row and throws otherwise.
        return queries.isExerciseExists(sharedTestId, userId).executeAsOne()
    }

    fun getExercisePracticeDataFlow(refererId: String, sharedTestId: String): Flow<List<ExercisePracticeData>> {
        // Uses the same query as getExercisePracticeData, but observed, so it re-emits when the
        // underlying tables change.
        return queries.exercisePracticeData(sharedTestId = sharedTestId, refererId = refererId).asFlow().mapToList(dispatcherProvider.io)
    }

    fun getExercisePracticeData(refererId: String, sharedTestId: String): List<ExercisePracticeData> {
        // A single snapshot of what the flow above emits, read on the caller's thread.
        return queries.exercisePracticeData(sharedTestId = sharedTestId, refererId = refererId).executeAsList()
    }
}
