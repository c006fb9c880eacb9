/*
 * Firebase event made of a name and an optional, loosely typed parameter map.
 */
package de.obviza.shared.analytics.domain.event

data class FirebaseAnalyticsEvent(
    val name: String,
    val params: Map<Any, *>? = null
) : AnalyticsEvent
