/*
 * Fetches the parent info message for a possibly null user role by delegating straight to the
 * search data store; unlike its siblings, exec does not suspend.
 */
package de.obviza.shared.domain.interactor.shop

import de.obviza.shared.domain.data_store.shop.ShopBooksSearchDataStore
import de.obviza.shared.domain.model.enums.UserRole

class ShopBooksSearchParentInfoMessageGetInteractor(
    private val shopBookSearchDataStore: ShopBooksSearchDataStore
) {

    fun exec(
        userRole: UserRole?
    ) = shopBookSearchDataStore.getParentInfoMessage(userRole)
}
