/*
 * Handles the share-app destination. A signed-out user gets the not-signed message. A signed-in
 * user gets whatever bundle DeeplinkShareManager builds for an app-share event tied to that user.
 * The share manager is fetched from DiInjector only on the signed-in path.
 */
package de.obviza.shared.data.util.deeplink.handler.destination

import de.obviza.shared.di.provider.DiInjector
import de.obviza.shared.domain.manager.deeplink.DeeplinkShareManager
import de.obviza.shared.domain.manager.deeplink.ShareDataBundle
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.common.bundle.deeplink.UserNotSignedMessageInfoDataBundle
import de.obviza.shared.domain.util.deeplink.DeeplinkWithDestinationHandler
import de.obviza.shared.domain.util.deeplink.LinkDataInfo

class ShareAppDeeplinkWithDestinationHandler(
    private val appSettingsManager: AppSettingsManager,
) : DeeplinkWithDestinationHandler {

    override fun hasRequiredParams(params: Map<String, String>): Boolean {
        return params.containsKey("destination") && params["destination"] == "share-app"
    }

    override suspend fun exec(linkDataInfo: LinkDataInfo, function: (DataBundle?) -> Unit) {
        // The ID is captured once, so the else branch can pass a non-null userId without reading
        // settings again.
        val currentUserId = appSettingsManager.currentUserId
        if (currentUserId == null) {
            function.invoke(UserNotSignedMessageInfoDataBundle())
        } else {
            val deeplinkShareManager = DiInjector.inject<DeeplinkShareManager>()
            // The screen is always more_options, whatever the link parameters say. The returned
            // bundle goes straight to the callback.
            val shareMsgBundle = deeplinkShareManager.getBundleForShare(
                ShareDataBundle.AppClick(
                    userId = currentUserId,
                    screen = "more_options"
                )
            )
            function.invoke(shareMsgBundle)
        }
    }
}
