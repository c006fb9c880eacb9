package de.obviza.ui.composable

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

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
