/*
 * Contract for app-wide analytics: enable collection per event class through supplied checks, set
 * or clear the user id, and send events.
 */
package de.obviza.shared.analytics.domain.manager

import de.obviza.shared.analytics.domain.event.AnalyticsEvent
import kotlin.reflect.KClass

interface AnalyticsManager {
    fun setAnalyticsEventsCollectionEnabled(enabledChecks: Map<KClass<out AnalyticsEvent>, () -> Boolean>)
    fun clearUserId()
    fun setUserId(userId: String)
    fun sendEvent(event: AnalyticsEvent)
}
