/*
 * Wraps a MemorizingNavigatorDelegate, forwarding each call to it before changing the
 * coordinator's stack. Moving on to practice or its summary uses replaceLast rather than route.
 * Leaving returns by popTo keyed on IntermediateDataBundle.
 */
package de.obviza.ui.navigation.impl

import de.obviza.shared.domain.model.intermediate.bundle.IntermediateDataBundle
import de.obviza.shared.domain.model.practice.practice.bundle.PracticeDataBundle
import de.obviza.shared.domain.model.practice.pratice_summary.bundle.PracticeSummaryDataBundle
import de.obviza.shared.presentation.navigation.delegate.MemorizingNavigatorDelegate
import de.obviza.ui.navigation.QCoordinator
import de.obviza.ui.navigation.extension.popTo

class MemorizingNodeNavigatorImpl(
    private val coordinator: QCoordinator,
    private val delegate: MemorizingNavigatorDelegate,
) : MemorizingNavigatorDelegate {

    override fun popToIntermediateFromMemorizing() {
        delegate.popToIntermediateFromMemorizing()
        // Passes false as the popTo flag, where the learn center exits pass true; the value
        // reaches popTo unchanged.
        coordinator.popTo(IntermediateDataBundle::class, false)
    }

    override fun navigateToPracticeFromMemorizing(bundle: PracticeDataBundle) {
        delegate.navigateToPracticeFromMemorizing(bundle)
        // Uses replaceLast, whereas IntermediateNodeNavigatorImpl sends the same
        // PracticeDataBundle type through route.
        coordinator.replaceLast(bundle)
    }

    override fun navigateToPracticeSummaryFromMemorizing(bundle: PracticeSummaryDataBundle) {
        delegate.navigateToPracticeSummaryFromMemorizing(bundle)
        coordinator.replaceLast(bundle)
    }
}
