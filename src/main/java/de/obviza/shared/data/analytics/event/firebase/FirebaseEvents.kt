package de.obviza.shared.data.analytics.event.firebase

import de.obviza.shared.analytics.domain.event.FirebaseAnalyticsEvent

/**
 * Logged when the app is opened from the web ("startFromWeb" deeplink).
 */
val firebaseStartAppFromWebEvent = FirebaseAnalyticsEvent(name = "start_app_from_web")
