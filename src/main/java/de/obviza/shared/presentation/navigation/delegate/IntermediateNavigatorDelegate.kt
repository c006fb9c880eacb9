/*
 * Navigation callbacks from the intermediate screen: a pop back and five forward routes, to
 * activation, practice, library, reports and test center, each taking that screen's bundle.
 */
package de.obviza.shared.presentation.navigation.delegate

import de.obviza.shared.domain.model.activation.bundle.ActivationDataBundle
import de.obviza.shared.domain.model.library.bundle.LibraryDataBundle
import de.obviza.shared.domain.model.practice.practice.bundle.PracticeDataBundle
import de.obviza.shared.domain.model.reports.bundle.ReportsDataBundle
import de.obviza.shared.domain.model.test_center.bundle.TestCenterDataBundle

interface IntermediateNavigatorDelegate {
    fun popBackFromIntermediate()
    /**
     * Each forward method takes a distinct bundle type, so a call site cannot pass one target's
     * data to another.
     */
    fun navigateToActivationFromIntermediate(bundle: ActivationDataBundle)
    fun navigateToPracticeFromIntermediate(bundle: PracticeDataBundle)
    fun navigateToLibraryFromIntermediate(bundle: LibraryDataBundle)
    fun navigateToReportsFromIntermediate(bundle: ReportsDataBundle)
    fun navigateToTestCenterFromIntermediate(bundle: TestCenterDataBundle)
}
