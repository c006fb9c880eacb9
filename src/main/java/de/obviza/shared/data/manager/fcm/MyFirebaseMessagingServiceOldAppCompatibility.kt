/*
 * Lets a message received elsewhere enter the shared messaging flow: onMessageReceived looks up
 * FirebaseCloudMessagingManager in Koin and hands it the title, body and data, tagged as a PUSH
 * notification.
 */
package de.obviza.shared.data.manager.fcm

import de.obviza.shared.core.di.provider._DiInjectorCore
import de.obviza.shared.fcm.domain.manager.FirebaseCloudMessagingManager
import de.obviza.shared.fcm.domain.manager.FirebaseCloudMessagingManager.NotificationType
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent

class MyFirebaseMessagingServiceOldAppCompatibility {

    @Suppress("unused")
    fun onMessageReceived(title: String?, body: String?, data: Map<String, String>) {
        // resolve the messaging manager from the shared Koin scope
        val shared = _DiInjectorCore.shared as KoinComponent
        // This is the same lookup as in the deep link receiver: the component's own scope if it
        // has one, otherwise the root scope.
        val scope = if (shared is KoinScopeComponent) shared.scope else shared.getKoin().scopeRegistry.rootScope
        scope.get<FirebaseCloudMessagingManager>()
            .onPushNotificationReceived(
                type = NotificationType.PUSH,
                title = title,
                body = body,
                data = data,
            )
    }
}
