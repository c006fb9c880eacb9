package de.obviza.shared.data.util.deeplink.handler

import de.obviza.shared.analytics.domain.manager.AnalyticsManager
import de.obviza.shared.data.analytics.event.firebase.firebaseStartAppFromWebEvent
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.util.deeplink.DeeplinkHandler
import de.obviza.shared.domain.util.deeplink.LinkDataInfo

/**
 * Handler responsible for managing deeplinks for starting the application from the web.
 *
 * This handler processes specific deeplink parameters that indicate a user flow starting
 * from a web interface, performs necessary actions such as sending analytics events,
 * and invokes the provided completion callback with a null result.
 */
class LegacyStartFromWebDeeplinkHandler(
    private val analyticsManager: AnalyticsManager
) : DeeplinkHandler {
    override fun hasRequiredParams(params: Map<String, String>): Boolean {
        return params.containsKey("startFromWeb")
    }

    override suspend fun exec(linkDataInfo: LinkDataInfo, completion: (DataBundle?) -> Unit) {
        analyticsManager.sendEvent(firebaseStartAppFromWebEvent)
        completion.invoke(null)
    }
}
