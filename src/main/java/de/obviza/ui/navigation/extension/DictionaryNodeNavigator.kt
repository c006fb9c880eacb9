/*
 * Passes a dictionary-update result from one navigation node to another through the coordinator's
 * nodeResultManager, keyed by one private string. A producer calls setDictionaryUpdateResult on a
 * QCoordinator, and a composable consumer calls handleDictionaryUpdateResult, which collects that
 * key's result flow while it is in composition, hands each bundle to action and then clears the
 * key.
 */
package de.obviza.ui.navigation.extension

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import de.obviza.shared.domain.model.input.bundle.DictionaryResultDataBundle
import de.obviza.shared.presentation.navigation.delegate.InputNavigatorDelegate
import de.obviza.ui.navigation.ExternalCoordinatorWrapper
import de.obviza.ui.navigation.QCoordinator
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

private const val dictionaryUpdateInputResultKey = "dictionary_update_input"

@Composable
internal fun InputNavigatorDelegate.handleDictionaryUpdateResult(
    action: (DictionaryResultDataBundle) -> Unit,
) {
    // Throws IllegalArgumentException unless the receiver is an ExternalCoordinatorWrapper, since
    // only that type exposes the coordinator.
    require(this is ExternalCoordinatorWrapper)
    val coordinator = coordinator

    val coroutineScope = rememberCoroutineScope()

    // The coroutine is launched as a child of this remembered Job, so onDispose can stop it
    // without touching the composition scope.
    val coroutineJob = remember { Job() }

    DisposableEffect(Unit) {
        coroutineScope.launch(coroutineJob) {
            coordinator.nodeResultManager.resultFlow(dictionaryUpdateInputResultKey)
                .collect {
                    // Any value stored under this key that is not a DictionaryResultDataBundle
                    // throws ClassCastException here.
                    action(it as DictionaryResultDataBundle)
                    coordinator.nodeResultManager.clearResult(dictionaryUpdateInputResultKey)
                }
        }

        // cancelChildren leaves the Job itself active, so a later run of the effect can launch
        // again under it.
        onDispose { coroutineJob.cancelChildren() }
    }
}

internal fun QCoordinator.setDictionaryUpdateResult(
    bundle: DictionaryResultDataBundle,
) {
    nodeResultManager.setResult(dictionaryUpdateInputResultKey, bundle)
}
