package de.obviza.shared.data.crashlytics

import de.obviza.shared.crashlytics.domain.event.FirebaseCrashlyticsEvent

/**
 * Wraps [exception] as a Firebase Crashlytics event without a log line or custom keys.
 */
fun firebaseCrashlyticsEvent(exception: Throwable): FirebaseCrashlyticsEvent = FirebaseCrashlyticsEvent(exception)

@JvmName("toFirebaseCrashlyticsEvent")
fun Throwable.firebaseCrashlyticsEvent(): FirebaseCrashlyticsEvent = firebaseCrashlyticsEvent(this)
