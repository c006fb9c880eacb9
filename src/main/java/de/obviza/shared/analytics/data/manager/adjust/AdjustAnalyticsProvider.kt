/*
 * Sends events to the Adjust SDK, which is configured lazily on the first call to any public
 * method. That first call builds the config and calls Adjust.onCreate. It also registers activity
 * callbacks that pass pause and resume on to Adjust. The user id is kept only in this object and
 * reaches Adjust only as a callback parameter when an event is converted in transformToTrackEvent.
 */
package de.obviza.shared.analytics.data.manager.adjust

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.AdjustEvent
import de.obviza.shared.analytics.data.manager.adjust.model.AdjustAnalyticsProviderData
import de.obviza.shared.analytics.domain.event.AdjustAnalyticsEvent
import de.obviza.shared.analytics.domain.manager.AnalyticsProvider
import de.obviza.shared.core.domain.utl.Logger

internal class AdjustAnalyticsProvider(
    data: AdjustAnalyticsProviderData
) : AnalyticsProvider<AdjustAnalyticsEvent> {

    private companion object {
        const val TAG = "AdjustAnalyticsProvider"
    }

    private val logger = data.logger
    private var userId: String? = null

    /**
     * The value is always true and serves only as an "initialized" gate. Debug builds use the
     * sandbox environment and release builds use production. Kotlin's default lazy is
     * synchronized, so setup runs once even with concurrent callers.
     */
    private val lazyInitBlock: Boolean by lazy {
        val environment = if (data.isInDebug) {
            AdjustConfig.ENVIRONMENT_SANDBOX
        } else {
            AdjustConfig.ENVIRONMENT_PRODUCTION
        }
        val config = AdjustConfig(data.context, data.appToken, environment)
        config.setUrlStrategy("data_residency_eu")
        config.setSendInBackground(true)
        config.setPlayStoreKidsAppEnabled(true)
        Adjust.onCreate(config)

        data.application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit

            override fun onActivityDestroyed(activity: Activity) = Unit

            override fun onActivityPaused(activity: Activity) = Adjust.onPause()

            override fun onActivityResumed(activity: Activity) = Adjust.onResume()

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

            override fun onActivityStarted(activity: Activity) = Unit

            override fun onActivityStopped(activity: Activity) = Unit
        })

        true
    }

    override fun logEvent(event: AdjustAnalyticsEvent) = execAfterLazyInit {
        logger.debugPrint(TAG) { "logEvent ${event.eventToken}" }
        Adjust.trackEvent(transformToTrackEvent(event))
    }

    override fun setUserId(userId: String) = execAfterLazyInit {
        this.userId = userId
    }

    /**
     * Besides dropping the local id, this resets the session-wide partner and callback parameters
     * in Adjust.
     */
    override fun clearUserId() = execAfterLazyInit {
        userId = null
        Adjust.resetSessionPartnerParameters()
        Adjust.resetSessionCallbackParameters()
    }

    override fun setAnalyticsCollectionEnabled(enabled: Boolean) = execAfterLazyInit {
        Adjust.setEnabled(enabled)
    }

    private fun transformToTrackEvent(event: AdjustAnalyticsEvent): AdjustEvent {
        val trackEvent = AdjustEvent(event.eventToken)
        // Revenue is set only when both the amount and the currency are present.
        if (event.revenue != null && event.currency != null) {
            trackEvent.setRevenue(event.revenue, event.currency)
        }
        // The user id is attached only when the event has a callbackParameters map, even an empty
        // one, and is added before the event's own entries. For example, with userId "u" and
        // callbackParameters {"a" to "1"}, the event gets external_device_id_md5=u and a=1. With
        // null callbackParameters, no user id is sent.
        event.callbackParameters?.let { params ->
            userId?.let {
                trackEvent.addCallbackParameter("external_device_id_md5", it)
            }

            for (entry in params) {
                trackEvent.addCallbackParameter(entry.key, entry.value)
            }
        }

        event.partnerParameters?.let { params ->
            for (entry in params) {
                trackEvent.addPartnerParameter(entry.key, entry.value)
            }
        }

        if (event.orderId != null) {
            trackEvent.setOrderId(event.orderId)
        }

        if (event.callbackId != null) {
            trackEvent.setCallbackId(event.callbackId)
        }

        return trackEvent
    }

    /**
     * Reading lazyInitBlock forces the one-time setup, and op then always runs. If setup throws,
     * op is skipped, the exception propagates, and the next call tries the setup again.
     */
    private fun execAfterLazyInit(op: () -> Unit) {
        if (lazyInitBlock) {
            op.invoke()
        }
    }
}
