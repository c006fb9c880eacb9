/*
 * Declares the operations behind a single test's detail view. Test info streams per id, while
 * results are fetched by loadTestResultsData and observed through getTestResultsListDataFlow,
 * which takes no id.
 */
package de.obviza.shared.domain.data_store.test_details

import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.common.FlowDataHolder
import de.obviza.shared.domain.model.test_center.TestCenterTestModel
import de.obviza.shared.domain.model.test_center.TestDetailsTestResultModel
import kotlinx.coroutines.flow.Flow

interface TestDetailsDataStore {

    fun getTestInfoDataFlow(testId: String): Flow<TestCenterTestModel>

    /**
     * Results come wrapped in FlowDataHolder rather than as a bare list.
     */
    fun getTestResultsListDataFlow(): Flow<FlowDataHolder<List<TestDetailsTestResultModel>>>

    suspend fun loadTestResultsData(testId: String): Result<Unit>

    suspend fun deleteTest(testId: String): Result<Unit>

    suspend fun renameTest(testId: String, testName: String): Result<Unit>

    fun isTestNameNotBlank(testName: String): Result<Boolean>
    /**
     * Builds the bundle for starting the given test without suspending.
     */
    fun getStartTestDataBundle(subjectId: String, test: TestCenterTestModel): Result<DataBundle>
}
