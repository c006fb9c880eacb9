/*
 * Navigation callbacks for activation: forward to unit selection or summary with their bundles,
 * and a pop back carrying no data.
 */
package de.obviza.shared.presentation.navigation.delegate

import de.obviza.shared.domain.model.activation.summary.bundle.SummaryDataBundle
import de.obviza.shared.domain.model.input.bundle.InputSelectUnitDataBundle

interface ActivationNavigatorDelegate {
    fun navigateToSelectUnitFromActivation(bundle: InputSelectUnitDataBundle)
    fun navigateToSummaryFromActivation(bundle: SummaryDataBundle)
    fun popBackFromActivation()
}
