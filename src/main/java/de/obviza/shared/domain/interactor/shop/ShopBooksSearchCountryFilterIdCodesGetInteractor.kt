/*
 * Asks the shared shop repository for the country filter codes of one country code id, returned as
 * a pair of one code and a list of codes.
 */
package de.obviza.shared.domain.interactor.shop

import de.obviza.shared.domain.model.shop.ShopCountryFilterModel
import de.obviza.shared.domain.repository.shop.ShopCommonRepository

class ShopBooksSearchCountryFilterIdCodesGetInteractor(
    private val shopCommonRepository: ShopCommonRepository,
) {
    suspend fun exec(
        countryCodeId: String
    ): Result<Pair<ShopCountryFilterModel.CountryFilterCode, List<ShopCountryFilterModel.CountryFilterCode>>> {
        return shopCommonRepository.getCountryFilterCodes(
            countryCodeId
        )
    }
}
