/*
 * Sends analytics events to one named Amplitude client: Identity events become user-property
 * updates, and Log events become tracked events with JSON properties. The client is configured
 * once, at construction, with the application and token. It is pointed at the custom server URL
 * when one is given and at the EU zone otherwise, and it starts opted out, so nothing is tracked
 * until setAnalyticsCollectionEnabled(true). Setting and clearing the user ID act on the same
 * instance. Unsupported event subtypes and property types throw NotImplementedError.
 */
package de.obviza.shared.analytics.data.manager.amplitude

import com.amplitude.api.Amplitude
import com.amplitude.api.AmplitudeClient
import com.amplitude.api.AmplitudeServerZone
import com.amplitude.api.Identify
import de.obviza.shared.analytics.data.manager.amplitude.model.AmplitudeAnalyticsProviderData
import de.obviza.shared.analytics.domain.event.AmplitudeAnalyticsEvent
import de.obviza.shared.analytics.domain.manager.AnalyticsProvider
import de.obviza.shared.core.domain.utl.Logger
import org.json.JSONArray
import org.json.JSONObject

internal class AmplitudeAnalyticsProvider(
    data: AmplitudeAnalyticsProviderData
) : AnalyticsProvider<AmplitudeAnalyticsEvent> {

    private val logger: Logger = data.logger
    /**
     * Fetched by a fixed instance name and fully configured inside this initializer, before any
     * method below can use it.
     */
    private var instance: AmplitudeClient = Amplitude.getInstance(INSTANCE_NAME).apply {
        initialize(
            data.application,
            data.token
        )
        if (data.customServerUrl != null) {
            setServerUrl(data.customServerUrl)
        } else {
            setServerZone(AmplitudeServerZone.EU)
        }
        enableForegroundTracking(data.application)
        // Tracking stays off until collection is enabled explicitly
        setOptOut(true)
    }

    override fun logEvent(event: AmplitudeAnalyticsEvent) {
        when (event) {
            is AmplitudeAnalyticsEvent.Identity -> {
                logger.debugPrint(TAG) { "logEvent.Identity ${event.params}" }

                val identify = Identify()

                // Entries with null values are skipped; for example, {"plan" to "pro", "age" to
                // null} sets only "plan".
                event.params.forEach {
                    it.value?.let { value ->
                        identify.setParam(it.key, value)
                    }
                }

                instance.identify(identify)
            }
            is AmplitudeAnalyticsEvent.Log -> {
                logger.debugPrint(TAG) { "logEvent.Log ${event.event}" }

                instance.logEvent(
                    event.event,
                    transformEventParamsToJsonObject(event)
                )
            }
            else -> throw NotImplementedError("Event type $event not found")
        }
    }

    companion object {
        private const val INSTANCE_NAME = "KMP"

        private const val TAG = "AmplitudeAnalyticsProvider"
    }

    /**
     * A null params map yields null, so the event is logged without properties.
     */
    private fun transformEventParamsToJsonObject(data: AmplitudeAnalyticsEvent.Log): JSONObject? = data.params?.let {
        JSONObject(it)
    }

    private fun Identify.setParam(key: String, value: Any) {
        // Picks the typed Identify.set overload from the value's runtime type; list values are
        // passed on as a String array.
        when (value) {
            is Double -> set(key, value)
            is Long -> set(key, value)
            is Boolean -> set(key, value)
            is Int -> set(key, value)
            is String -> set(key, value)

            is List<*> -> set(key, (value as List<String>).toTypedArray())

            is DoubleArray -> set(key, value)
            is FloatArray -> set(key, value)
            is BooleanArray -> set(key, value)
            is IntArray -> set(key, value)
            is LongArray -> set(key, value)

            is JSONObject -> set(key, value)
            is JSONArray -> set(key, value)
            else -> {
                throw NotImplementedError("setParam for key->${key} with value->${value::class} not implemented")
            }
        }
    }

    override fun setUserId(userId: String) {
        // Passing false keeps the current session running while the ID changes.
        instance.setUserId(userId, false)
    }

    override fun clearUserId() {
        with(instance) {
            clearUserProperties()
            // User properties are cleared first, then the ID is dropped and a new session starts,
            // so later events are not tied to the previous user.
            setUserId(null, true)
        }
    }

    override fun setAnalyticsCollectionEnabled(enabled: Boolean) {
        // Inverted because Amplitude models an opt-out, not an opt-in.
        instance.setOptOut(!enabled)
    }

}
