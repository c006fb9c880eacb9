/*
 * Groups navigation for two screens, the test center and test details. The test center opens
 * details or activation, or pops back to an intermediate screen; details pops back or opens
 * practice or summary, and each forward call takes a bundle.
 */
package de.obviza.shared.presentation.navigation.delegate

import de.obviza.shared.domain.model.activation.bundle.ActivationDataBundle
import de.obviza.shared.domain.model.activation.summary.bundle.SummaryDataBundle
import de.obviza.shared.domain.model.practice.practice.bundle.PracticeDataBundle
import de.obviza.shared.domain.model.test_center.bundle.TestDetailsDataBundle

interface TestCenterNavigatorDelegate {
    fun navigateToTestDetailsFromTestCenter(bundle: TestDetailsDataBundle)
    fun popBackToIntermediateFromTestCenter()
    fun navigateToActivationFromTestCenter(bundle: ActivationDataBundle)

    fun popBackFromTestDetails()
    fun navigateToPracticeFromTestDetails(bundle: PracticeDataBundle)
    fun navigateToSummaryFromTestDetails(bundle: SummaryDataBundle)
}
