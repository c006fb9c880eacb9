/*
 * Handles the select action on a book by passing the nullable in-app id and user role to the shop
 * repository.
 */
package de.obviza.shared.domain.interactor.shop.common

import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.enums.UserRole
import de.obviza.shared.domain.repository.shop.ShopCommonRepository

class ShopCommonSelectBookActionGetInteractor(
    private val shopCommonRepository: ShopCommonRepository
)  {

    /**
     * Returns the general DataBundle type, unlike the buy action, which yields a basket summary
     * bundle.
     */
    suspend fun exec(inAppId: String?, userRole: UserRole?): Result<DataBundle> {
        return shopCommonRepository.handleSelectBook(inAppId, userRole)
    }
}
