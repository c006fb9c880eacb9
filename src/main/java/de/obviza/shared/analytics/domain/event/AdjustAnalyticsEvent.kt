/*
 * Describes one Adjust event: a required event token plus optional revenue, currency, parameter
 * maps and identifiers.
 */
package de.obviza.shared.analytics.domain.event

data class AdjustAnalyticsEvent(
    val eventToken: String,
    val revenue: Double? = null,
    val currency: String? = null,
    val callbackParameters: Map<String, String>? = null,
    val partnerParameters: Map<String, String>? = null,
    val orderId: String? = null,
    val callbackId: String? = null
) : AnalyticsEvent {
}
