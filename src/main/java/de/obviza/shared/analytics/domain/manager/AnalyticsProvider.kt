/*
 * Contract for one analytics backend, typed to the single event class it logs.
 */
package de.obviza.shared.analytics.domain.manager

import de.obviza.shared.analytics.domain.event.AnalyticsEvent

interface AnalyticsProvider<T : AnalyticsEvent> {
    fun setAnalyticsCollectionEnabled(enabled: Boolean)
    fun clearUserId()
    fun setUserId(userId: String)
    fun logEvent(event: T)
}
