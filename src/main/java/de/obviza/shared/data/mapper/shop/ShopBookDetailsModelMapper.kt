/*
 * Builds the shop's book detail model from one detailed article response, and asks for a store
 * product only when a price has to be shown. toModel takes the first in-app id as the book's
 * purchase id. It fetches the products for all ids through productProvider and formats the chosen
 * product's price with the caller's currencyPriceFormatter. Private helpers turn the word count,
 * the audio flag, the ISBNs and the country-dependent school type and grade lists into display
 * text. The HTML description is converted by SharedHtmlSourceCreator, and no state is kept between
 * calls.
 */
package de.obviza.shared.data.mapper.shop

import de.obviza.shared.billing.domain.model.PurchaseInfo
import de.obviza.shared.data.net.app.dto.response.shop.ArticleDetailedInfo
import de.obviza.shared.data.util.SharedHtmlSourceCreator
import de.obviza.shared.domain.extension.emptyString
import de.obviza.shared.domain.model.shop.ShopBookDetailsModel
import de.obviza.shared.domain.model.shop.ShopCountryFilterModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes

class ShopBookDetailsModelMapper(
    private val sharedHtmlSourceCreator: SharedHtmlSourceCreator
) {

    suspend fun toModel(
        countryIdFilterCode: ShopCountryFilterModel.CountryFilterCode,
        dto: ArticleDetailedInfo,
        productProvider: suspend (inAppIds: List<String>) -> Map<String, PurchaseInfo.Product>,
        isNotInSelectMode: Boolean,
        currencyPriceFormatter: (currency: String, price: Long, quantity: Int) -> String
    ): ShopBookDetailsModel {
        // An empty inAppIds list fails the whole mapping with NullPointerException, even for
        // coming-soon books that never show a price. The first id is the one that gets priced and
        // stored as inAppId.
        val inAppPurchaseId = dto.inAppIds.firstOrNull() ?: throw NullPointerException("inApps can't be empty")
        // Stays empty unless the price branch below runs, so formattedPrice is an empty string
        // whenever price is TextRes.empty.
        var priceWithCurrencySymbolVal = emptyString()

        // Coming-soon is checked first: such a book gets no price and causes no product lookup.
        // The same holds when isNotInSelectMode is false.
        val priceWithCurrencySymbol: TextRes = when {
            dto.comingSoon -> TextRes.empty
            isNotInSelectMode.not() -> TextRes.empty
            else -> {
                // All of the book's ids are requested, but only the first id's product is read.
                val products = productProvider(dto.inAppIds)
                // A missing product fails the mapping instead of showing the book without a price.
                val product = products[inAppPurchaseId] ?: throw NullPointerException("product $inAppPurchaseId not found")
                // Quantity is fixed at 1, and the amount passed is the store's micro-unit value;
                // turning it into a currency string is up to the formatter.
                priceWithCurrencySymbolVal = currencyPriceFormatter(
                    product.priceCurrencyCode,
                    product.priceAmountMicros,
                    1
                )
                TextRes.ShopBookSeriesBtnBuyBook(bookPrice = priceWithCurrencySymbolVal)
            }
        }

        return ShopBookDetailsModel(
            id = dto.id,
            name = TextRes.Raw(dto.name),
            nameRaw = dto.name,
            nameFull = TextRes.Raw(dto.nameFull),
            nameFullRaw = dto.nameFull,
            articleNumber = dto.articleNumber,
            description = sharedHtmlSourceCreator.fromHtml(dto.description),
            metaDescription = dto.metaDescription,
            detailsUrl = dto.detailsUrl,
            cover = ImageRes.Url(dto.imageUrl),
            imageAlt = dto.imageAlt,
            price = priceWithCurrencySymbol,
            formattedPrice = priceWithCurrencySymbolVal,
            currencySymbol = dto.currencySymbol,
            comingSoon = dto.comingSoon,
            withImage = dto.withImage,
            audioText = formAudioText(dto.withAudio),
            words = formWordPairs(dto.words),
            targetLanguageName = TextRes.Raw(dto.questionLanguageName),
            sourceLanguageName = TextRes.Raw(dto.subject.name),
            answerLanguageName = dto.answerLanguageName,
            isbns = dto.isbns,
            isbnsText = TextRes.Raw(formISBN(dto.isbns)),
            inAppId = inAppPurchaseId,
            schoolTypes = TextRes.Raw(
                formSchoolTypes(
                    countryIdFilterCode,
                    dto.targetGroup,
                    dto.targetGroupAT
                )
            ),
            school = dto.school,
            schoolAT = dto.schoolAT,
            schoolGrade = TextRes.Raw(
                formSchoolGrade(
                    countryIdFilterCode,
                    dto.schoolGrade,
                    dto.schoolGradeAT
                )
            ),
            shops = dto.shops,
            languageId = dto.subject.id,
            languageName = TextRes.Raw(dto.subject.name),
            languageImage = ImageRes.Url(dto.subject.image),
            publisherId = dto.publisher.id,
            publisherName = TextRes.Raw(dto.publisher.name),
            publisherImage = ImageRes.Url(dto.publisher.image),
            isNotInSelectMode = isNotInSelectMode,
        )
    }

    /**
     * Passes the count as text to the header resource, for example 250 becomes "250".
     */
    private fun formWordPairs(words: Int): TextRes {
        return TextRes.ShopBookDetailsHeaderWordPairs(
            wordsCount = words.toString()
        )
    }

    private fun formAudioText(withAudio: Boolean): TextRes {
        return when {
            withAudio -> TextRes.ShopBookDetailsHeaderWithAudio
            else -> TextRes.ShopBookDetailsHeaderWithoutAudio
        }
    }

    /**
     * One ISBN per line; an empty list gives an empty string.
     */
    private fun formISBN(isbn: List<String>) = isbn.joinToString(separator = "\n")

    /**
     * Uses the AT target groups when the filter code is AT and the general ones for every other
     * code, one entry per line, for example ["A","B"] gives "A\nB". If the chosen list is empty
     * the result is "-", whatever the other list holds.
     */
    private fun formSchoolTypes(
        countryIdFilterCode: ShopCountryFilterModel.CountryFilterCode,
        targetGroups: List<String>,
        targetGroupsAT: List<String>
    ): String {
        val isATVersion = countryIdFilterCode == ShopCountryFilterModel.CountryFilterCode.AT
        val targetGroupsFormatted = if (isATVersion) {
            targetGroupsAT.joinToString(separator = "\n")
        } else {
            targetGroups.joinToString(separator = "\n")
        }
        return targetGroupsFormatted.ifEmpty {  "-" }
    }

    /**
     * Same choice as formSchoolTypes, applied to school grades: AT reads schoolGradeAT, other
     * codes read schoolGrade, and an empty result shows "-".
     */
    private fun formSchoolGrade(
        countryIdFilterCode: ShopCountryFilterModel.CountryFilterCode,
        schoolGrade: List<String>,
        schoolGradeAT: List<String>
    ): String {
        val isATVersion = countryIdFilterCode == ShopCountryFilterModel.CountryFilterCode.AT
        val targetGroupsFormatted = if (isATVersion) {
            schoolGradeAT.joinToString(separator = "\n")
        } else {
            schoolGrade.joinToString(separator = "\n")
        }
        return targetGroupsFormatted.ifEmpty {  "-" }
    }
}
