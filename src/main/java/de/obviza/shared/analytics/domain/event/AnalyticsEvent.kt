/*
 * Empty marker interface that lets provider and manager code accept any event type.
 */
package de.obviza.shared.analytics.domain.event

interface AnalyticsEvent {
}
