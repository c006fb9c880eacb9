package de.obviza.shared.data.util.deeplink.handler

import de.obviza.shared.analytics.domain.manager.AnalyticsManager
import de.obviza.shared.data.analytics.event.amplitude.AmplitudeEventProvider
import de.obviza.shared.data.data_manager.user.UserDataManager
import de.obviza.shared.domain.manager.deeplink.DeeplinkManager
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.common.bundle.ExternalWebBrowserDataBundle
import de.obviza.shared.domain.model.common.bundle.deeplink.UserNotSignedMessageInfoDataBundle
import de.obviza.shared.domain.model.settings.bundle.WebContentDataBundle
import de.obviza.shared.domain.res.TextRes
import de.obviza.shared.domain.util.deeplink.DeeplinkHandler
import de.obviza.shared.domain.util.deeplink.LinkDataInfo

/**
 * This handler processes specific marketing URLs within a deep link, determines the appropriate action based on the
 * URL and its parameters, and triggers the corresponding data or event.
 */
internal class MarketingWebUrlDeeplinkHandler(
    private val appSettingsManager: AppSettingsManager,
    private val userDataManager: UserDataManager,
    private val analyticsManager: AnalyticsManager,
    private val amplitudeEventProvider: AmplitudeEventProvider,
) : DeeplinkHandler {
    override fun hasRequiredParams(params: Map<String, String>): Boolean {
        return params.containsKey("from_kmp_marketing")
    }

    override suspend fun exec(linkDataInfo: LinkDataInfo, completion: (DataBundle?) -> Unit) {
        val params = linkDataInfo.params
        val openIn = params["openIn"]

        // The page is opened with the user's session, so a signed-out user gets the sign-in
        // message instead.
        if (openIn != null && appSettingsManager.currentUserId == null) {
            completion(UserNotSignedMessageInfoDataBundle())
            return
        }

        val webUrl = if (params["openIn"] != null) {
            val url = DeeplinkManager.decodeFromMarketingLink(linkDataInfo.decodedLink)
            val sessionId = userDataManager.getJossoSessionId(appSettingsManager.requireCurrentUserId())
            "$url&JossoSessionId=$sessionId"
        } else {
            DeeplinkManager.decodeFromMarketingLink(linkDataInfo.decodedLink)
        }

        val opensInBrowser = openIn == "browser"

        // Track an event once a user clicks on marketing notification or marketing link.
        trackAnalyticsEvent()

        val dataBundle = if (openIn != null) {
            if (opensInBrowser) {
                ExternalWebBrowserDataBundle(webUrl)
            } else {
                WebContentDataBundle(title = TextRes.empty, url = webUrl)
            }
        } else {
            ExternalWebBrowserDataBundle(webUrl)
        }

        completion.invoke(dataBundle)
    }

    /**
     * Logs an analytics event once a user clicks on marketing content or link.
     */
    private fun trackAnalyticsEvent() {
        analyticsManager.sendEvent(amplitudeEventProvider.getMarketingNotificationClickedEvent())
    }
}
