/*
 * Recognises basket URLs for service articles and turns their inappId into a packages-and-prices
 * bundle; any other URL yields null. WebContentOperator tries it before the other helpers that
 * also read inappId.
 */
package de.obviza.shared.data.repository.web.operator.impl

import de.obviza.shared.data.repository.web.operator.WebNavigationHelper
import de.obviza.shared.data.util.HttpQueryParamProvider
import de.obviza.shared.domain.model.basket.bundle.PackagesAndPricesDataBundle
import de.obviza.shared.domain.model.common.bundle.DataBundle

import io.ktor.http.decodeURLPart

/**
 * Web navigation helper for PackagesAndPricesDataBundle of service articles in the basket.
 */
class GTBuyPremiumWebNavigationHelper(
    private val httpQueryParamProvider: HttpQueryParamProvider
) : WebNavigationHelper {
    override suspend fun getDataBundleOrNull(url: String): DataBundle? {
        // Decoding first lets percent-encoded paths and query parts match BASKET_URL_PATH and the
        // parameter names; the decoded string shadows the argument.
        val url = url.decodeURLPart()
        val queryMap = httpQueryParamProvider.parseUrlQueryParams(url)
        val isService = queryMap[ARTICLE_TYPE_PARAM] == ARTICLE_TYPE_SERVICE

        return if (
            url.contains(BASKET_URL_PATH) &&
            queryMap.containsKey(IN_APP_ID_PARAM) && isService
        ) {
            // For example, .../classic/shop/basket.html?inappId=42&articleType=service yields
            // PackagesAndPricesDataBundle("42").
            queryMap[IN_APP_ID_PARAM]
                ?.let {
                    PackagesAndPricesDataBundle(it)
                } ?: throw IllegalArgumentException("$IN_APP_ID_PARAM is missed. url->[$url]")
        } else {
            null
        }
    }

    companion object {
        private const val BASKET_URL_PATH = "classic/shop/basket.html"
        private const val ARTICLE_TYPE_PARAM = "articleType"
        private const val ARTICLE_TYPE_SERVICE = "service"
        private const val IN_APP_ID_PARAM = "inappId"
    }
}
