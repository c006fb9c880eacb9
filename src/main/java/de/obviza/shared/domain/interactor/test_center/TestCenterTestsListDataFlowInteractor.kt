package de.obviza.shared.domain.interactor.test_center

import de.obviza.shared.domain.data_store.test_center.TestCenterDataStore
import de.obviza.shared.domain.model.test_center.TestCenterTestModel
import kotlinx.coroutines.flow.Flow

/*
   return the flow which will receive updates when there is some change
   in the collection
*/
class TestCenterTestsListDataFlowInteractor(
    private val testCenterDataStore: TestCenterDataStore
) {
    /**
     * No subject id or exercise flag is passed here; those values go only to loadTestsData.
     */
    fun exec() : Flow<List<TestCenterTestModel>> = testCenterDataStore.getTestsListDataFlow()
}
