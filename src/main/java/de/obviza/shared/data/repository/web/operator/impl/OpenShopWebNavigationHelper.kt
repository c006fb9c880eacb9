package de.obviza.shared.data.repository.web.operator.impl

import de.obviza.shared.data.repository.web.operator.WebNavigationHelper
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.shop.bundle.ShopBooksSearchDataBundle

class OpenShopWebNavigationHelper : WebNavigationHelper {
    override suspend fun getDataBundleOrNull(url: String): DataBundle? {
        return when {
            // check non demo content usages and wizard mode
            (url.contains(SHOP_DESTINATION) || url.contains(SEARCH_DESTINATION)) &&
                    !url.contains(DEMO_CONTENT) &&
                    !url.contains(SHOP_PARENT_MODE) -> {
                // No part of the URL is passed on; every field of the bundle is null.
                ShopBooksSearchDataBundle(null, null, null, null, null)
            }

            // Darwin events
            url.contains(DARWIN_DESTINATION) -> {
                ShopBooksSearchDataBundle(null, null, null, null, null)
            }

            else -> null
        }
    }

    companion object {
        private const val SHOP_DESTINATION = "/classic/shop/"
        private const val SEARCH_DESTINATION = "/classic/search/"
        private const val DARWIN_DESTINATION = "inapp://shop"
        /**
         * This is broader than the get-demo-content string used by the purchase helpers.
         */
        private const val DEMO_CONTENT = "demo-content"
        private const val SHOP_PARENT_MODE = "wizardMode"
    }
}
