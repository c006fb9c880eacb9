/*
 * Wraps the shop's REST endpoints, and one wishlist endpoint on the main server, as suspend calls
 * on a shared Ktor HttpClient. Each request sets the server URL, then replaces the path with one
 * built by a private path helper, adds query parameters, and decodes the response body into the
 * declared result type. Server URLs and path suffixes are read again from the settings and URL
 * provider on every request. Only the wishlist call posts a JSON body and sends a User-Agent
 * header.
 */
package de.obviza.shared.data.net.app.api.impl

import de.obviza.shared.data.net.app.api.ShopApi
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
import de.obviza.shared.data.net.user.util.SharedUserAgentProvider
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.util.ServerUrlProvider
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.headers
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.HttpMessageBuilder
import io.ktor.http.contentType
import io.ktor.http.encodeURLPath
import io.ktor.http.encodeURLPathPart
import io.ktor.http.path

/**
 * The ShopApi contract backed by Ktor. It keeps no mutable state, so its calls do not depend on
 * each other or on their order.
 */
class ShopApiImpl(
    private val httpClient: HttpClient,
    private val serverUrlProvider: ServerUrlProvider,
    private val appSettingsManager: AppSettingsManager,
    private val sharedUserAgentProvider: SharedUserAgentProvider
) : ShopApi {

    /**
     * A getter, not a stored value, so a change to the shop server index in the settings applies
     * to the next request without rebuilding this object.
     */
    private val baseUrl: String
        get() = serverUrlProvider.getShopServerUrl(
            appSettingsManager.getShopServerIndex()
        )

    /**
     * The part of the shop URL that every path helper puts first. The path helpers' output
     * replaces the path given in url(baseUrl), so this suffix must appear in each one.
     */
    private val urlPathSuffix: String
        get() = serverUrlProvider.getUrlPathSuffix(
            baseUrl
        )

    /**
     * Read again on each access like baseUrl, but from the main server index. Only the wishlist
     * request uses it.
     */
    private val mainBaseUrl: String
        get() = serverUrlProvider.getMainServerUrl(
            appSettingsManager.getMainServerIndex()
        )

    /**
     * The path prefix for the main server, used only by getAddToWishlistPath.
     */
    private val mainBaseUrlPathSuffix: String
        get() = serverUrlProvider.getUrlPathSuffix(
            mainBaseUrl
        )

    /**
     * The Int id is turned into a string so the path helper can URL-encode it. The include list
     * asks the server to embed the related subject, publisher and shops records.
     */
    override suspend fun getArticleDetailedInfoByBookId(
        bookId: Int
    ): ShopResult<ArticleDetailedInfo> {
        return httpClient.get {
            url(baseUrl)
            url {
                path(getArticleDetailedInfoByBookIdPath(bookId.toString()))
                parameter("include", "subject,publisher,shops")
            }
        }.body()
    }

    /**
     * A null shopId is put into the path as the text "null", because Kotlin string templates
     * render null that way. The same holds for every shop-scoped path helper below.
     */
    override suspend fun getShopInfo(shopId: String?): ShopResult<ShopInfo> {
        return httpClient.get {
            url(baseUrl)
            url {
                path(getShopInfoPath(shopId))
                parameter("include", "publishers,subjects,targetGroups")
            }
        }.body()
    }

    /**
     * Publishers, subjects and target groups each have their own endpoint. getShopInfo fetches all
     * three at once through its include parameter.
     */
    override suspend fun getShopPublishers(shopId: String?): ShopResult<List<Publisher>> {
        return httpClient.get {
            url(baseUrl)
            url {
                path(getShopPublishersPath(shopId))
            }
        }.body()
    }

    override suspend fun getShopSubjects(shopId: String?): ShopResult<List<Subject>> {
        return httpClient.get {
            url(baseUrl)
            url {
                path(getShopSubjectsPath(shopId))
            }
        }.body()
    }

    override suspend fun getShopTargetGroups(shopId: String?): ShopResult<List<TargetGroup>> {
        return httpClient.get {
            url(baseUrl)
            url {
                path(getShopTargetGroupsPath(shopId))
            }
        }.body()
    }

    /**
     * Same include list as the book-id lookup, but the path is scoped by shop, book and article.
     */
    override suspend fun getArticleDetailedInfo(
        shopId: String?,
        bookId: Int,
        articleId: Int
    ): ShopResult<ArticleDetailedInfo> {
        return httpClient.get {
            url(baseUrl)
            url {
                path(getArticleDetailedInfoPath(shopId, bookId, articleId))
                parameter("include", "subject,publisher,shops")
            }
        }.body()
    }

    override suspend fun getBookSetDetailedInfo(
        shopId: String?,
        bookId: Int
    ): ShopResult<BookDetailedInfo> {
        return httpClient.get {
            url(baseUrl)
            url {
                path(getBookSetDetailedInfoPath(shopId, bookId))
                // fields limits the book attributes returned, and fields[articles] limits the
                // attributes of each embedded article.
                parameter("fields", "id,name,description,imageUrl,articlesCount")
                parameter("include", "publisher,subject,articles")
                parameter("fields[articles]", "id,name,imageUrl,inAppIds,comingSoon,isbns")
            }
        }.body()
    }

    override suspend fun searchBookSetDetailInfoByBookSetUrl(
        bookSetUrl: String?
    ): ShopResult<List<BookDetailedInfo>> {
        return httpClient.get {
            url(baseUrl)
            url {
                // A null bookSetUrl becomes an empty string, which is encoded as one path segment
                // before the path helper applies encodeURLPath to the result.
                path(getSearchBookSetByBookSetUrlPath(bookSetUrl.orEmpty().encodeURLPathPart()))
                parameter("fields", "id,name,description,imageUrl,articlesCount")
                parameter("include", "publisher,subject,articles")
                parameter("fields[articles]", "id,name,imageUrl,inAppIds,comingSoon,isbns")
            }
        }.body()
    }

    /**
     * Same path as the detailed search, but asks only for id and articlesCount, with no include.
     */
    override suspend fun searchBookSetMetadataByBookSetUrl(
        bookSetUrl: String?
    ): ShopResult<List<BookSetMetadataInfo>> {
        return httpClient.get {
            url(baseUrl)
            url {
                path(getSearchBookSetByBookSetUrlPath(bookSetUrl.orEmpty().encodeURLPathPart()))
                parameter("fields", "id,articlesCount")
            }
        }.body()
    }

    /**
     * The in-app id goes into the path without encoding, unlike the book-id variant.
     */
    override suspend fun getArticleDetailedInfoByBookInAppId(
        inAppId: String?
    ): ShopResult<ArticleDetailedInfo> {
        return httpClient.get {
            url(baseUrl)
            url {
                path(getArticleDetailedInfoByInAppIdPath(inAppId))
                parameter("include", "subject,publisher,shops")
            }
        }.body()
    }

    /**
     * Posts to the main server, not the shop server, and decodes a BaseResponse rather than a
     * ShopResult.
     */
    override suspend fun getAddToWishlist(
        body: AddToWishlistRequest
    ): BaseResponse<String> {
        return httpClient.post {
            url(mainBaseUrl)
            url {
                path(getAddToWishlistPath())
            }
            // Adds the User-Agent header to this request only.
            headers {
                userAgentHeader()
            }
            // Marks the body as JSON so the client's content negotiation can serialize the request
            // object.
            contentType(ContentType.Application.Json)
            setBody(body)
        }.body()
    }

    /**
     * Filters that are null are left out, because Ktor's parameter skips null values. offset and
     * limit are always sent. For example, offset 20 and limit 10 ask for the third page of ten
     * results.
     */
    override suspend fun searchBookSet(
        shopId: String?,
        query: String?,
        languageId: String?,
        publisherId: String?,
        targetGroupId: Int?,
        offset: Int,
        limit: Int
    ): ShopResult<List<BookBaseInfo>> {
        return httpClient.get {
            url(baseUrl)
            url {
                path(getSearchBookSetPath(shopId))

                parameter("fields", "id,name,imageUrl,articlesCount")
                parameter("include", "subject,publisher")
                parameter("filter[query]", query)
                // languageId is sent under the subjectId filter key.
                parameter("filter[subjectId]", languageId)
                parameter("filter[publisherId]", publisherId)
                parameter("filter[targetGroupId]", targetGroupId)
                parameter("page[offset]", offset)
                parameter("page[limit]", limit)
            }
        }.body()
    }

    /**
     * Uses the same books endpoint as searchBookSet. The ISBN goes in as the query filter, and
     * only article ids, numbers, names and ISBNs are requested.
     */
    override suspend fun searchBookSetByIsbn(
        shopId: String?,
        isbn: String?
    ): ShopResult<List<BookBaseWithArticlesInfo>> {
        return httpClient.get {
            url(baseUrl)
            url {
                path(getSearchBookSetByIsbnPath(shopId))

                parameter("fields", "id,articlesCount")
                parameter("include", "articles")
                parameter("fields[articles]", "id,articleNumber,name,isbns")
                parameter("filter[query]", isbn)
            }
        }.body()
    }

    /**
     * Prefixes the encoded id with urlPathSuffix. For example, with an empty suffix, book 42 gives
     * "/article/42".
     */
    private fun getArticleDetailedInfoByBookIdPath(
        bookId: String
    ) = "$urlPathSuffix/article/${bookId.encodeURLPath()}"

    private fun getSearchBookSetByBookSetUrlPath(
        bookSetUrl: String
    ) = "$urlPathSuffix/books/${bookSetUrl.encodeURLPath()}"

    private fun getShopInfoPath(
        shopId: String?
    ) = "$urlPathSuffix/shops/$shopId"

    private fun getShopPublishersPath(
        shopId: String?
    ) = "$urlPathSuffix/shops/$shopId/publishers"

    private fun getShopSubjectsPath(
        shopId: String?
    ) = "$urlPathSuffix/shops/$shopId/subjects"

    private fun getShopTargetGroupsPath(
        shopId: String?
    ) = "$urlPathSuffix/shops/$shopId/target-groups"

    /**
     * Same "/article/" route as the book-id path, but the value is inserted without encoding.
     */
    private fun getArticleDetailedInfoByInAppIdPath(
        inAppId: String?
    ) = "$urlPathSuffix/article/$inAppId"

    private fun getArticleDetailedInfoPath(
        shopId: String?,
        bookId: Int,
        articleId: Int
    ) = "$urlPathSuffix/shops/$shopId/books/$bookId/articles/$articleId"

    private fun getBookSetDetailedInfoPath(
        shopId: String?,
        bookId: Int
    ) = "$urlPathSuffix/shops/$shopId/books/$bookId"

    private fun getSearchBookSetPath(
        shopId: String?
    ) = "$urlPathSuffix/shops/$shopId/books"

    /**
     * Builds the same string as getSearchBookSetPath. The two searches differ only in their query
     * parameters.
     */
    private fun getSearchBookSetByIsbnPath(
        shopId: String?
    ) = "$urlPathSuffix/shops/$shopId/books"

    /**
     * Built from the main server's suffix, matching the mainBaseUrl set in getAddToWishlist.
     */
    private fun getAddToWishlistPath() =
        "$mainBaseUrlPathSuffix/userAddToWishList"

    /**
     * Passes three fixed arguments to the shared provider, so every call sends the same User-Agent
     * value.
     */
    private fun HttpMessageBuilder.userAgentHeader() {
        header(
            "User-Agent",
            sharedUserAgentProvider.getUserAgent("6.6.9", "300", "kmp")
        )
    }
}
