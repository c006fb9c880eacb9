/*
 * Implements the domain AppLifecycleObserver by passing each call unchanged to
 * SharedAppLifecycleObserver, so adding and removing observers behave exactly as that class
 * defines.
 */
package de.obviza.shared.data.util

import de.obviza.shared.domain.util.AppLifecycleObserver

import kotlin.Unit

class AppLifecycleObserverImpl(
    private val sharedAppLifecycleObserver: SharedAppLifecycleObserver
) : AppLifecycleObserver {
    /**
     * Add and remove lifecycle observers using the platform-specific implementations.
     */
    override fun addObserver(event: LifecycleEvent, callback: () -> Unit) {
        sharedAppLifecycleObserver.addObserver(event, callback)
    }

    override fun removeObservers() {
        sharedAppLifecycleObserver.removeObservers()
    }
}
