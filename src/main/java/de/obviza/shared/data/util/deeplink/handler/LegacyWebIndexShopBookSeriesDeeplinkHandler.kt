/*
 * Turns a legacy web shop link into a shop navigation bundle. hasRequiredParams matches when any
 * parameter key contains the classic web path, and exec derives a book-set URL from the decoded
 * link, fetches its metadata from ShopRemoteDataManager and completes with a search bundle, a
 * book-series bundle or null.
 */
package de.obviza.shared.data.util.deeplink.handler

import de.obviza.shared.data.data_manager.shop.ShopRemoteDataManager
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.shop.bundle.ShopBookSeriesDataBundle
import de.obviza.shared.domain.model.shop.bundle.ShopBooksSearchDataBundle
import de.obviza.shared.domain.util.deeplink.DeeplinkHandler
import de.obviza.shared.domain.util.deeplink.LinkDataInfo

class LegacyWebIndexShopBookSeriesDeeplinkHandler(
    private val shopRemoteDataManager: ShopRemoteDataManager
) : DeeplinkHandler {

    override fun hasRequiredParams(params: Map<String, String>): Boolean =
        params.any { it.key.contains("www.vocab-app.example/classic/") }

    override suspend fun exec(linkDataInfo: LinkDataInfo, completion: (DataBundle?) -> Unit) {
        // Drops the last path segment and keeps the trailing slash, so "a/b/c" becomes "a/b/"; a
        // link with no slash at all gets "/" appended to the whole string.
        val bookSetUrl = linkDataInfo.decodedLink.substringBeforeLast("/") + "/"
        val response = shopRemoteDataManager.searchBookSetMetadataByBookSetUrl(bookSetUrl = bookSetUrl)
        val searchFilter = response.meta.searchFilter
        // Null when the response data list is empty; only the series bundle uses it.
        val articlesCount = response.data.firstOrNull()?.articlesCount

        // A search filter in the response takes precedence over the plain book-series view.
        if (searchFilter != null) {
            // A targetGroupId that is not numeric gives a null schoolId instead of throwing;
            // userRole is left null.
            val dataBundle = ShopBooksSearchDataBundle(
                countryCodeId = searchFilter.shopId,
                languageId = searchFilter.subjectId,
                publisherId = searchFilter.publisherId,
                schoolId = searchFilter.targetGroupId?.toIntOrNull(),
                userRole = null
            )
            completion.invoke(dataBundle)

        } else if (bookSetUrl.isNotBlank()) {
            // No bookSetId is known here, so the series is identified by its URL alone.
            val dataBundle = ShopBookSeriesDataBundle(
                bookSetId = null,
                booksCount = articlesCount,
                bookSetUrl = bookSetUrl,
                countryIdFilter = null,
                userRole = null
            )
            completion.invoke(dataBundle)
        } else {
            completion(null)
        }
    }
}
