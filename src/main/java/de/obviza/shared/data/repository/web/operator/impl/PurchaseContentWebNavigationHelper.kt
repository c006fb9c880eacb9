/*
 * Turns a content-article purchase URL into a basket summary bundle that carries its inappId and
 * no coupon; other URLs give null. It mirrors BuyPremiumWebNavigationHelper but requires
 * articleType=content and specifically inappId.
 */
package de.obviza.shared.data.repository.web.operator.impl

import de.obviza.shared.data.repository.web.operator.WebNavigationHelper
import de.obviza.shared.data.util.HttpQueryParamProvider
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.shop.bundle.BasketSummaryDataBundle

class PurchaseContentWebNavigationHelper(
    private val httpQueryParamProvider: HttpQueryParamProvider
) : WebNavigationHelper {
    override suspend fun getDataBundleOrNull(url: String): DataBundle? {
        val urlQueryParams = httpQueryParamProvider.parseUrlQueryParams(url)
        val isContent = urlQueryParams[ARTICLE_TYPE_PARAM] == ARTICLE_TYPE_CONTENT
        // Both inappId and articleType=content are required; for example
        // ?inappId=9&articleType=content qualifies, while the same URL with
        // articleType=subscription does not.
        val isURLContain = urlQueryParams.containsKey(IN_APP_ID_URL_PARAM) && isContent
        val isSamePage = url.contains(DEMO_CONTENT) || url.contains(PARENT_REDIRECT_PATH_PART)

        // Demo content and parent redirect pages produce no bundle.
        return when {
            isURLContain && !isSamePage -> BasketSummaryDataBundle(
                inAppId = urlQueryParams[IN_APP_ID_URL_PARAM]
                    ?: throw IllegalArgumentException("$IN_APP_ID_URL_PARAM is missed. url->[$url]"),
                coupon = null,
                false
            )

            else -> null
        }
    }

    companion object {
        private const val DEMO_CONTENT = "get-demo-content"
        private const val IN_APP_ID_URL_PARAM = "inappId"
        private const val ARTICLE_TYPE_PARAM = "articleType"
        private const val ARTICLE_TYPE_CONTENT = "content"
        private const val PARENT_REDIRECT_PATH_PART = "redirect-register"
    }
}
