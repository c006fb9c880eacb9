/*
 * Fetches subscription status and upgrade-discount pricing from the user API, passing the flag
 * through unchanged and unwrapping the response with content() before returning it.
 */
package de.obviza.shared.data.data_manager.basket

import de.obviza.shared.data.net.user.api.UserApi
import de.obviza.shared.data.net.user.dto.response.SubscriptionBundlePriceContent

class PackagesUpgradeRemoteDataManager(
    private val userApi: UserApi
) {

    suspend fun getSubscriptionsStatusAndUpgradeDiscount(forContentPurchase: Boolean): SubscriptionBundlePriceContent {
        return userApi.getSubscriptionsUpgradeDiscount(forContentPurchase).content()
    }

}
