/*
 * Turns a share-app web URL into a navigation data bundle. It reads the query parameters, decodes
 * the link and first name, checks the raw URL for the share marker and the absence of the parent
 * redirect path, then asks the lazily resolved share manager for the bundle. A failed check or any
 * thrown exception gives null.
 */
package de.obviza.shared.data.repository.web.operator.impl

import de.obviza.shared.data.repository.web.operator.WebNavigationHelper
import de.obviza.shared.data.util.HttpQueryParamProvider
import de.obviza.shared.domain.manager.deeplink.DeeplinkShareManager
import de.obviza.shared.domain.manager.deeplink.ShareDataBundle
import de.obviza.shared.domain.model.common.bundle.DataBundle
import io.ktor.http.decodeURLPart
import kotlin.Lazy

/**
 * Builds the share data bundle from a share-app web URL, or returns null if the URL does not match.
 */
class ShareAppWebNavigationHelper(
    private val httpQueryParamProvider: HttpQueryParamProvider,
    private val deeplinkShareManager: Lazy<DeeplinkShareManager>
) : WebNavigationHelper {

    override suspend fun getDataBundleOrNull(url: String): DataBundle? {
        // Exceptions from parsing, decoding or the share manager are caught here and turned into
        // null by getOrNull.
        return runCatching {
            val queryParams = httpQueryParamProvider.parseUrlQueryParams(url)

            // runCatching is inline, so this return null leaves getDataBundleOrNull directly.
            val link = queryParams[LINK_URL_PARAM]?.decodeURLPart()
                ?: return null

            val firstName = queryParams[FIRST_NAME_URL_PARAM]?.decodeURLPart()
                ?: return null

            // These checks look at the whole URL string, so a matching word anywhere in it,
            // including in query values, counts.
            if (
                !url.contains(OPERATION_TYPE)
                || url.contains(PARENT_REDIRECT_URL_PATH_PART)
                || !queryParams.containsKey(LINK_URL_PARAM)
            ) {
                null
            } else {
                // The Lazy is resolved only here, so the share manager is created only for URLs
                // that pass every check.
                deeplinkShareManager.value.getBundleForShare(
                    ShareDataBundle.AppForChildDataBundle(link, firstName)
                )
            }
        }.getOrNull()
    }

    companion object {
        private const val LINK_URL_PARAM = "link"
        private const val FIRST_NAME_URL_PARAM = "firstname"
        private const val OPERATION_TYPE = "share"
        private const val PARENT_REDIRECT_URL_PATH_PART = "redirect-register"
    }
}
