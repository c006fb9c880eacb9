package de.obviza.shared.domain.interactor.test_details

import de.obviza.shared.domain.data_store.test_details.TestDetailsDataStore
import de.obviza.shared.domain.model.common.FlowDataHolder
import de.obviza.shared.domain.model.test_center.TestDetailsTestResultModel
import kotlinx.coroutines.flow.Flow

/**
 * Interactor for getting the test results list data flow from test details
 */
class TestDetailsTestResultsListDataFlowInteractor(
    private val testDetailsDataStore: TestDetailsDataStore
) {

    /**
     * This takes no test id, so the store, not this call, decides which test's results appear;
     * TestDetailsTestResultsListDataLoaderInteractor is the one that takes an id.
     */
    fun exec(): Flow<FlowDataHolder<List<TestDetailsTestResultModel>>> {
        return testDetailsDataStore.getTestResultsListDataFlow()
    }

}
