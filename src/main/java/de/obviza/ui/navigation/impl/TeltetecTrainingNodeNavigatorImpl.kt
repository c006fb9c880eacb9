/*
 * Handles navigation around the pen connection and pen training screens. Each method forwards the
 * call to the injected TeltetecTrainingNavigatorDelegate first, then either changes the
 * QCoordinator stack or opens system app info through IntentProvider. Leaving training, with or
 * without a result, pops to TeltetecPenConnectionDataBundle rather than popping the training
 * bundle itself.
 */
package de.obviza.ui.navigation.impl

import de.obviza.shared.domain.model.practice.practice.bundle.TeltetecTrainingResultDataBundle
import de.obviza.shared.domain.model.settings.bundle.SystemAppInfoDataBundle
import de.obviza.shared.domain.model.teltetec.connection.bundle.TeltetecPenConnectionDataBundle
import de.obviza.shared.domain.model.teltetec.training.bundle.TeltetecPenTrainingDataBundle
import de.obviza.shared.domain.util.IntentProvider
import de.obviza.shared.presentation.navigation.delegate.TeltetecTrainingNavigatorDelegate
import de.obviza.ui.navigation.QCoordinator
import de.obviza.ui.navigation.extension.popBack
import de.obviza.ui.navigation.extension.popTo
import de.obviza.ui.navigation.extension.setTeltetecTrainingResult

public class TeltetecTrainingNodeNavigatorImpl(
    private val coordinator: QCoordinator,
    private val `delegate`: TeltetecTrainingNavigatorDelegate,
    private val intentProvider: IntentProvider
) : TeltetecTrainingNavigatorDelegate {
  override fun popBackFromPenConnection() {
    `delegate`.popBackFromPenConnection()
    coordinator.popBack(TeltetecPenConnectionDataBundle::class)
  }

  override fun navigateToSystemAppInfoFromPenConnection(bundle: SystemAppInfoDataBundle) {
    `delegate`.navigateToSystemAppInfoFromPenConnection(bundle)
    intentProvider.openSystemAppInfo(bundle)
  }

  override fun navigateToTrainingFromPenConnection(bundle: TeltetecPenTrainingDataBundle) {
    `delegate`.navigateToTrainingFromPenConnection(bundle)
    coordinator.`route`(bundle)
  }

  override fun popBackFromPenTrainingWithResult(bundle: TeltetecTrainingResultDataBundle) {
    `delegate`.popBackFromPenTrainingWithResult(bundle)
    // The training result is set on the coordinator before popTo runs, so it is stored while
    // training is still on the stack; popBackFromPenTraining below does the same popTo without
    // storing anything.
    coordinator.setTeltetecTrainingResult(bundle)
    coordinator.popTo(TeltetecPenConnectionDataBundle::class, true)
  }

  override fun popBackFromPenTraining() {
    `delegate`.popBackFromPenTraining()
    coordinator.popTo(TeltetecPenConnectionDataBundle::class, true)
  }
}
