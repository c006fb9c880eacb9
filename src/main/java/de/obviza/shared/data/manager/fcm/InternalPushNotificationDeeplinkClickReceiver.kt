/*
 * Opens the marketing deep link of a tapped push notification. onReceive reads the notification,
 * serialized as JSON, from the notificationInfoJsonArg extra. It takes the deepLink extra that the
 * push handler copied from the message data and passes it to the IntentProvider obtained from
 * Koin. If the JSON or the deepLink is missing, it does nothing.
 */
package de.obviza.shared.data.manager.fcm

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import de.obviza.shared.core.di.provider._DiInjectorCore
import de.obviza.shared.domain.model.common.bundle.deeplink.DeeplinkMarketingDataBundle
import de.obviza.shared.domain.util.IntentProvider
import de.obviza.shared.notifier.domain.model.NotificationInfo
import kotlinx.serialization.json.Json
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent

internal class InternalPushNotificationDeeplinkClickReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        val notificationInfoJson = intent?.getStringExtra("notificationInfoJsonArg")

        notificationInfoJson?.let {
            val notificationInfo = Json.decodeFromString<NotificationInfo>(it)
            notificationInfo.extras?.get("deepLink")?.let { deepLink ->
                // resolve the IntentProvider from the shared Koin scope
                val shared = _DiInjectorCore.shared as KoinComponent
                // Uses the component's own scope when it has one, otherwise Koin's root scope.
                val scope = if (shared is KoinScopeComponent) shared.scope else shared.getKoin().scopeRegistry.rootScope
                scope.get<IntentProvider>().openMarketingLink(
                    DeeplinkMarketingDataBundle(
                        deepLink,
                    )
                )
            }
        }
    }
}
