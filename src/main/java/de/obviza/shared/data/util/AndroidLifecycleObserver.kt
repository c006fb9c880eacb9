package de.obviza.shared.data.util

import kotlin.Unit

/**
 * Forwards both calls unchanged to the shared lifecycle observer for the Android side.
 */
class AndroidLifecycleObserver(
    private val sharedAppLifecycleObserver: SharedAppLifecycleObserver
) {
    /**
     * Expose methods to add and remove lifecycle observers.
     * @param event the lifecycle event to observe.
     * @param callback the callback to invoke when the event occurs.
     */
    fun addObserver(event: LifecycleEvent, callback: () -> Unit) {
        sharedAppLifecycleObserver.addObserver(event, callback)
    }

    fun removeObservers() {
        sharedAppLifecycleObserver.removeObservers()
    }

}
