/*
 * Forwards crash reporting calls to the Firebase provider, passing on only Firebase events and
 * picking the Firebase flag out of a map keyed by event type.
 */
package de.obviza.shared.crashlytics.data.manager

import de.obviza.shared.core.data.ext.debugPrint
import de.obviza.shared.crashlytics.data.manager.firebase.SharedFirebaseCrashlyticsProvider
import de.obviza.shared.crashlytics.domain.event.CrashlyticsEvent
import de.obviza.shared.crashlytics.domain.event.FirebaseCrashlyticsEvent
import de.obviza.shared.crashlytics.domain.manager.CrashlyticsManager
import kotlin.reflect.KClass

internal class CrashlyticsManagerImpl(
    private val sharedFirebaseCrashlyticsProvider: SharedFirebaseCrashlyticsProvider
): CrashlyticsManager {

    override fun obtainEvent(event: CrashlyticsEvent) {
        // Any other event type is ignored, as this class holds only the Firebase provider.
        if (event is FirebaseCrashlyticsEvent) {
            sharedFirebaseCrashlyticsProvider.sendEvent(event)
        }
    }

    override fun setUserId(userId: String?) {
        sharedFirebaseCrashlyticsProvider.setUserId(userId)
    }

    override fun setCrashlyticsCollectionEnabled(op: Map<KClass<out CrashlyticsEvent>, () -> Boolean>) {
        // A missing entry means disabled, so a map holding only another event type passes false
        // on.
        val isFirebaseCrashlyticsEnabled = op[FirebaseCrashlyticsEvent::class]?.invoke() ?: false
        debugPrint("CrashlyticsManager") { "isFirebaseCrashlyticsEnabled -> $isFirebaseCrashlyticsEnabled" }
        sharedFirebaseCrashlyticsProvider.setCrashlyticsCollectionEnabled(isFirebaseCrashlyticsEnabled)
    }
}
