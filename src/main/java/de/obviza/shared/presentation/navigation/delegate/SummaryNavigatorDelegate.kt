/*
 * Declares how the summary screen is left: forward to practice or memorizing with a data bundle,
 * or back through popBackFromSummary.
 */
package de.obviza.shared.presentation.navigation.delegate

import de.obviza.shared.domain.model.practice.memorizing.bundle.MemorizingDataBundle
import de.obviza.shared.domain.model.practice.practice.bundle.PracticeDataBundle

interface SummaryNavigatorDelegate {
    fun navigateToPracticeFromSummary(bundle: PracticeDataBundle)
    fun navigateToMemorizingFromSummary(bundle: MemorizingDataBundle)
    fun popBackFromSummary()
}
