/*
 * Handles navigation out of the practice summary screen, notifying the wrapped
 * PracticeSummaryNavigatorDelegate before each action. Returning to practice and moving to
 * Activation use coordinator.replaceLast, the basket summary uses route, and going Home pops to
 * root. Sharing results leaves the stack alone and passes the deeplink bundle to IntentProvider.
 */
package de.obviza.ui.navigation.impl

import de.obviza.shared.domain.model.activation.bundle.ActivationDataBundle
import de.obviza.shared.domain.model.common.bundle.deeplink.DeeplinkShareShortLinkDataBundle
import de.obviza.shared.domain.model.intermediate.bundle.IntermediateDataBundle
import de.obviza.shared.domain.model.practice.practice.bundle.PracticeDataBundle
import de.obviza.shared.domain.model.shop.bundle.BasketSummaryDataBundle
import de.obviza.shared.domain.util.IntentProvider
import de.obviza.shared.presentation.navigation.delegate.PracticeSummaryNavigatorDelegate
import de.obviza.ui.navigation.QCoordinator
import de.obviza.ui.navigation.extension.popTo

class PracticeSummaryNodeNavigatorImpl(
    private val coordinator: QCoordinator,
    private val delegate: PracticeSummaryNavigatorDelegate,
    private val intentProvider: IntentProvider
) : PracticeSummaryNavigatorDelegate {

    override fun popBackToHomeFromPracticeSummary() {
        delegate.popBackToHomeFromPracticeSummary()
        coordinator.popToRoot()
    }

    override fun popBackToIntermediateFromPracticeSummary() {
        // As in PracticeNodeNavigatorImpl, a practice that no Intermediate screen started (no
        // Intermediate module or entry) falls back to Home.
        try {
            // The delegate call sits inside the try, so an exception from it also triggers the
            // fallback. In that case popBackToHomeFromPracticeSummary calls the delegate a second
            // time, with its own Home notification, after the Intermediate one was attempted.
            delegate.popBackToIntermediateFromPracticeSummary()
            coordinator.popTo(IntermediateDataBundle::class, false)
        } catch (e: Exception) {
            popBackToHomeFromPracticeSummary()
        }
    }

    override fun navigateToPracticeFromPracticeSummary(bundle: PracticeDataBundle) {
        delegate.navigateToPracticeFromPracticeSummary(bundle)
        // replaceLast keeps practice and summary from stacking on each other when the user repeats
        // a practice from here.
        coordinator.replaceLast(bundle)
    }

    override fun navigateToBasketSummaryFromPracticeSummary(bundle: BasketSummaryDataBundle) {
        delegate.navigateToBasketSummaryFromPracticeSummary(bundle)
        coordinator.route(bundle)
    }

    override fun navigateToActivationFromPracticeSummary(bundle: ActivationDataBundle) {
        delegate.navigateToActivationFromPracticeSummary(bundle)
        coordinator.replaceLast(bundle)
    }

    override fun navigateToSharePracticeResultsFromPracticeSummary(bundle: DeeplinkShareShortLinkDataBundle) {
        delegate.navigateToSharePracticeResultsFromPracticeSummary(bundle)
        intentProvider.shareDeeplinkBundle(bundle)
    }

}
