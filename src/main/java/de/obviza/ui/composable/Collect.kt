/*
 * Bridges view models and navigation results into Compose. The view-model state is read with
 * collectAsState, so the caller recomposes on each new state. Actions and keyed results are
 * collected in a coroutine started once per composition under a remembered Job, which is cancelled
 * on dispose.
 */
package de.obviza.ui.composable

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import de.obviza.shared.core.presentation.common.BaseAction
import de.obviza.shared.core.presentation.common.BaseState
import de.obviza.shared.core.presentation.common.BaseViewModel
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.ui.navigation.QCoordinator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

@Composable
fun <T : BaseState> getViewState(viewModel: BaseViewModel<T, *, *>): T {
    return viewModel.stateFlow.collectAsState().value
}

@Composable
fun <T : BaseAction> BaseViewModel<*, *, T>.observeActionState(
    block: suspend CoroutineScope.(T) -> Unit
) {
    val coroutineScope: CoroutineScope = rememberCoroutineScope()
    // The coroutine is launched with this Job as its parent instead of the composition scope's
    // Job, so only the onDispose cancel stops it.
    val parentJob = remember { Job() }

    // Keyed on Unit, so collection starts once on entering the composition and is not restarted by
    // recomposition.
    DisposableEffect(Unit) {
        coroutineScope.launch(parentJob) {
            actionFlow.collect {
                block(it)
            }
        }

        // Stops the collection when the effect leaves the composition
        onDispose {
            parentJob.cancelChildren()
        }
    }
}

@Composable
inline fun <reified T : DataBundle> QCoordinator.observeResultState(
    key: String,
    noinline action: (T) -> Unit
) {
    val coroutineScope: CoroutineScope = rememberCoroutineScope()
    val parentJob = remember { Job() }

    DisposableEffect(Unit) {
        coroutineScope.launch(parentJob) {
            nodeResultManager.resultFlow(key).collect {
                // The reified cast is checked, so a result of another type throws inside the
                // collecting coroutine.
                action(it as T)
                // A delivered result is consumed only once
                nodeResultManager.clearResult(key)
            }
        }

        // Stops the collection when the effect leaves the composition
        onDispose {
            parentJob.cancelChildren()
        }
    }
}

/** [getViewState] called on the view model. */
@Composable
@JvmName("getViewStateOf")
fun <T : BaseState> BaseViewModel<T, *, *>.getViewState(): T = getViewState(this)
