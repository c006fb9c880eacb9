/*
 * Wraps an IntermediateNavigatorDelegate and implements the same interface, so callers drive both
 * the wrapped delegate and the coordinator through one call. Each method first forwards its
 * arguments unchanged to the delegate and only then acts on the coordinator. Forward moves pass
 * their bundle to coordinator.route. Leaving goes through the popBack extension, keyed by
 * IntermediateDataBundle's class.
 */
package de.obviza.ui.navigation.impl

import de.obviza.shared.domain.model.activation.bundle.ActivationDataBundle
import de.obviza.shared.domain.model.intermediate.bundle.IntermediateDataBundle
import de.obviza.shared.domain.model.library.bundle.LibraryDataBundle
import de.obviza.shared.domain.model.practice.practice.bundle.PracticeDataBundle
import de.obviza.shared.domain.model.reports.bundle.ReportsDataBundle
import de.obviza.shared.domain.model.test_center.bundle.TestCenterDataBundle
import de.obviza.shared.presentation.navigation.delegate.IntermediateNavigatorDelegate
import de.obviza.ui.navigation.QCoordinator
import de.obviza.ui.navigation.extension.popBack

class IntermediateNodeNavigatorImpl(
    private val coordinator: QCoordinator,
    private val delegate: IntermediateNavigatorDelegate,
) : IntermediateNavigatorDelegate {

    /**
     * No bundle is needed to leave, because popBack is keyed by IntermediateDataBundle::class, the
     * same type LearnCenterNodeNavigatorImpl routes with when it opens this screen.
     */
    override fun popBackFromIntermediate() {
        delegate.popBackFromIntermediate()
        coordinator.popBack(IntermediateDataBundle::class)
    }

    override fun navigateToPracticeFromIntermediate(bundle: PracticeDataBundle) {
        // The delegate runs before the coordinator, so it sees the call before the stack changes;
        // swapping the two lines would reverse that for every move here.
        delegate.navigateToPracticeFromIntermediate(bundle)
        coordinator.route(bundle)
    }

    override fun navigateToReportsFromIntermediate(bundle: ReportsDataBundle) {
        delegate.navigateToReportsFromIntermediate(bundle)
        coordinator.route(bundle)
    }

    override fun navigateToTestCenterFromIntermediate(bundle: TestCenterDataBundle) {
        delegate.navigateToTestCenterFromIntermediate(bundle)
        coordinator.route(bundle)
    }

    override fun navigateToActivationFromIntermediate(bundle: ActivationDataBundle) {
        delegate.navigateToActivationFromIntermediate(bundle)
        coordinator.route(bundle)
    }

    /**
     * LibraryNodeNavigatorImpl also routes a LibraryDataBundle, so the library destination has at
     * least two entry points.
     */
    override fun navigateToLibraryFromIntermediate(bundle: LibraryDataBundle) {
        delegate.navigateToLibraryFromIntermediate(bundle)
        coordinator.route(bundle)
    }
}
