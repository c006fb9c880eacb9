/*
 * Turns a deeplink that has an openIn parameter into a bundle for its decoded link and hands it to
 * the completion callback: a value of "browser" gives an external browser bundle, and any other
 * value gives a local browser bundle with an empty map.
 */
package de.obviza.shared.data.util.deeplink.handler

import de.obviza.shared.domain.exception.DeeplinkParameterMissedException
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.common.bundle.ExternalWebBrowserDataBundle
import de.obviza.shared.domain.model.common.bundle.LocalWebBrowserDataBundle
import de.obviza.shared.domain.util.deeplink.DeeplinkHandler
import de.obviza.shared.domain.util.deeplink.LinkDataInfo

class LegacyMarketingWebUrlDeeplinkHandler : DeeplinkHandler {

    /**
     * Only the presence of the key is checked, so any value passes.
     */
    override fun hasRequiredParams(params: Map<String, String>): Boolean {
        return params.contains("openIn")
    }

    override suspend fun exec(linkDataInfo: LinkDataInfo, completion: (DataBundle?) -> Unit) {
        // If openIn is missing, DeeplinkParameterMissedException is thrown with this class's
        // simple name (or the bracketed fallback), and the completion is never invoked.
        completion.invoke(
            when (linkDataInfo.params["openIn"] ?: throw DeeplinkParameterMissedException(
                this::class.simpleName ?: "[DeeplinkHandler]",
                "openIn"
            )) {
                "browser" -> ExternalWebBrowserDataBundle(linkDataInfo.decodedLink)
                else -> LocalWebBrowserDataBundle(linkDataInfo.decodedLink, mapOf())
            }
        )
    }
}
