package de.obviza.shared.crashlytics.domain.event

/**
 * A non-fatal exception to record, with an optional log line and custom keys sent before it.
 */
data class FirebaseCrashlyticsEvent(
    val exception: Throwable,
    val log: String? = null,
    val customKeys: Map<String, Any?>? = null
) : CrashlyticsEvent
