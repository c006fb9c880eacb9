/*
 * Loads the tests data for one subject by delegating to the test center data store.
 */
package de.obviza.shared.domain.interactor.test_center

import de.obviza.shared.domain.data_store.test_center.TestCenterDataStore

/*
    load the tests data for the given subject
*/

class TestCenterTestsListDataLoaderInteractor(
    private val testCenterDataStore: TestCenterDataStore
) {
   /**
    * The return type is inferred from loadTestsData, and both arguments are passed through
    * unchanged.
    */
   suspend fun exec(subjectId: String, isExercise: Boolean) = testCenterDataStore.loadTestsData(
       subjectId = subjectId,
       isExercise = isExercise
   )
}
