/*
 * Contract for registering no-argument callbacks per lifecycle event and for removing the
 * registered observers.
 */
package de.obviza.shared.domain.util

import de.obviza.shared.data.util.LifecycleEvent

interface AppLifecycleObserver {
    fun addObserver(event: LifecycleEvent, callback: () -> Unit)
    fun removeObservers()
}
