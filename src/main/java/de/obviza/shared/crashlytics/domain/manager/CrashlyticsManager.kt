package de.obviza.shared.crashlytics.domain.manager

import de.obviza.shared.crashlytics.domain.event.CrashlyticsEvent
import kotlin.reflect.KClass

interface CrashlyticsManager {
    fun obtainEvent(event: CrashlyticsEvent)
    fun setUserId(userId: String?)

    /**
     * [op] maps each event type to the check that tells whether its provider may collect.
     */
    fun setCrashlyticsCollectionEnabled(op: Map<KClass<out CrashlyticsEvent>, () -> Boolean>)
}
