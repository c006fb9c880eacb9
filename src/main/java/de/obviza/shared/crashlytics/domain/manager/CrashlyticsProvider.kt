/*
 * One crash-reporting provider, typed to the single event subtype it accepts and sends.
 */
package de.obviza.shared.crashlytics.domain.manager

import de.obviza.shared.crashlytics.domain.event.CrashlyticsEvent

interface CrashlyticsProvider<T : CrashlyticsEvent> {
    fun sendEvent(event: T)
    fun setUserId(userId: String?)
    fun setCrashlyticsCollectionEnabled(enabled: Boolean)
}
