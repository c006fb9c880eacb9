/*
 * Builds the heading texts for search results that come from a market other than the primary one.
 * toModel turns both country filter strings into CountryFilterCode values and looks up their
 * localized market names through ResourcesManager. It then picks the singular or plural title and
 * subtitle by the result count. The returned filter code comes from the secondary filter, which is
 * also the market the title names.
 */
package de.obviza.shared.data.mapper.shop

import de.obviza.shared.data.extension.enum_.getByCountryCode
import de.obviza.shared.domain.manager.ResourcesManager
import de.obviza.shared.domain.model.shop.ShopBookSetMarketMetaData
import de.obviza.shared.domain.model.shop.ShopCountryFilterModel
import de.obviza.shared.domain.res.TextRes

class ShopBookSetMarketMetadataMapper(
    private val resourceManager: ResourcesManager
) {
    fun toModel(resultsCount: Int, primaryCountryIdFilter: String, secondaryCountryIdFilter: String): ShopBookSetMarketMetaData {
        val primaryMarketName = getMarketNameFromCountryIdFilter(primaryCountryIdFilter)
        val secondaryMarketName = getMarketNameFromCountryIdFilter(secondaryCountryIdFilter)
        return ShopBookSetMarketMetaData(
            countryFilterCode = ShopCountryFilterModel.CountryFilterCode.getByCountryCode(secondaryCountryIdFilter),
            holderTitle = formTitle(resultsCount, secondaryMarketName),
            holderSubtitle = formSubtitle(
                resultsCount = resultsCount,
                primaryMarketName = primaryMarketName,
                secondaryMarketName = secondaryMarketName
            )
        )
    }

    /**
     * Maps the country code string to its CountryFilterCode and returns that code's marketName
     * resource as a localized string. What happens to an unknown code is decided by
     * getByCountryCode.
     */
    private fun getMarketNameFromCountryIdFilter(countryIdFilterCode: String): String {
        val countryFilterCode = ShopCountryFilterModel.CountryFilterCode.getByCountryCode(countryIdFilterCode)
        val marketStringRes =  countryFilterCode.marketName
        return resourceManager.getString(marketStringRes)
    }

    /**
     * Only a count of exactly 1 picks the singular text. Zero and every other value use the plural
     * text with the count as a string, for example 3 gives "3".
     */
    private fun formTitle(resultsCount: Int, secondaryMarketName: String): TextRes {
        return if (resultsCount == 1) {
            TextRes.ShopBooksSearchBookAvailableFromAnotherMarketHolderTitleOne(
                secondaryMarketName = secondaryMarketName
            )
        } else {
            TextRes.ShopBooksSearchBookAvailableFromAnotherMarketHolderTitleOther(
                resultsCount = resultsCount.toString(),
                secondaryMarketName = secondaryMarketName
            )
        }
    }

    /**
     * Uses the same singular and plural split as formTitle, but the subtitle names both the
     * primary and the secondary market.
     */
    private fun formSubtitle(resultsCount: Int, primaryMarketName: String, secondaryMarketName: String): TextRes {
        return if (resultsCount == 1) {
            TextRes.ShopBooksSearchBookAvailableFromAnotherMarketHolderSubtitleOne(
                primaryMarketName = primaryMarketName,
                secondaryMarketName = secondaryMarketName
            )
        } else {
            TextRes.ShopBooksSearchBookAvailableFromAnotherMarketHolderSubtitleOther(
                primaryMarketName = primaryMarketName,
                resultsCount = resultsCount.toString(),
                secondaryMarketName = secondaryMarketName
            )
        }
    }

}
