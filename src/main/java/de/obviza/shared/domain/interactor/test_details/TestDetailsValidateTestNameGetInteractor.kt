package de.obviza.shared.domain.interactor.test_details

import de.obviza.shared.domain.data_store.test_details.TestDetailsDataStore

/**
 * Interactor for validating that the test name is not blank
 */
class TestDetailsValidateTestNameGetInteractor(
    private val testDetailsDataStore: TestDetailsDataStore
) {

    /**
     * The check is done entirely by the store; the return type is inferred from
     * isTestNameNotBlank.
     */
    fun exec(testName: String) = testDetailsDataStore.isTestNameNotBlank(testName)
}
