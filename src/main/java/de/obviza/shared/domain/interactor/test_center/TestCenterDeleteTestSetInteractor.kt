/*
 * Deletes one test by its id through the test center data store.
 */
package de.obviza.shared.domain.interactor.test_center

import de.obviza.shared.domain.data_store.test_center.TestCenterDataStore

/*
    delete the selected test
 */
class TestCenterDeleteTestSetInteractor(
    private val testCenterDataStore: TestCenterDataStore
) {
    /**
     * Returns the data store's Result as is; the id is not checked here.
     */
    suspend fun exec(
        testId: String
    ) : Result<Unit> = testCenterDataStore.deleteTest(testId = testId)
}
