/*
 * Handles navigation out of the summary screen: a pop keyed on SummaryDataBundle, and routes
 * onward to memorizing or practice. Each method forwards the call to the injected
 * SummaryNavigatorDelegate before changing the QCoordinator stack.
 */
package de.obviza.ui.navigation.impl

import de.obviza.shared.domain.model.activation.summary.bundle.SummaryDataBundle
import de.obviza.shared.domain.model.practice.memorizing.bundle.MemorizingDataBundle
import de.obviza.shared.domain.model.practice.practice.bundle.PracticeDataBundle
import de.obviza.shared.presentation.navigation.delegate.SummaryNavigatorDelegate
import de.obviza.ui.navigation.QCoordinator
import de.obviza.ui.navigation.extension.popBack

public class SummaryNodeNavigatorImpl(
    private val coordinator: QCoordinator,
    private val `delegate`: SummaryNavigatorDelegate
) : SummaryNavigatorDelegate {
  override fun popBackFromSummary() {
    `delegate`.popBackFromSummary()
    coordinator.popBack(SummaryDataBundle::class)
  }

  override fun navigateToMemorizingFromSummary(bundle: MemorizingDataBundle) {
    `delegate`.navigateToMemorizingFromSummary(bundle)
    // Memorizing and practice are both entered with a plain route; RootNodeNavigatorImpl sends
    // later exits from memorizing through MemorizingNodeNavigatorImpl.
    coordinator.`route`(bundle)
  }

  override fun navigateToPracticeFromSummary(bundle: PracticeDataBundle) {
    `delegate`.navigateToPracticeFromSummary(bundle)
    coordinator.`route`(bundle)
  }
}
