/*
 * Sends events to Firebase Crashlytics: an event's optional log line and custom keys go in first,
 * a fixed KMP key is added, and its exception is recorded last. The Crashlytics instance is
 * fetched lazily on first use, and the enabled state is cached so the SDK is called only on
 * changes.
 */
package de.obviza.shared.crashlytics.data.manager.firebase

import com.google.firebase.crashlytics.FirebaseCrashlytics
import de.obviza.shared.crashlytics.domain.event.FirebaseCrashlyticsEvent
import de.obviza.shared.crashlytics.domain.manager.CrashlyticsProvider

internal class SharedFirebaseCrashlyticsProvider(

): CrashlyticsProvider<FirebaseCrashlyticsEvent> {

    // last collection state passed to Crashlytics
    private var isEnabled = false
    private val instance: FirebaseCrashlytics by lazy { FirebaseCrashlytics.getInstance() }

    override fun sendEvent(event: FirebaseCrashlyticsEvent) {
        event.log?.also { log(it) }
        // A value of an unsupported type makes setCustomKeys throw, so the exception below is then
        // never recorded.
        event.customKeys?.forEach { (key, value) -> setCustomKeys(key, value) }
        setCustomKeys("KMP", "ANDROID")
        recordException(event.exception)
    }

    override fun setUserId(userId: String?) {
        instance.setUserId(userId ?: "")
    }

    override fun setCrashlyticsCollectionEnabled(enabled: Boolean) {
        // isEnabled starts false, so a first call with false never reaches the SDK.
        if (isEnabled != enabled) {
            isEnabled = enabled
            instance.setCrashlyticsCollectionEnabled(enabled)
        }
    }

    private fun log(message: String) {
        instance.log(message)
    }

    private fun recordException(throwable: Throwable) {
        instance.recordException(throwable)
    }

    private fun setCustomKeys(key: String, value: Any?) {
        when (value) {
            is String -> instance.setCustomKey(key, value)
            is Int -> instance.setCustomKey(key, value)
            is Long -> instance.setCustomKey(key, value)
            is Double -> instance.setCustomKey(key, value)
            is Float -> instance.setCustomKey(key, value)
            is Boolean -> instance.setCustomKey(key, value)
            else -> throw IllegalArgumentException("value type:[$value] isn't supported!")
        }
    }
}
