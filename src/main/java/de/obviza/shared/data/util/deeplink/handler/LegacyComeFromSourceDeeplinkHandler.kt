/*
 * Records campaign attribution from utm parameters. It sends utm_source, utm_medium and
 * utm_campaign as one Amplitude identity event, and saves utm_source as the deeplink origin. It
 * always completes with null, so no screen opens from it.
 */
package de.obviza.shared.data.util.deeplink.handler

import de.obviza.shared.analytics.domain.event.AmplitudeAnalyticsEvent
import de.obviza.shared.analytics.domain.manager.AnalyticsManager
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.util.deeplink.DeeplinkHandler
import de.obviza.shared.domain.util.deeplink.LinkDataInfo

class LegacyComeFromSourceDeeplinkHandler(
    private val analyticsManager: AnalyticsManager,
    private val appSettingsManager: AppSettingsManager,
) : DeeplinkHandler {
    override fun hasRequiredParams(params: Map<String, String>): Boolean {
        // Either source or campaign is enough. Medium alone does not match, even though it is
        // still sent below.
        return params.containsKey(UTM_SOURCE) || params.containsKey(UTM_CAMPAIGN)
    }

    override suspend fun exec(linkDataInfo: LinkDataInfo, completion: ((DataBundle?) -> Unit)) {
        val params = linkDataInfo.params
        // Missing parameters stay in the map as null values, so the event always carries all three
        // keys.
        val sourceParams = mapOf<String, String?>(
            UTM_SOURCE to params[UTM_SOURCE],
            UTM_MEDIUM to params[UTM_MEDIUM],
            UTM_CAMPAIGN to params[UTM_CAMPAIGN],
        )
        analyticsManager.sendEvent(
            AmplitudeAnalyticsEvent.Identity(
                params = sourceParams
            )
        )

        // Only the source is saved; a link with just utm_campaign leaves the stored origin
        // unchanged.
        params[UTM_SOURCE]?.let {
            appSettingsManager.setDeeplinkCameFrom(it)
        }

        completion(null)
    }

    companion object {
        const val UTM_SOURCE = "utm_source"
        const val UTM_CAMPAIGN = "utm_campaign"
        const val UTM_MEDIUM = "utm_medium"
    }
}
