package de.obviza.shared.domain.interactor.test_details

import de.obviza.shared.domain.data_store.test_details.TestDetailsDataStore

/**
 * Interactor for loading the test results data for the given test
 */
class TestDetailsTestResultsListDataLoaderInteractor(
    private val testDetailsDataStore: TestDetailsDataStore
) {

    /**
     * Result<Unit> carries only success or failure, never the loaded results themselves.
     */
    suspend fun exec(testId: String): Result<Unit> {
        return testDetailsDataStore.loadTestResultsData(testId)
    }
}
