/*
 * Wraps an ActivationNavigatorDelegate. Each action reaches the wrapped delegate first and only
 * then changes the coordinator, either by popping keyed by the activation bundle class or by
 * routing the given bundle.
 */
package de.obviza.ui.navigation.impl

import de.obviza.shared.domain.model.activation.bundle.ActivationDataBundle
import de.obviza.shared.domain.model.activation.summary.bundle.SummaryDataBundle
import de.obviza.shared.domain.model.input.bundle.InputSelectUnitDataBundle
import de.obviza.shared.presentation.navigation.delegate.ActivationNavigatorDelegate
import de.obviza.ui.navigation.QCoordinator
import de.obviza.ui.navigation.extension.popBack

class ActivationNodeNavigatorImpl(
    private val coordinator: QCoordinator,
    private val delegate: ActivationNavigatorDelegate,
) : ActivationNavigatorDelegate {

    override fun popBackFromActivation() {
        delegate.popBackFromActivation()
        coordinator.popBack(ActivationDataBundle::class)
    }

    override fun navigateToSummaryFromActivation(bundle: SummaryDataBundle) {
        delegate.navigateToSummaryFromActivation(bundle)
        // Both forward moves pass the incoming bundle to route unchanged, whereas the accept-test
        // summary exit uses replaceLast.
        coordinator.route(bundle)
    }

    override fun navigateToSelectUnitFromActivation(bundle: InputSelectUnitDataBundle) {
        delegate.navigateToSelectUnitFromActivation(bundle)
        coordinator.route(bundle)
    }
}
