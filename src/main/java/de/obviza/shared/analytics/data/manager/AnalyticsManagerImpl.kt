/*
 * Routes each analytics event to exactly one of three providers, chosen by the event's type, while
 * user-id and collection-enabled settings go to all three. The three providers are injected and
 * always called in the order Firebase, Amplitude, Adjust. The enabled flags come from
 * caller-supplied checks that are looked up by event class and run once per call.
 */
package de.obviza.shared.analytics.data.manager

import de.obviza.shared.analytics.data.manager.adjust.AdjustAnalyticsProvider
import de.obviza.shared.analytics.data.manager.amplitude.AmplitudeAnalyticsProvider
import de.obviza.shared.analytics.data.manager.firebase.FirebaseAnalyticsProvider
import de.obviza.shared.analytics.domain.event.AdjustAnalyticsEvent
import de.obviza.shared.analytics.domain.event.AmplitudeAnalyticsEvent
import de.obviza.shared.analytics.domain.event.AnalyticsEvent
import de.obviza.shared.analytics.domain.event.FirebaseAnalyticsEvent
import de.obviza.shared.analytics.domain.manager.AnalyticsManager
import de.obviza.shared.core.domain.utl.Logger
import kotlin.NotImplementedError
import kotlin.reflect.KClass

internal class AnalyticsManagerImpl(
    private val firebaseAnalyticsProvider: FirebaseAnalyticsProvider,
    private val amplitudeAnalyticsProvider: AmplitudeAnalyticsProvider,
    private val adjustAnalyticsProvider: AdjustAnalyticsProvider,
    private val logger: Logger,
) : AnalyticsManager {

    /**
     * The first matching branch wins, so an event that implements more than one of these
     * interfaces goes only to Amplitude, then Adjust, then Firebase. Any other type throws
     * NotImplementedError, which is an Error, so a catch of Exception will not stop it.
     */
    override fun sendEvent(event: AnalyticsEvent) {
        when(event) {
            is AmplitudeAnalyticsEvent -> amplitudeAnalyticsProvider.logEvent(event)
            is AdjustAnalyticsEvent -> adjustAnalyticsProvider.logEvent(event)
            is FirebaseAnalyticsEvent -> firebaseAnalyticsProvider.logEvent(event)
            else -> throw NotImplementedError("AnalyticsProvider for $event event not found")
        }
    }

    /**
     * The same id goes to every provider in turn. If one provider throws, the providers after it
     * are not updated.
     */
    override fun setUserId(userId: String) {
        firebaseAnalyticsProvider.setUserId(userId)
        amplitudeAnalyticsProvider.setUserId(userId)
        adjustAnalyticsProvider.setUserId(userId)
    }

    override fun clearUserId() {
        firebaseAnalyticsProvider.clearUserId()
        amplitudeAnalyticsProvider.clearUserId()
        adjustAnalyticsProvider.clearUserId()
    }

    /**
     * Each lookup uses the exact class key, so a key for a subtype such as
     * AmplitudeAnalyticsEvent.Log::class does not match. A missing key turns that provider off.
     * For example, a map holding only FirebaseAnalyticsEvent::class to { true } gives firebase
     * true, amplitude false and adjust false.
     */
    override fun setAnalyticsEventsCollectionEnabled(enabledChecks: Map<KClass<out AnalyticsEvent>, () -> Boolean>) {
        fun getBooleanFor(key: KClass<out AnalyticsEvent>) = enabledChecks[key]?.invoke() ?: false

        val firebaseEnabled = getBooleanFor(FirebaseAnalyticsEvent::class)
        val amplitudeEnabled = getBooleanFor(AmplitudeAnalyticsEvent::class)
        val adjustEnabled = getBooleanFor(AdjustAnalyticsEvent::class)

        // The three flags are logged before any provider is changed.
        logger.debugPrint("AnalyticsManager") {
            "firebaseEnabled -> $firebaseEnabled, " +
                    "amplitudeEnabled -> $amplitudeEnabled, " +
                    "adjustEnabled -> $adjustEnabled"
        }

        firebaseAnalyticsProvider.setAnalyticsCollectionEnabled(firebaseEnabled)
        amplitudeAnalyticsProvider.setAnalyticsCollectionEnabled(amplitudeEnabled)
        adjustAnalyticsProvider.setAnalyticsCollectionEnabled(adjustEnabled)
    }
}
