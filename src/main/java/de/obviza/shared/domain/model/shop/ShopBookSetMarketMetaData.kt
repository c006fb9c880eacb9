/*
 * Pairs a country filter code with title and subtitle text resources.
 */
package de.obviza.shared.domain.model.shop

import de.obviza.shared.domain.res.TextRes

data class ShopBookSetMarketMetaData(
    val countryFilterCode: ShopCountryFilterModel.CountryFilterCode,
    val holderTitle: TextRes,
    val holderSubtitle: TextRes
)
