package de.obviza.shared.crashlytics.domain.event

/**
 * Marker type; each provider narrows it to its own subtype.
 */
interface CrashlyticsEvent
