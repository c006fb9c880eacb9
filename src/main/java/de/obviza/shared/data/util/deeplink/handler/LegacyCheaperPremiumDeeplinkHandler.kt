/*
 * Matches coupon links that carry an in-app id but no book id. It never passes null to completion:
 * a user who is not signed in gets the not-signed-in message, and a signed-in user gets the
 * legacy-not-supported message. The coupon value itself is never read.
 */
package de.obviza.shared.data.util.deeplink.handler

import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.common.bundle.deeplink.LegacyNotSupportedMessageInfoDataBundle
import de.obviza.shared.domain.model.common.bundle.deeplink.UserNotSignedMessageInfoDataBundle
import de.obviza.shared.domain.util.deeplink.DeeplinkHandler
import de.obviza.shared.domain.util.deeplink.LinkDataInfo

class LegacyCheaperPremiumDeeplinkHandler(
    private val appSettingsManager: AppSettingsManager,
) : DeeplinkHandler {

    /**
     * A link with coupon, inappid and bookid is rejected, so only the two-parameter form reaches
     * this handler.
     */
    override fun hasRequiredParams(params: Map<String, String>): Boolean {
        return params.containsKey(COUPON) && params.containsKey(INAPPID)
                && !params.containsKey(BOOKID)
    }

    override suspend fun exec(linkDataInfo: LinkDataInfo, completion: ((DataBundle?) -> Unit)) {
        val userId = appSettingsManager.getCurrentUserId()

        when {
            userId == null -> completion(UserNotSignedMessageInfoDataBundle())
            else -> completion(LegacyNotSupportedMessageInfoDataBundle())
        }
    }

    companion object {
        const val COUPON = "coupon"
        const val INAPPID = "inappid"
        const val BOOKID = "bookid"
    }
}
