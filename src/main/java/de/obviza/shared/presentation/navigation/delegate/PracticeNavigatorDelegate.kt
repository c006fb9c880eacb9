/*
 * Practice moves on to its summary or to teltetec pen connection, or pops back to the intermediate
 * screen. navigateToNotificationSettingsFromPractice takes SystemAppInfoDataBundle, the type the
 * settings and shop delegates use to open system app info.
 */
package de.obviza.shared.presentation.navigation.delegate

import de.obviza.shared.domain.model.practice.pratice_summary.bundle.PracticeSummaryDataBundle
import de.obviza.shared.domain.model.settings.bundle.SystemAppInfoDataBundle
import de.obviza.shared.domain.model.teltetec.connection.bundle.TeltetecPenConnectionDataBundle

interface PracticeNavigatorDelegate {

    // Practice to other screens
    fun navigateToPracticeSummaryFromPractice(bundle: PracticeSummaryDataBundle)
    fun navigateToTeltetecPenConnectionFromPractice(bundle: TeltetecPenConnectionDataBundle)
    fun popBackToIntermediateFromPractice()
    fun navigateToNotificationSettingsFromPractice(bundle: SystemAppInfoDataBundle)
}
