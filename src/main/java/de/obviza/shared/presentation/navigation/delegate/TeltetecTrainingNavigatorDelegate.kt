/*
 * Declares navigation for the pen connection and pen training screens: back from either, back from
 * training carrying a result bundle, or onward from the connection screen to training or to system
 * app info.
 */
package de.obviza.shared.presentation.navigation.delegate

import de.obviza.shared.domain.model.practice.practice.bundle.TeltetecTrainingResultDataBundle
import de.obviza.shared.domain.model.settings.bundle.SystemAppInfoDataBundle
import de.obviza.shared.domain.model.teltetec.training.bundle.TeltetecPenTrainingDataBundle

interface TeltetecTrainingNavigatorDelegate {
    fun popBackFromPenConnection()
    fun popBackFromPenTraining()
    fun popBackFromPenTrainingWithResult(bundle: TeltetecTrainingResultDataBundle)
    fun navigateToTrainingFromPenConnection(bundle: TeltetecPenTrainingDataBundle)
    fun navigateToSystemAppInfoFromPenConnection(bundle: SystemAppInfoDataBundle)
}
