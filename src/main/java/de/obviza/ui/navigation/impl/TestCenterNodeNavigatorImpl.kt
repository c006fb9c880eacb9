/*
 * Forwards each test-center navigation event to a wrapped TestCenterNavigatorDelegate and then
 * updates a QCoordinator's back stack to match. Back actions identify their target by bundle class
 * through the popTo and popBack extensions, while forward actions route the bundle they receive.
 * Because the class implements the same interface it wraps, callers can use it wherever a plain
 * delegate is expected.
 */
package de.obviza.ui.navigation.impl

import de.obviza.shared.domain.model.activation.bundle.ActivationDataBundle
import de.obviza.shared.domain.model.activation.summary.bundle.SummaryDataBundle
import de.obviza.shared.domain.model.intermediate.bundle.IntermediateDataBundle
import de.obviza.shared.domain.model.practice.practice.bundle.PracticeDataBundle
import de.obviza.shared.domain.model.test_center.bundle.TestDetailsDataBundle
import de.obviza.shared.presentation.navigation.delegate.TestCenterNavigatorDelegate
import de.obviza.ui.navigation.QCoordinator
import de.obviza.ui.navigation.extension.popBack
import de.obviza.ui.navigation.extension.popTo

// Notifies the wrapped delegate first, then performs the navigation on the coordinator.
class TestCenterNodeNavigatorImpl(
    private val coordinator: QCoordinator,
    private val delegate: TestCenterNavigatorDelegate,
) : TestCenterNavigatorDelegate {

    override fun popBackToIntermediateFromTestCenter() {
        delegate.popBackToIntermediateFromTestCenter()
        // The target is chosen by IntermediateDataBundle's class, not by an instance, so the
        // return point is not tied to a specific bundle object.
        coordinator.popTo(IntermediateDataBundle::class, false)
    }

    override fun popBackFromTestDetails() {
        delegate.popBackFromTestDetails()
        // Only the TestDetailsDataBundle class is passed, so this call carries no bundle data.
        coordinator.popBack(TestDetailsDataBundle::class)
    }

    override fun navigateToTestDetailsFromTestCenter(bundle: TestDetailsDataBundle) {
        delegate.navigateToTestDetailsFromTestCenter(bundle)
        // The same bundle goes to the delegate and then to the coordinator, so the delegate sees
        // it before routing takes place.
        coordinator.route(bundle)
    }

    override fun navigateToPracticeFromTestDetails(bundle: PracticeDataBundle) {
        delegate.navigateToPracticeFromTestDetails(bundle)
        coordinator.route(bundle)
    }

    override fun navigateToActivationFromTestCenter(bundle: ActivationDataBundle) {
        delegate.navigateToActivationFromTestCenter(bundle)
        coordinator.route(bundle)
    }

    override fun navigateToSummaryFromTestDetails(bundle: SummaryDataBundle) {
        delegate.navigateToSummaryFromTestDetails(bundle)
        coordinator.route(bundle)
    }
}
