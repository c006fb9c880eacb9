/*
 * Stores the referral id from a legacy rid link in app settings and completes without a bundle.
 */
package de.obviza.shared.data.util.deeplink.handler

import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.util.deeplink.DeeplinkHandler
import de.obviza.shared.domain.util.deeplink.LinkDataInfo

/**
 * Handle legacy links like: `premium?rid=52726`
 */
internal class LegacyReferralDeeplinkHandler(
    private val appSettingsManager: AppSettingsManager,
) : DeeplinkHandler {

    override fun hasRequiredParams(params: Map<String, String>): Boolean =
        params.containsKey("rid")

    override suspend fun exec(
        linkDataInfo: LinkDataInfo,
        completion: (bundle: DataBundle?) -> Unit
    ) {
        // hasRequiredParams ensures rid is present, but it is read as nullable here, so a call
        // made without that check passes null on.
        val rid: String? = linkDataInfo.params["rid"]

        appSettingsManager.setDeeplinkRecommendedBy(value = rid)

        // Null gives the caller nothing to show; storing the value is the link's only effect.
        completion(null)
    }
}
