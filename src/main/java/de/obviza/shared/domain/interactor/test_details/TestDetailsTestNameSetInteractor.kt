/*
 * Renames a test by id through TestDetailsDataStore.
 */
package de.obviza.shared.domain.interactor.test_details

import de.obviza.shared.domain.data_store.test_details.TestDetailsDataStore

/**
 * Interactor for renaming the test set name
 */
class TestDetailsTestNameSetInteractor(
    private val testDetailsDataStore: TestDetailsDataStore
) {

    /**
     * The name goes to renameTest unchecked; TestDetailsValidateTestNameGetInteractor offers a
     * separate blank-name check.
     */
    suspend fun exec(testId: String, testName: String): Result<Unit> {
        return testDetailsDataStore.renameTest(testId, testName)
    }
}
