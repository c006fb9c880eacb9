/*
 * Lists the three lifecycle events that observers can register callbacks for.
 */
package de.obviza.shared.data.util

enum class LifecycleEvent {
    ON_START,
    ON_STOP,
    ON_DESTROY

}
