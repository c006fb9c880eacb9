/*
 * Fetches a primary country filter code plus a list of secondary codes from the shop common
 * repository as a Result; it takes no input and always passes emptyString() to the repository.
 */
package de.obviza.shared.domain.interactor.shop

import de.obviza.shared.domain.extension.emptyString
import de.obviza.shared.domain.model.shop.ShopCountryFilterModel
import de.obviza.shared.domain.repository.shop.ShopCommonRepository

class ShopBarcodeScannerCountryFilterIdCodeGetInteractor(
    private val shopCommonRepository: ShopCommonRepository
) {

    suspend fun exec(): Result<Pair<ShopCountryFilterModel.CountryFilterCode, List<ShopCountryFilterModel.CountryFilterCode>>> =
        shopCommonRepository.getCountryFilterCodes(emptyString())
}
