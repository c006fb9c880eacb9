/*
 * Declares a load-then-observe contract for a subject's tests. loadTestsData returns only success
 * or failure as Result<Unit>, and the list itself is exposed only through getTestsListDataFlow.
 */
package de.obviza.shared.domain.data_store.test_center

import de.obviza.shared.domain.model.test_center.TestCenterTabModel
import de.obviza.shared.domain.model.test_center.TestCenterTestModel
import kotlinx.coroutines.flow.Flow

interface TestCenterDataStore {

    fun getTestCenterTabsDataFlow(subjectId: String): Flow<List<TestCenterTabModel>>

    suspend fun loadTestsData(subjectId: String, isExercise: Boolean): Result<Unit>

    fun getTestsListDataFlow(): Flow<List<TestCenterTestModel>>

    suspend fun deleteTest(testId: String): Result<Unit>

    suspend fun renameTest(testId: String, testName: String): Result<Unit>

    /**
     * Non-suspending, unlike the delete and rename calls.
     */
    fun isTestNameNotBlank(testName: String): Result<Boolean>
}
