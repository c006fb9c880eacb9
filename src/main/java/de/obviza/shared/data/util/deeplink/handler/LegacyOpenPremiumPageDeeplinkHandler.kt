/*
 * Answers a legacy premium-page link with a sign-in message for a signed-out user and with a
 * not-supported message otherwise; the premiumId value is never read.
 */
package de.obviza.shared.data.util.deeplink.handler

import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.common.bundle.deeplink.LegacyNotSupportedMessageInfoDataBundle
import de.obviza.shared.domain.model.common.bundle.deeplink.UserNotSignedMessageInfoDataBundle
import de.obviza.shared.domain.util.deeplink.DeeplinkHandler
import de.obviza.shared.domain.util.deeplink.LinkDataInfo

/**
 * Handle legacy links like: `index.php?upgradeSubscriptionPage=yes&premiumId=2`
 */
internal class LegacyOpenPremiumPageDeeplinkHandler(
    private val appSettingsManager: AppSettingsManager,
) : DeeplinkHandler {

    /**
     * Only premiumId is required; upgradeSubscriptionPage from the example link is not checked.
     */
    override fun hasRequiredParams(params: Map<String, String>): Boolean =
        params.containsKey("premiumId")

    override suspend fun exec(
        linkDataInfo: LinkDataInfo,
        completion: (bundle: DataBundle?) -> Unit
    ) {
        // A null currentUserId is the only sign-in test made here.
        if (appSettingsManager.currentUserId == null) {
            // show message to sign in
            completion(UserNotSignedMessageInfoDataBundle())
        } else {
            completion(LegacyNotSupportedMessageInfoDataBundle())
        }
    }
}
