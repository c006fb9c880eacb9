/*
 * Fetches the onboarding create-account data bundle used by the skip action by handing the call
 * straight to the shop repository, with null as the second argument.
 */
package de.obviza.shared.domain.interactor.shop.common

import de.obviza.shared.domain.model.enums.UserRole
import de.obviza.shared.domain.model.onboarding.bundle.OnboardingCreateAccountDataBundle
import de.obviza.shared.domain.repository.shop.ShopCommonRepository

/*
    fetch all the required data for the skip action
*/
class ShopCommonSkipBookActionGetInteractor (
    private val shopCommonRepository: ShopCommonRepository
) {
    /**
     * The nullable role is forwarded as given, and the repository's Result is returned unchanged.
     */
    suspend fun exec(userRole: UserRole?) : Result<OnboardingCreateAccountDataBundle> =
        shopCommonRepository.getOnboardingCreateAccountDataBundle(userRole, null)
}
