package de.obviza.shared.domain.interactor.test_center

import de.obviza.shared.domain.data_store.test_center.TestCenterDataStore
import de.obviza.shared.domain.model.test_center.TestCenterTabModel
import kotlinx.coroutines.flow.Flow

/*
    return the flow which will receive updates when there is some change
    in the collection
 */
class TestCenterNewExercisesCountDataFlowInteractor(
    private val testCenterDataStore: TestCenterDataStore
) {
    /**
     * Not suspending; updates for this subject arrive only by collecting the returned flow, not
     * from exec itself.
     */
    fun exec(
        subjectId: String
    ) : Flow<List<TestCenterTabModel>> = testCenterDataStore.getTestCenterTabsDataFlow(subjectId = subjectId)
}
