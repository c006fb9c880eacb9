/*
 * Wraps Unit-keyed Compose effects so that a callback runs once when the composable enters
 * composition and once when it leaves.
 */
package de.obviza.ui.composable

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import kotlinx.coroutines.CoroutineScope

@Composable
fun OnAppear(action: suspend CoroutineScope.() -> Unit) {
    LaunchedEffect(Unit) {
        action()
    }
}

@Composable
fun OnDisappear(onDisappear: (() -> Unit)? = null, onDispose: (() -> Unit)? = null, action: (() -> Unit)? = null) {
    // The first non-null of action, onDisappear and onDispose wins; if all are null, disposal does
    // nothing.
    val action = action ?: onDisappear ?: onDispose ?: {}
    DisposableEffect(Unit) {
        onDispose { action() }
    }
}
