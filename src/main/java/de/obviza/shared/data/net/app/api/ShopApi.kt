/*
 * Declares the shop catalogue calls: shop info, article and book set details, searches, the
 * publisher, subject and target group lists, and adding to a wishlist. Every read returns
 * ShopResult, while the wishlist call returns BaseResponse, as the login calls do.
 */
package de.obviza.shared.data.net.app.api

import de.obviza.shared.data.net.app.dto.common.BaseResponse
import de.obviza.shared.data.net.app.dto.common.ShopResult
import de.obviza.shared.data.net.app.dto.request.AddToWishlistRequest
import de.obviza.shared.data.net.app.dto.response.shop.ArticleDetailedInfo
import de.obviza.shared.data.net.app.dto.response.shop.BookBaseInfo
import de.obviza.shared.data.net.app.dto.response.shop.BookBaseWithArticlesInfo
import de.obviza.shared.data.net.app.dto.response.shop.BookDetailedInfo
import de.obviza.shared.data.net.app.dto.response.shop.BookSetMetadataInfo
import de.obviza.shared.data.net.app.dto.response.shop.Publisher
import de.obviza.shared.data.net.app.dto.response.shop.ShopInfo
import de.obviza.shared.data.net.app.dto.response.shop.Subject
import de.obviza.shared.data.net.app.dto.response.shop.TargetGroup

/**
 * The Shop API interface
 */
interface ShopApi {

    /**
     * Most calls here take a nullable shopId; how null is treated is left to the implementation.
     */
    suspend fun getShopInfo(shopId: String?): ShopResult<ShopInfo>

    /**
     * Needs both bookId and articleId; the two variants below each identify the article by a
     * single key.
     */
    suspend fun getArticleDetailedInfo(
        shopId: String?,
        bookId: Int,
        articleId: Int,
    ): ShopResult<ArticleDetailedInfo>

    /**
     * Looks up the article by an in-app identifier and takes no shopId.
     */
    suspend fun getArticleDetailedInfoByBookInAppId(
        inAppId: String?,
    ): ShopResult<ArticleDetailedInfo>

    /**
     * Takes only the bookId, with no shopId or articleId.
     */
    suspend fun getArticleDetailedInfoByBookId(
        bookId: Int,
    ): ShopResult<ArticleDetailedInfo>

    /**
     * Returns book set details as BookDetailedInfo rather than article details.
     */
    suspend fun getBookSetDetailedInfo(
        shopId: String?,
        bookId: Int,
    ): ShopResult<BookDetailedInfo>

    /**
     * @param targetGroupId to filter by specific [TargetGroup]
     */
    suspend fun searchBookSet(
        shopId: String?,
        query: String?,
        languageId: String?,
        publisherId: String?,
        targetGroupId: Int?,
        offset: Int,
        limit: Int,
    ): ShopResult<List<BookBaseInfo>>

    /**
     * Unlike searchBookSet, this has no paging and its results also carry articles.
     */
    suspend fun searchBookSetByIsbn(
        shopId: String?,
        isbn: String?,
    ): ShopResult<List<BookBaseWithArticlesInfo>>

    /**
     * This URL search and the next differ only in result type: full details here, metadata there.
     */
    suspend fun searchBookSetDetailInfoByBookSetUrl(
        bookSetUrl: String?,
    ): ShopResult<List<BookDetailedInfo>>

    suspend fun searchBookSetMetadataByBookSetUrl(
        bookSetUrl: String?,
    ): ShopResult<List<BookSetMetadataInfo>>

    /**
     * Each of these three lists is fetched for a single shop.
     */
    suspend fun getShopPublishers(shopId: String?): ShopResult<List<Publisher>>

    suspend fun getShopSubjects(shopId: String?): ShopResult<List<Subject>>

    /**
     * Supplies the TargetGroup values that searchBookSet can filter by through targetGroupId.
     */
    suspend fun getShopTargetGroups(shopId: String?): ShopResult<List<TargetGroup>>

    /**
     * Takes a request body and returns BaseResponse<String>, unlike the ShopResult reads above.
     */
    suspend fun getAddToWishlist(body: AddToWishlistRequest): BaseResponse<String>
}
