/*
 * Handles navigation out of a practice session. Each override tells the wrapped
 * PracticeNavigatorDelegate first, then moves the QCoordinator stack. For notification settings it
 * instead hands the bundle to IntentProvider and leaves the stack alone.
 */
package de.obviza.ui.navigation.impl

import de.obviza.shared.domain.model.intermediate.bundle.IntermediateDataBundle
import de.obviza.shared.domain.model.practice.pratice_summary.bundle.PracticeSummaryDataBundle
import de.obviza.shared.domain.model.settings.bundle.SystemAppInfoDataBundle
import de.obviza.shared.domain.model.teltetec.connection.bundle.TeltetecPenConnectionDataBundle
import de.obviza.shared.domain.util.IntentProvider
import de.obviza.shared.presentation.navigation.delegate.PracticeNavigatorDelegate
import de.obviza.ui.navigation.QCoordinator
import de.obviza.ui.navigation.extension.popTo

class PracticeNodeNavigatorImpl(
    private val coordinator: QCoordinator,
    private val delegate: PracticeNavigatorDelegate,
    private val intentProvider: IntentProvider
) : PracticeNavigatorDelegate {

    override fun popBackToIntermediateFromPractice() {
        delegate.popBackToIntermediateFromPractice()
        // Any exception from popTo makes the stack fall back to popToRoot. The delegate call above
        // sits outside the try, so it has already run once whichever branch is taken.
        try {
            coordinator.popTo(IntermediateDataBundle::class, false)
        } catch (e: Exception) {
            coordinator.popToRoot()
        }
    }

    override fun navigateToPracticeSummaryFromPractice(bundle: PracticeSummaryDataBundle) {
        delegate.navigateToPracticeSummaryFromPractice(bundle)
        // Uses replaceLast rather than route. The summary navigator returns to practice through
        // replaceLast as well.
        coordinator.replaceLast(bundle)
    }

    override fun navigateToNotificationSettingsFromPractice(bundle: SystemAppInfoDataBundle) {
        delegate.navigateToNotificationSettingsFromPractice(bundle)
        intentProvider.openSystemAppInfo(bundle)
    }

    override fun navigateToTeltetecPenConnectionFromPractice(bundle: TeltetecPenConnectionDataBundle) {
        delegate.navigateToTeltetecPenConnectionFromPractice(bundle)
        // The pen connection screen is routed on top of practice, so a later back move comes back
        // to it.
        coordinator.route(bundle)
    }

}
