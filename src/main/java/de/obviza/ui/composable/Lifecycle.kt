/*
 * Exposes the latest event of a Lifecycle as Compose State, so readers recompose on each event.
 */
package de.obviza.ui.composable

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

@Composable
fun Lifecycle.observeAsState(): State<Lifecycle.Event> {
    // The State holds ON_ANY until the first event is delivered, and remember keeps the same State
    // across recompositions.
    val state = remember { mutableStateOf(Lifecycle.Event.ON_ANY) }
    // Keyed on the lifecycle, so a different lifecycle removes the old observer before a new one
    // is added.
    DisposableEffect(this) {
        val observer = LifecycleEventObserver { source, event ->
            state.value = event
        }

        this@observeAsState.addObserver(observer)

        onDispose {
            this@observeAsState.removeObserver(observer)
        }
    }

    return state
}
