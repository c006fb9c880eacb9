/*
 * Reserves books identified by their ISBNs for a possibly null user role. The work is delegated to
 * the shop repository, whose message bundle Result is returned unchanged.
 */
package de.obviza.shared.domain.interactor.shop.common

import de.obviza.shared.domain.model.common.bundle.MessageInfoDataBundle
import de.obviza.shared.domain.model.enums.UserRole
import de.obviza.shared.domain.repository.shop.ShopCommonRepository

class ShopCommonReserveNowBookSetInteractor(
    private val shopCommonRepository: ShopCommonRepository
) {

    suspend fun exec(
        isbns: List<String>,
        userRole: UserRole?
    ): Result<MessageInfoDataBundle> {

        // An empty ISBN list is passed on unchecked.
        return shopCommonRepository.handleReserveNowBook(isbns, userRole)
    }

}
