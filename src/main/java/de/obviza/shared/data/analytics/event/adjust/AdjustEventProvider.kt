/*
 * Creates Adjust analytics events; each call returns a new AdjustAnalyticsEvent holding the
 * matching token read from SharedAnalyticsTokenProvider.
 */
package de.obviza.shared.data.analytics.event.adjust

import de.obviza.shared.analytics.domain.event.AdjustAnalyticsEvent
import de.obviza.shared.data.analytics.SharedAnalyticsTokenProvider

/**
 * Builds the Adjust events; their tokens are settings of [SharedAnalyticsTokenProvider].
 */
class AdjustEventProvider {
    fun getRegistrationSuccessEvent(): AdjustAnalyticsEvent =
        AdjustAnalyticsEvent(SharedAnalyticsTokenProvider.adjustRegistrationSuccessEventToken)

    fun getInAppPurchaseEvent(): AdjustAnalyticsEvent =
        AdjustAnalyticsEvent(SharedAnalyticsTokenProvider.adjustInAppPurchaseEventToken)
}
