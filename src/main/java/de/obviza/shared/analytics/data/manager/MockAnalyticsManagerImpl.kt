/*
 * Takes the place of the real analytics manager without reaching any provider. Every call only
 * writes a line through the logger under one fixed tag. The collection setting is stored, but the
 * logging methods do not check it.
 */
package de.obviza.shared.analytics.data.manager

import de.obviza.shared.analytics.domain.event.AdjustAnalyticsEvent
import de.obviza.shared.analytics.domain.event.AmplitudeAnalyticsEvent
import de.obviza.shared.analytics.domain.event.AnalyticsEvent
import de.obviza.shared.analytics.domain.event.FirebaseAnalyticsEvent
import de.obviza.shared.analytics.domain.manager.AnalyticsManager
import de.obviza.shared.core.domain.utl.Logger
import kotlin.reflect.KClass

//analytics manager mock that sends nothing,
//just prints events through the logger.
internal class MockAnalyticsManagerImpl(
    private val logger: Logger,
) : AnalyticsManager {

    private var isEnabled = false

    /**
     * Each branch logs a single identifying field of the event. An event that matches no branch
     * produces no output and no exception.
     */
    override fun sendEvent(event: AnalyticsEvent) {
        when(event) {
            is FirebaseAnalyticsEvent -> debugPrint(method = ::sendEvent.name, type = "FirebaseAnalyticsEvent", data = "name->${event.name}")
            is AmplitudeAnalyticsEvent.Log -> debugPrint(::sendEvent.name, type = "AmplitudeAnalyticsEvent.Log", data = "event->${event.event}")
            is AmplitudeAnalyticsEvent.Identity -> debugPrint(::sendEvent.name, type = "AmplitudeAnalyticsEvent.Identity", data = "params->${event.params}")
            is AdjustAnalyticsEvent -> debugPrint(::sendEvent.name, type = "AdjustAnalyticsEvent", data = "eventToken->${event.eventToken}")
        }
    }

    override fun setUserId(userId: String) {
        debugPrint(::setUserId.name, "formAnalyticsUserId", "userId->$userId")
    }

    /**
     * The method label here is a fixed string and is not taken from the function reference.
     */
    override fun clearUserId() {
        debugPrint("cleanUserId", "userId", "null")
    }

    /**
     * Only the Firebase check is consulted. If it is missing, the result is false.
     */
    override fun setAnalyticsEventsCollectionEnabled(enabledChecks: Map<KClass<out AnalyticsEvent>, () -> Boolean>) {
        isEnabled = enabledChecks[FirebaseAnalyticsEvent::class]?.invoke() ?: false
    }

    /**
     * The output has the form "[method] [type] [data]". For example, setUserId("42") logs
     * "[setUserId] [formAnalyticsUserId] [userId->42]".
     */
    private fun debugPrint(method: String, type: String, data: String) {
        logger.debugPrint("MockAnalyticsManagerImpl") { "[$method] [$type] [$data]" }
    }

}
