/*
 * Builds a share bundle for the GDPR parent-information page by handing the link parameter to the
 * lazily resolved DeeplinkShareManager. Every exception inside runCatching becomes null, including
 * a missing link parameter and a failure inside the share manager. So the caller sees the same
 * null for a non-matching URL and for a broken one.
 */
package de.obviza.shared.data.repository.web.operator.impl

import de.obviza.shared.data.repository.web.operator.WebNavigationHelper
import de.obviza.shared.data.util.HttpQueryParamProvider
import de.obviza.shared.domain.manager.deeplink.DeeplinkShareManager
import de.obviza.shared.domain.manager.deeplink.ShareDataBundle

/**
 * Web navigation helper for INFORM_PARENT_URL.
 */
class GDPRInformParentWebNavigationHelper(
    private val deeplinkShareManager: Lazy<DeeplinkShareManager>,
    private val httpQueryParamProvider: HttpQueryParamProvider
) : WebNavigationHelper {
    override suspend fun getDataBundleOrNull(url: String) = runCatching {
        if (!url.contains(INFORM_PARENT_URL)) {
            return@runCatching null
        }

        val queryMap = httpQueryParamProvider.parseUrlQueryParams(url)
        val publicLink = queryMap["link"] ?: throw IllegalArgumentException(
            "Url $url is INFORM_PARENT_URL and must contain parameter \"link\""
        )

        // Reading value resolves the manager here, so it is created only once a matching URL
        // arrives.
        deeplinkShareManager.value.getBundleForShare(
            ShareDataBundle.InformParentsLinkGDPR(publicLink)
        )
    }.getOrNull()

    companion object {
        private const val BASE_URL = "www.vocab-app.example"
        private const val INFORM_PARENT_URL =
            "$BASE_URL/pxp/popup/gdpr-reprofile/inform-parent.html?share=true"
    }
}
