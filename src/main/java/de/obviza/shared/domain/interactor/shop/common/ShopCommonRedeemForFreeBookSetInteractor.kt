/*
 * Redeems a book set for free through the shop repository, using a possibly null in-app id. It
 * returns the repository's message bundle Result unchanged.
 */
package de.obviza.shared.domain.interactor.shop.common

import de.obviza.shared.domain.model.common.bundle.MessageInfoDataBundle
import de.obviza.shared.domain.repository.shop.ShopCommonRepository

class ShopCommonRedeemForFreeBookSetInteractor(
    private val shopCommonRepository: ShopCommonRepository
) {

    suspend fun exec(
        inAppId: String?
    ): Result<MessageInfoDataBundle> {

        return shopCommonRepository.redeemBookForFree(inAppId)
    }

}
