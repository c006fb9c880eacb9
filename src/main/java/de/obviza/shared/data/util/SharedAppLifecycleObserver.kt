/*
 * Forwards process-wide start, stop and destroy events from ProcessLifecycleOwner to at most one
 * callback each. Registering and clearing are posted to the main looper; runCatching only catches
 * errors from posting, not from the posted block.
 */
package de.obviza.shared.data.util

import android.os.Handler
import android.os.Looper

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner

class SharedAppLifecycleObserver(): LifecycleObserver {

    private var backgroundObserver: (() -> Unit)? = null

    private var foregroundObserver: (() -> Unit)? = null

    private var onDestroyObserver: (() -> Unit)? = null


    private val lifecycleObserver = LifecycleEventObserver { source: LifecycleOwner, event: Lifecycle.Event ->
        when(event) {
            Lifecycle.Event.ON_START -> foregroundObserver?.let { it() }
            Lifecycle.Event.ON_STOP -> backgroundObserver?.let { it() }
            // After the destroy callback runs, all callbacks are cleared and the observer detached
            // in a later main-looper task.
            Lifecycle.Event.ON_DESTROY -> {
                onDestroyObserver?.invoke()
                removeObservers()
            }
            else -> {}
        }
    }

    /**
     * A new callback for the same event replaces the old one; removing and re-adding keeps the
     * observer registered once, and a fresh registration replays the current state, so ON_START
     * can fire at once.
     */
    fun addObserver(event: LifecycleEvent, callback: () -> Unit) {
        runCatching {
            Handler(Looper.getMainLooper()).post {
                when(event) {
                    LifecycleEvent.ON_START -> foregroundObserver = callback
                    LifecycleEvent.ON_STOP -> backgroundObserver = callback
                    LifecycleEvent.ON_DESTROY -> onDestroyObserver = callback
                }
                ProcessLifecycleOwner.get().lifecycle.removeObserver(lifecycleObserver)
                ProcessLifecycleOwner.get().lifecycle.addObserver(lifecycleObserver)
            }
        }
    }

    fun removeObservers() {
        runCatching {
            Handler(Looper.getMainLooper()).post{
                ProcessLifecycleOwner.get().lifecycle.removeObserver(lifecycleObserver)
                foregroundObserver = null
                backgroundObserver = null
                onDestroyObserver = null
            }
        }
    }

}
