package de.obviza.shared.domain.interactor.test_center

import de.obviza.shared.domain.data_store.test_center.TestCenterDataStore

/*
   validate the given string is not blank
*/
class TestCenterValidateTestNameGetInteractor(
    private val testCenterDataStore: TestCenterDataStore
) {
    /**
     * Not suspending; the return type is inferred from isTestNameNotBlank.
     */
    fun exec(testName: String) = testCenterDataStore.isTestNameNotBlank(testName = testName)
}
