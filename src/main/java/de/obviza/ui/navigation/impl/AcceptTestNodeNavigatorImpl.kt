/*
 * Wraps an AcceptTestNavigatorDelegate. Each call goes to the wrapped delegate first and is then
 * applied to the coordinator, so the delegate sees every navigation before the stack changes.
 */
package de.obviza.ui.navigation.impl

import de.obviza.shared.domain.model.activation.summary.bundle.SummaryDataBundle
import de.obviza.shared.domain.model.shop.bundle.BasketSummaryDataBundle
import de.obviza.shared.domain.model.test_center.bundle.AcceptTestDataBundle
import de.obviza.shared.presentation.navigation.delegate.AcceptTestNavigatorDelegate
import de.obviza.ui.navigation.QCoordinator
import de.obviza.ui.navigation.extension.popBack

class AcceptTestNodeNavigatorImpl(
    private val coordinator: QCoordinator,
    private val delegate: AcceptTestNavigatorDelegate,
) : AcceptTestNavigatorDelegate {

    override fun popBackFromAcceptTest() {
        delegate.popBackFromAcceptTest()
        coordinator.popBack(AcceptTestDataBundle::class)
    }

    override fun navigateToSummaryFromAcceptTest(bundle: SummaryDataBundle) {
        delegate.navigateToSummaryFromAcceptTest(bundle)
        // This exit calls replaceLast rather than route, unlike the basket summary exit below. The
        // two ways out of the accept test therefore act on the coordinator differently.
        coordinator.replaceLast(bundle)
    }

    override fun navigateToBasketSummaryFromAcceptTest(bundle: BasketSummaryDataBundle) {
        delegate.navigateToBasketSummaryFromAcceptTest(bundle)
        coordinator.route(bundle)
    }
}
