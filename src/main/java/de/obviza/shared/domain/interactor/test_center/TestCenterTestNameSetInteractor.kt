package de.obviza.shared.domain.interactor.test_center

import de.obviza.shared.domain.data_store.test_center.TestCenterDataStore

/*
    set the test name for the selected test (id)
 */
class TestCenterTestNameSetInteractor(
    private val testCenterDataStore: TestCenterDataStore
) {
    /**
     * testName is forwarded exactly as given; this interactor does no blank check of its own.
     */
    suspend fun exec(
        testId: String,
        testName: String
    ) : Result<Unit> = testCenterDataStore.renameTest(
        testId = testId,
        testName = testName
    )
}
