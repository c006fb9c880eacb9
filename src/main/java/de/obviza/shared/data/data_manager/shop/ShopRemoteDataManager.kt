/*
 * Passes shop requests through to ShopApi as suspend calls. Each method renames the app-level
 * arguments to API parameters: the country filter becomes shopId, the school filter becomes
 * targetGroupId, and the book set and book ids become bookId and articleId. Results come back as
 * the API's ShopResult. The one exception is the book-set URL detail lookup, which unwraps a
 * single item from a list. No state is kept apart from the injected ShopApi, so calls need no
 * particular order.
 */
package de.obviza.shared.data.data_manager.shop

import de.obviza.shared.data.net.app.api.ShopApi
import de.obviza.shared.data.net.app.dto.common.ShopResult
import de.obviza.shared.data.net.app.dto.request.AddToWishlistRequest
import de.obviza.shared.data.net.app.dto.response.shop.ArticleDetailedInfo
import de.obviza.shared.data.net.app.dto.response.shop.BookBaseInfo
import de.obviza.shared.data.net.app.dto.response.shop.BookBaseWithArticlesInfo
import de.obviza.shared.data.net.app.dto.response.shop.BookDetailedInfo
import de.obviza.shared.data.net.app.dto.response.shop.BookSetMetadataInfo
import de.obviza.shared.data.net.app.dto.response.shop.ShopInfo
import de.obviza.shared.data.net.app.dto.response.shop.Subject

class ShopRemoteDataManager(
    private val shopApi: ShopApi,
) {

    suspend fun getSearchBooksList(
        countryIdFilter: String?,
        searchQuery: String?,
        languageIdFilter: String?,
        publisherIdFilter: String?,
        schoolIdFilter: Int?,
    ): ShopResult<List<BookBaseInfo>> {
        // Asks for one page from offset zero with the largest possible limit, so callers get the
        // whole result list in a single request and no paging.
        return shopApi.searchBookSet(
            shopId = countryIdFilter,
            query = searchQuery,
            languageId = languageIdFilter,
            publisherId = publisherIdFilter,
            targetGroupId = schoolIdFilter,
            offset = 0,
            limit = RESULT_LIMIT,
        )
    }

    suspend fun getSearchBooksListByIsbn(
        countryIdFilter: String?,
        isbn: String?,
    ): ShopResult<List<BookBaseWithArticlesInfo>> {
        // Unlike the text search, this call sends no offset or limit.
        return shopApi.searchBookSetByIsbn(
            shopId = countryIdFilter,
            isbn = isbn
        )
    }

    suspend fun getSubjects(
        countryIdFilter: String?
    ): ShopResult<List<Subject>> {
        return shopApi.getShopSubjects(
            shopId = countryIdFilter
        )
    }

    suspend fun getFilters(
        countryIdFilter: String?
    ): ShopResult<ShopInfo> {
        return shopApi.getShopInfo(shopId = countryIdFilter)
    }

    suspend fun getBookSetDetailInfo(countryIdFilter: String?, bookSetId: Int): ShopResult<BookDetailedInfo> {
        return shopApi.getBookSetDetailedInfo(shopId = countryIdFilter, bookId = bookSetId)
    }

    suspend fun searchBookSetDetailInfoByBookSetUrl(bookSetUrl: String?): ShopResult<BookDetailedInfo> {
        val result = shopApi.searchBookSetDetailInfoByBookSetUrl(bookSetUrl = bookSetUrl)
        // Keeps the response meta but narrows the list to its first entry; first() throws
        // NoSuchElementException if the data list is empty.
        return ShopResult(result.meta, result.data.first())
    }

    suspend fun searchBookSetMetadataByBookSetUrl(bookSetUrl: String?): ShopResult<List<BookSetMetadataInfo>> {
        return shopApi.searchBookSetMetadataByBookSetUrl(bookSetUrl = bookSetUrl)
    }

    suspend fun getBookDetails(
        countryIdFilter: String?,
        bookSetId: Int,
        bookId: Int,
    ): ShopResult<ArticleDetailedInfo> {
        // The naming shifts here: the book set id is sent as bookId and the book id as articleId.
        return shopApi.getArticleDetailedInfo(
            shopId = countryIdFilter,
            bookId = bookSetId,
            articleId = bookId,
        )
    }

    /**
     * Looks up an article by book id alone, without a shop id.
     */
    suspend fun searchBookDetailsByBookId(bookId: Int): ShopResult<ArticleDetailedInfo> {
        return shopApi.getArticleDetailedInfoByBookId(bookId)
    }

    suspend fun getBookDetailsByInAppId(inAppId: String?): ShopResult<ArticleDetailedInfo> {
        return shopApi.getArticleDetailedInfoByBookInAppId(inAppId = inAppId)
    }

    /**
     * Builds a wishlist request from the title, ISBN and e-mail, with the title sent as
     * articleName. The API's response is discarded and the function returns Unit.
     */
    suspend fun getContentWish(title: String?, isbn: String?, email: String?) {
        shopApi.getAddToWishlist(
            body = AddToWishlistRequest(
                email = email,
                isbn = isbn,
                articleName = title,
            )
        )
    }

    companion object {
        /**
         * This is Int.MAX_VALUE, the largest limit an Int parameter can carry.
         */
        private const val RESULT_LIMIT = 2147483647
    }
}
