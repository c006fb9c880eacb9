/*
 * Two kinds of Amplitude event: Identity carries only a parameter map, while Log carries an event
 * name plus an optional map exposed as params.
 */
package de.obviza.shared.analytics.domain.event

sealed class AmplitudeAnalyticsEvent : AnalyticsEvent {
    class Identity(val params: Map<String, Any?>) : AmplitudeAnalyticsEvent()
    class Log(
            val event: String,
            parameters: Map<Any, Any?>? = null
    ) : AmplitudeAnalyticsEvent() {
        val params: Map<Any, Any?>? = parameters
    }
}
