package de.obviza.ui.composable

import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.focus.focusRequester

/**
 * Attaches a [SuspendableFocusRequester] to this modifier. The requester is told when a focus
 * consumer enters the composition and when it leaves it, and its inner focus requester is attached.
 */
fun Modifier.focusRequester(focusRequester: SuspendableFocusRequester): Modifier {
    // composed gives each use site its own composition scope, so the effect below belongs to this
    // modifier's place in the tree.
    return composed {
        // Notify the focus requester that a new focus consumer is available.
        focusRequester.notifyForNewFocusConsumer()

        // Notify the focus requester that the consumer has been lost when the Modifier leaves the
        // composition tree.
        DisposableEffect(Unit) {
            // Keyed on Unit, the effect is not restarted on recomposition; onDispose runs once,
            // when the modifier leaves.
            onDispose {
                focusRequester.notifyForFocusConsumerLost()
            }
        }

        // The receiver is returned unchanged; this block only adds the side effects.
        this
    }
        // fallback to internal to actually request the focus.
        .focusRequester(focusRequester.innerInstance)
}
