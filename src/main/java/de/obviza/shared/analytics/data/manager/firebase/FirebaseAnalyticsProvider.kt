/*
 * Sends analytics events, the user id and collection settings to Firebase Analytics. The
 * FirebaseAnalytics instance is created lazily from the context in the injected data. Event
 * parameters are flattened into a Bundle of strings. Enabling or disabling collection always
 * reapplies a fixed consent setup first.
 */
package de.obviza.shared.analytics.data.manager.firebase

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.FirebaseAnalytics.ConsentStatus
import com.google.firebase.analytics.FirebaseAnalytics.ConsentType
import de.obviza.shared.analytics.data.manager.firebase.model.FirebaseAnalyticsProviderData
import de.obviza.shared.analytics.domain.event.FirebaseAnalyticsEvent
import de.obviza.shared.analytics.domain.manager.AnalyticsProvider
import de.obviza.shared.core.domain.utl.Logger
import java.util.EnumMap

class FirebaseAnalyticsProvider(
    data: FirebaseAnalyticsProviderData,
): AnalyticsProvider<FirebaseAnalyticsEvent> {

    private val logger: Logger = data.logger

    /**
     * getInstance runs on the first access from any method, not at construction, so Firebase is
     * untouched until then.
     */
    private val instance: FirebaseAnalytics by lazy {
        FirebaseAnalytics.getInstance(data.context)
    }

    override fun logEvent(event: FirebaseAnalyticsEvent) {
        logger.debugPrint(TAG) {
            "logEvent ${event.name}"
        }

        val params = event.params
        // A null or empty params map sends the event with a null Bundle, carrying only the name.
        val bundle = if (params.isNullOrEmpty())
            null
        else
            Bundle().apply {
                for ((k, v) in params) {
                    // Keys and values both go through toString, so {score=3} arrives as "score" to
                    // "3"; two keys with the same string form keep only the value put last.
                    putString(k.toString(), v.toString())
                }
            }

        instance.logEvent(event.name, bundle)
    }

    override fun setUserId(userId: String) {
        instance.setUserId(userId)
    }

    override fun clearUserId() {
        instance.setUserId(null)
        // Clearing the id alone would keep data collected so far; this also resets it for the app
        // instance.
        instance.resetAnalyticsData()
    }

    override fun setAnalyticsCollectionEnabled(enabled: Boolean) {
        // Consent is sent before the toggle on every call, including when enabled is false.
        setConsent()
        instance.setAnalyticsCollectionEnabled(enabled)
    }

    // Analytics storage is granted, all ad-related consent is denied.
    private fun setConsent() {
        val consentSettings = EnumMap<ConsentType, ConsentStatus>(ConsentType::class.java).apply {
            this[ConsentType.ANALYTICS_STORAGE] = ConsentStatus.GRANTED
            this[ConsentType.AD_STORAGE] = ConsentStatus.DENIED
            this[ConsentType.AD_USER_DATA] = ConsentStatus.DENIED
            this[ConsentType.AD_PERSONALIZATION] = ConsentStatus.DENIED
        }
        instance.setConsent(consentSettings)
    }

    companion object {
        private const val TAG = "FirebaseAnalyticsProvider"
    }
}
