/*
 * Starts the buy action for a book by asking the shop repository for the basket summary data that
 * belongs to a possibly null in-app id.
 */
package de.obviza.shared.domain.interactor.shop.common

import de.obviza.shared.domain.model.shop.bundle.BasketSummaryDataBundle
import de.obviza.shared.domain.repository.shop.ShopCommonRepository

class ShopCommonBuyBookActionGetInteractor(
    private val shopCommonRepository: ShopCommonRepository
)  {

    suspend fun exec(inAppId: String?): Result<BasketSummaryDataBundle> {
        // The second argument is always false on this path.
        return shopCommonRepository.getBasketSummaryDataBundle(
            inAppId,
            false
        )
    }
}
