/*
 * Hands a training result between screens through the coordinator's nodeResultManager under one
 * private key: the producer stores the bundle, and a composable subscriber collects it, runs its
 * action, then clears the stored result.
 */
package de.obviza.ui.navigation.extension

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope

import de.obviza.shared.domain.model.practice.practice.bundle.TeltetecTrainingResultDataBundle
import de.obviza.shared.presentation.navigation.delegate.TeltetecTrainingNavigatorDelegate
import de.obviza.ui.navigation.ExternalCoordinatorWrapper
import de.obviza.ui.navigation.QCoordinator

import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

private const val teltetecTrainingResultKey = "teltetecTrainingResultKey"

fun QCoordinator.setTeltetecTrainingResult(bundle: TeltetecTrainingResultDataBundle) {
    nodeResultManager.setResult(teltetecTrainingResultKey, bundle)
}

@Composable
fun TeltetecTrainingNavigatorDelegate.handleTeltetecTrainingResult(action: (TeltetecTrainingResultDataBundle) -> Unit) {
    // Throws IllegalArgumentException unless this delegate is an ExternalCoordinatorWrapper, whose
    // coordinator owns the result manager.
    require(this is ExternalCoordinatorWrapper)
    val coordinator = coordinator
    val scope = rememberCoroutineScope()
    // Remembered so the same parent Job survives recompositions and onDispose cancels exactly the
    // collector launched here.
    val parentJob = remember { Job() }
    // The Unit key starts collection once per entry into composition.
    DisposableEffect(Unit) {
        scope.launch(parentJob) {
            coordinator.nodeResultManager.resultFlow(teltetecTrainingResultKey)
                .collect {
                    action(it as TeltetecTrainingResultDataBundle)
                    coordinator.nodeResultManager.clearResult(teltetecTrainingResultKey)
                }
        }
        onDispose {
            parentJob.cancelChildren()
        }
    }
}
