/*
 * Maps a book set response into its detail model, with one entry per article in the set. toModel
 * fetches the store products once for all given in-app ids. It passes that shared map to
 * mapToBookSetBookInfo, which prices each article by its first in-app id through the caller's
 * currencyPriceFormatter. The set description is converted from HTML by SharedHtmlSourceCreator.
 */
package de.obviza.shared.data.mapper.shop

import de.obviza.shared.billing.domain.model.PurchaseInfo
import de.obviza.shared.data.net.app.dto.response.shop.ArticleBaseInfo
import de.obviza.shared.data.net.app.dto.response.shop.BookDetailedInfo
import de.obviza.shared.data.util.SharedHtmlSourceCreator
import de.obviza.shared.domain.model.shop.ShopBookSetBookInfoModel
import de.obviza.shared.domain.model.shop.ShopBookSetDetailedInfoModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes

class ShopBookSetDetailedInfoModelMapper(
    private val sharedHtmlSourceCreator: SharedHtmlSourceCreator
) {

    suspend fun toModel(
        inAppIds: List<String>,
        productProvider: suspend (inAppIds: List<String>) -> Map<String, PurchaseInfo.Product>,
        dto: BookDetailedInfo,
        currencyPriceFormatter: (currency: String, price: Long, quantity: Int) -> String,
        isNotInSelectMode: Boolean,
    ): ShopBookSetDetailedInfoModel {
        // The store is queried once for the whole set, not once per article. When no ids are given
        // the map is empty, and any article that still needs a price will throw on lookup.
        val products = when {
            isNotInSelectMode.not() -> emptyMap()
            inAppIds.isEmpty() -> emptyMap()
            else -> productProvider.invoke(inAppIds)
        }
        return ShopBookSetDetailedInfoModel(
            id = dto.id,
            name = TextRes.Raw(dto.name),
            description = sharedHtmlSourceCreator.fromHtml(dto.description),
            cover = ImageRes.Url(dto.imageUrl),
            books = dto.articles.map { articleBaseInfo ->
                mapToBookSetBookInfo(articleBaseInfo, products, currencyPriceFormatter, isNotInSelectMode)
            },
            booksCount = TextRes.ShopBookSeriesItemBooksCountSubtitle(dto.articlesCount),
            languageName = dto.subject.name,
            publisherImageUrl = ImageRes.Url(dto.publisher.image)
        )
    }

    /**
     * An article with no in-app ids gets a null productId. It maps normally when it is coming soon
     * or in select mode; otherwise the lookup below throws.
     */
    private fun mapToBookSetBookInfo(
        dto: ArticleBaseInfo,
        products: Map<String, PurchaseInfo.Product>,
        currencyPriceFormatter: (currency: String, price: Long, quantity: Int) -> String,
        isNotInSelectMode: Boolean
    ): ShopBookSetBookInfoModel {
        val productId = dto.inAppIds.firstOrNull()
        val priceWithCurrencySymbol: TextRes = when {
            dto.comingSoon -> TextRes.empty
            isNotInSelectMode.not() -> TextRes.empty
            else -> {
                // A missing product throws NullPointerException, which stops the mapping of the
                // whole set.
                val product = products[productId] ?: throw NullPointerException("product $productId not found")
                // Quantity is fixed at 1, and the amount is passed in the store's micro units.
                TextRes.ShopBookDetailsBtnBuyBook(
                    bookPrice = currencyPriceFormatter(
                        product.priceCurrencyCode,
                        product.priceAmountMicros,
                        1
                    )
                )
            }
        }
        return ShopBookSetBookInfoModel(
            id = dto.id,
            name = TextRes.Raw(dto.name),
            cover = ImageRes.Url(dto.imageUrl),
            inAppId = productId,
            price = priceWithCurrencySymbol,
            isNotInSelectMode = isNotInSelectMode,
            comingSoon = dto.comingSoon,
            isbns = dto.isbns
        )
    }
}
