/*
 * Gets the start-test data bundle for a subject and test from TestDetailsDataStore.
 */
package de.obviza.shared.domain.interactor.test_details

import de.obviza.shared.domain.data_store.test_details.TestDetailsDataStore
import de.obviza.shared.domain.model.test_center.TestCenterTestModel

/**
 * Interactor for getting the start test data bundle
 */
class TestDetailsStartTestDataBundleGetInteractor(
    private val testDetailsDataStore: TestDetailsDataStore
) {

    /**
     * Not a suspend call; its return type is whatever getStartTestDataBundle returns.
     */
    fun exec(subjectId: String, test: TestCenterTestModel) =
        testDetailsDataStore.getStartTestDataBundle(subjectId, test)
}
