/*
 * Sends a one-shot signal through NodeResultManager under a private key. setHomeResetTabToDefault
 * stores an empty DataBundle there. The composable collects that key's result flow, runs action
 * for each result and then clears it. Collection starts when the effect enters composition and is
 * cancelled on dispose.
 */
package de.obviza.ui.navigation.extension

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope

import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.presentation.navigation.delegate.DeeplinkNavigatorDelegate
import de.obviza.ui.navigation.ExternalCoordinatorWrapper
import de.obviza.ui.navigation.QCoordinator

import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

@Composable
fun DeeplinkNavigatorDelegate.handleHomeResetTabToDefault(
    action: () -> Unit
){
    // Throws IllegalArgumentException unless the receiver also implements
    // ExternalCoordinatorWrapper, which supplies coordinator.
    require(this is ExternalCoordinatorWrapper)

    val coordinator = coordinator
    val scope = rememberCoroutineScope()
    // A remembered parent Job lets dispose cancel only this collector while the composition scope
    // stays active.
    val parentJob = remember { Job() }

    DisposableEffect(Unit) {
        scope.launch(parentJob) {
            // The cast throws ClassCastException if a value other than a DataBundle is stored
            // under the key.
            coordinator.nodeResultManager.resultFlow(homeDeeplinkResetTabToDefaultKey).collect { result ->
                result as DataBundle
                action()
                coordinator.nodeResultManager.clearResult(homeDeeplinkResetTabToDefaultKey)
            }
        }
        onDispose {
            parentJob.cancelChildren()
        }
    }
}

fun QCoordinator.setHomeResetTabToDefault(){
    this.nodeResultManager.setResult(
        key = homeDeeplinkResetTabToDefaultKey,
        DataBundle()
    )
}

private const val homeDeeplinkResetTabToDefaultKey = "home_reset_tab_to_default_key"
