package de.obviza.shared.domain.interactor.test_details

import de.obviza.shared.domain.data_store.test_details.TestDetailsDataStore
import de.obviza.shared.domain.model.test_center.TestCenterTestModel
import kotlinx.coroutines.flow.Flow

/**
 * Interactor for getting the test info data flow from test details
 */
class TestDetailsTestInfoDataFlowInteractor(
    private val testDetailsDataStore: TestDetailsDataStore
) {

    /**
     * This is not a suspend function: it only returns the store's flow, so it can be called
     * outside a coroutine.
     */
    fun exec(testId: String): Flow<TestCenterTestModel> {
        return testDetailsDataStore.getTestInfoDataFlow(testId)
    }

}
