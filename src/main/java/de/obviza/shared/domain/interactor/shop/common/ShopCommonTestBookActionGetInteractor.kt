/*
 * Asks the repository to handle a test booking for one in-app id and passes its Result back
 * unchanged.
 */
package de.obviza.shared.domain.interactor.shop.common

import de.obviza.shared.domain.model.common.bundle.MessageInfoDataBundle
import de.obviza.shared.domain.repository.shop.ShopCommonRepository

class ShopCommonTestBookActionGetInteractor(private val shopCommonRepository: ShopCommonRepository) {

    /**
     * No mapping or error handling happens here, so callers see exactly what handleTestBook
     * returns.
     */
    suspend fun exec(inAppId: String): Result<MessageInfoDataBundle> {
        return shopCommonRepository.handleTestBook(inAppId)
    }
}
