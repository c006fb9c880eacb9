/*
 * Memorizing can move forward to practice or to its summary, each with a bundle, or pop straight
 * back to the intermediate screen without passing any data.
 */
package de.obviza.shared.presentation.navigation.delegate

import de.obviza.shared.domain.model.practice.practice.bundle.PracticeDataBundle
import de.obviza.shared.domain.model.practice.pratice_summary.bundle.PracticeSummaryDataBundle

interface MemorizingNavigatorDelegate {

    // MemorizingNavigatorDelegate to other screens
    fun navigateToPracticeSummaryFromMemorizing(bundle: PracticeSummaryDataBundle)

    fun popToIntermediateFromMemorizing()

    fun navigateToPracticeFromMemorizing(bundle: PracticeDataBundle)
}
