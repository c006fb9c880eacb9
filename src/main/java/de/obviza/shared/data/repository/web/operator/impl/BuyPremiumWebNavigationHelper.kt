/*
 * Maps a subscription purchase URL to a packages-and-prices bundle and returns null for any other
 * URL, so callers can move on to other helpers. HttpQueryParamProvider's query map drives the
 * article checks, while demo and parent-redirect pages are excluded by plain substring matches on
 * the whole URL.
 */
package de.obviza.shared.data.repository.web.operator.impl

import de.obviza.shared.data.repository.web.operator.WebNavigationHelper
import de.obviza.shared.data.util.HttpQueryParamProvider
import de.obviza.shared.domain.model.basket.bundle.PackagesAndPricesDataBundle
import de.obviza.shared.domain.model.common.bundle.DataBundle

class BuyPremiumWebNavigationHelper(
    private val httpQueryParamProvider: HttpQueryParamProvider
) : WebNavigationHelper {
    override suspend fun getDataBundleOrNull(url: String): DataBundle? {
        val queryMap = httpQueryParamProvider.parseUrlQueryParams(url)
        val isSubscription = queryMap[ARTICLE_TYPE_PARAM] == ARTICLE_TYPE_SUBSCRIPTION
        // Either ArticleID or inappId is enough, but the type must be subscription; for example
        // ?ArticleID=7&articleType=subscription passes.
        val isAppContainInAppArticle =
            (queryMap.containsKey(ARTICLE_ID_URL_PARAM) || queryMap.containsKey(IN_APP_ID_PARAM)) && isSubscription
        val isSamePage = url.contains(DEMO_CONTENT) || url.contains(PARENT_REDIRECT_PATH_PART)

        // Demo content and parent redirect pages produce no bundle.
        return if (isAppContainInAppArticle && !isSamePage) {
            // The inappId can be absent here when only ArticleID matched, because the check above
            // does not require it.
            PackagesAndPricesDataBundle(queryMap[IN_APP_ID_PARAM])
        } else {
            null
        }
    }

    companion object {
        private const val DEMO_CONTENT = "get-demo-content"
        private const val PARENT_REDIRECT_PATH_PART = "redirect-register"
        private const val ARTICLE_ID_URL_PARAM = "ArticleID"
        private const val ARTICLE_TYPE_PARAM = "articleType"
        private const val ARTICLE_TYPE_SUBSCRIPTION = "subscription"
        private const val IN_APP_ID_PARAM = "inappId"
    }
}
