/*
 * Maps a premiumNormal deeplink to the packages-and-prices bundle. The sign-in check runs first,
 * so a user who is not signed in gets the not-signed-in message even when the flag is false.
 */
package de.obviza.shared.data.util.deeplink.handler

import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.model.basket.bundle.PackagesAndPricesDataBundle
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.common.bundle.deeplink.UserNotSignedMessageInfoDataBundle
import de.obviza.shared.domain.util.deeplink.DeeplinkHandler
import de.obviza.shared.domain.util.deeplink.LinkDataInfo

class LegacyBuyPremiumDeeplinkHandler(
    private val appSettingsManager: AppSettingsManager,
) : DeeplinkHandler {

    override fun hasRequiredParams(params: Map<String, String>): Boolean {
        return params.containsKey(PREMIUM_NORMAL)
    }

    override suspend fun exec(linkDataInfo: LinkDataInfo, completion: ((DataBundle?) -> Unit)) {
        val userId = appSettingsManager.getCurrentUserId()
        val isPremiumNormal = linkDataInfo.params[PREMIUM_NORMAL] ?: "false"

        // Example: no user and premiumNormal=false gives UserNotSignedMessageInfoDataBundle. A
        // signed-in user with premiumNormal=TRUE gives PackagesAndPricesDataBundle. Any other
        // value gives null.
        when {
            userId == null -> completion(UserNotSignedMessageInfoDataBundle())
            isPremiumNormal.toBoolean() -> completion(PackagesAndPricesDataBundle(null))
            else -> completion(null)
        }
    }

    companion object {
        const val PREMIUM_NORMAL = "premiumNormal"
    }
}
