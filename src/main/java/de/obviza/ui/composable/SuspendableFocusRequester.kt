package de.obviza.ui.composable

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.focus.focusRequester

class SuspendableFocusRequester {
    private val focusRequester = FocusRequester()

    // Held while no focus consumer is attached, so focus calls wait for one
    private val focusConsumerLock = Mutex(locked = true)

    fun notifyForNewFocusConsumer() {
        // Unlocking a Mutex that is not locked throws, hence the check.
        if (focusConsumerLock.isLocked) focusConsumerLock.unlock()
    }

    fun notifyForFocusConsumerLost() {
        // tryLock never suspends and does nothing when already locked, so repeated loss notices
        // are harmless.
        focusConsumerLock.tryLock()
    }

    internal val innerInstance get() = focusRequester

    suspend fun requestFocus() {
        focusConsumerLock.withLock {
            focusRequester.requestFocus()
        }
    }

    /** [requestFocus] under the name some screens use. */
    suspend fun request() = requestFocus()

    suspend fun freeFocus(): Boolean {
        return focusConsumerLock.withLock {
            focusRequester.freeFocus()
        }
    }

    suspend fun captureFocus(): Boolean {
        return focusConsumerLock.withLock {
            focusRequester.captureFocus()
        }
    }
}

/**
 * Attaches a [SuspendableFocusRequester] to this modifier. The requester is told when a focus
 * consumer enters the composition and when it leaves it, and its inner focus requester is attached.
 */
fun Modifier.focusRequester(focusRequester: SuspendableFocusRequester): Modifier {
    // composed gives each use site its own composition scope, so the effect below belongs to this
    // modifier's place in the tree.
    return composed {
        // Notify the focus requester that a new focus consumer is available when the Modifier
        // enters the composition tree, and that it has been lost when it leaves. Keyed on Unit, the
        // effect is not restarted on recomposition: a recomposition's notice would unlock the lock
        // a running requestFocus holds.
        DisposableEffect(Unit) {
            focusRequester.notifyForNewFocusConsumer()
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
