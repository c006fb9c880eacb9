/*
 * Holds one shop country filter option: display title and code texts plus an enum value limited to
 * Germany or Austria, each with its market-name text.
 */
package de.obviza.shared.domain.model.shop

import de.obviza.shared.domain.res.TextRes

data class ShopCountryFilterModel(
    val title: TextRes,
    val code: TextRes,
    val codeValue: CountryFilterCode,
) {
    /**
     * This enum value defines the allowed values of the country filter.
     */
    enum class CountryFilterCode(val code: String, val marketName: TextRes) {
        DE(
            code = "DE",
            marketName = TextRes.ShopBooksSearchBookAvailableFromAnotherMarketHolderMarketItemGermany
        ),
        AT(
            code = "AT",
            marketName = TextRes.ShopBooksSearchBookAvailableFromAnotherMarketHolderMarketItemAustria
        ),
        ;

        /**
         * Returns the code string, so interpolating AT yields "AT".
         */
        override fun toString(): String {
            return code
        }

        companion object
    }
}
