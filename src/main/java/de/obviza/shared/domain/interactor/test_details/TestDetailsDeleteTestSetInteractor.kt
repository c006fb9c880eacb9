/*
 * Deletes a test by id through TestDetailsDataStore.
 */
package de.obviza.shared.domain.interactor.test_details

import de.obviza.shared.domain.data_store.test_details.TestDetailsDataStore

/**
 * Interactor for deleting the test set
 */
class TestDetailsDeleteTestSetInteractor(
    private val testDetailsDataStore: TestDetailsDataStore
) {

    /**
     * Returns the store's deleteTest Result as is, so callers must check it for failure.
     */
    suspend fun exec(testId: String): Result<Unit> {
        return testDetailsDataStore.deleteTest(testId)
    }
}
