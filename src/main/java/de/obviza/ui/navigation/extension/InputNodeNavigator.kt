/*
 * Passes result bundles between navigation nodes through the coordinator's nodeResultManager,
 * under fixed string keys. The QCoordinator setters store a bundle under a key. The composable
 * handlers, called on a delegate that must be an ExternalCoordinatorWrapper, collect the flow for
 * the same key, pass each result to the caller's action and then clear it. Collection starts when
 * a handler enters composition and is cancelled when it leaves.
 */
package de.obviza.ui.navigation.extension

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import de.obviza.shared.domain.model.input.bundle.InputCropImageResultDataBundle
import de.obviza.shared.domain.model.input.bundle.InputSelectSubjectResultDataBundle
import de.obviza.shared.domain.model.input.bundle.InputSelectUnitResultDataBundle
import de.obviza.shared.presentation.navigation.delegate.InputNavigatorDelegate
import de.obviza.ui.navigation.ExternalCoordinatorWrapper
import de.obviza.ui.navigation.QCoordinator
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

/**
 * Each setter and its handler must use the same key, or the handler never receives that setter's
 * results.
 */
private const val inputSelectSubjectResultKey = "input_select_subject_result_key"

private const val inputSelectUnitResultKey = "input_select_unit_result_key"

private const val inputCropImageResultKey = "crop_image_result_key"

@Composable
fun InputNavigatorDelegate.handleInputSelectUnitResult(
    action: (InputSelectUnitResultDataBundle) -> Unit
) {
    // Throws IllegalArgumentException for any other delegate type, because the coordinator is read
    // from the wrapper.
    require(this is ExternalCoordinatorWrapper)
    val coordinator = coordinator
    val scope = rememberCoroutineScope()
    // The remembered Job is the collector's parent, so onDispose can cancel the collector without
    // cancelling the composition scope.
    val parentJob = remember { Job() }

    // Keyed on Unit, so it runs once per entry into composition and keeps the action lambda from
    // the first composition.
    DisposableEffect(Unit) {
        scope.launch(parentJob) {
            coordinator.nodeResultManager.resultFlow(
                inputSelectUnitResultKey
            ).collect { result ->
                action(result as InputSelectUnitResultDataBundle)
                // Clears the result only after the action has run, so it is consumed once.
                coordinator.nodeResultManager.clearResult(inputSelectUnitResultKey)
            }
        }

        onDispose {
            // Cancels only the collector; parentJob itself stays active.
            parentJob.cancelChildren()
        }
    }
}

fun QCoordinator.setInputSelectSubjectResult(bundle: InputSelectSubjectResultDataBundle) {
    nodeResultManager.setResult(inputSelectSubjectResultKey, bundle)
}

fun QCoordinator.setInputSelectUnitResult(bundle: InputSelectUnitResultDataBundle) {
    nodeResultManager.setResult(inputSelectUnitResultKey, bundle)
}

@Composable
fun InputNavigatorDelegate.handleInputCropImageResult(
    action: (InputCropImageResultDataBundle) -> Unit
) {
    // Follows the same pattern as the unit handler, for the crop image key.
    require(this is ExternalCoordinatorWrapper)
    val coordinator = coordinator
    val scope = rememberCoroutineScope()
    val parentJob = remember { Job() }

    DisposableEffect(Unit) {
        scope.launch(parentJob) {
            coordinator.nodeResultManager.resultFlow(
                inputCropImageResultKey
            ).collect { result ->
                action(result as InputCropImageResultDataBundle)
                coordinator.nodeResultManager.clearResult(inputCropImageResultKey)
            }
        }

        onDispose {
            parentJob.cancelChildren()
        }
    }
}

fun QCoordinator.setInputCropImageResult(bundle: InputCropImageResultDataBundle) {
    nodeResultManager.setResult(inputCropImageResultKey, bundle)
}
