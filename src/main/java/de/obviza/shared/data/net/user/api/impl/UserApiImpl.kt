/*
 * Implements UserApi over a Ktor HttpClient. Each endpoint builds its request with endpoint(),
 * which targets the currently selected main server and appends path-encoded segments, and with
 * jsonBody() when a JSON body is sent. Most answers go through call() and the bulk sync answers
 * through bulkCall(). Both hand the request to UserClientHttpResponseSerializer together with
 * AccessTokenManager's refresh and resign actions. Media and zip downloads are exposed as flows of
 * ByteArray filled by emit helpers, media upload sends raw bytes, and the short-link call goes to
 * the separate deeplink server and reads its body directly.
 */
package de.obviza.shared.data.net.user.api.impl

import de.obviza.shared.data.net.app.dto.common.BaseResponse
import de.obviza.shared.data.net.app.dto.common.ShopResult
import de.obviza.shared.data.net.user.dto.request.ChangeLoginRequest
import de.obviza.shared.data.net.user.dto.request.DeeplinkCreateNewShortLinkRequest
import de.obviza.shared.data.net.user.dto.request.GDPRStatusRequest
import de.obviza.shared.data.net.user.dto.request.ReportCardRequest
import de.obviza.shared.data.net.user.dto.request.ReportsActivityRequest
import de.obviza.shared.data.net.user.dto.request.ReportsDifficultCardsRequest
import de.obviza.shared.data.net.user.dto.request.ReportsForecastRequest
import de.obviza.shared.data.net.user.dto.request.ReportsInputControlRequest
import de.obviza.shared.data.net.user.dto.request.ReportsPhasesRequest
import de.obviza.shared.data.net.user.dto.request.UpdateCountryRegionRequest
import de.obviza.shared.data.net.user.dto.request.UserCameFromSurveyRequest
import de.obviza.shared.data.net.user.dto.request.UserContentWishRequest
import de.obviza.shared.data.net.user.dto.request.purchase.PurchasePromoDarwinOfferSignRequest
import de.obviza.shared.data.net.user.dto.request.purchase.PurchaseTrialRequest
import de.obviza.shared.data.net.user.dto.request.purchase.PurchaseUploadRequest
import de.obviza.shared.data.net.user.dto.request.sync.BulkGetRequest
import de.obviza.shared.data.net.user.dto.request.sync.BulkPutDelete
import de.obviza.shared.data.net.user.dto.request.sync.BulkPutRequest
import de.obviza.shared.data.net.user.dto.request.sync.SyncJobRequest
import de.obviza.shared.data.net.user.dto.response.AddFamilyMemberContent
import de.obviza.shared.data.net.user.dto.response.AddFamilyMemberRequest
import de.obviza.shared.data.net.user.dto.response.AllUserSubjectMetadataContent
import de.obviza.shared.data.net.user.dto.response.ConsumeTestContent
import de.obviza.shared.data.net.user.dto.response.DeeplinkCreateNewShortLinkResponse
import de.obviza.shared.data.net.user.dto.response.DictionaryAutoCompleteContent
import de.obviza.shared.data.net.user.dto.response.DictionaryDirectTranslationContent
import de.obviza.shared.data.net.user.dto.response.DictionaryTranslationContent
import de.obviza.shared.data.net.user.dto.response.FamilyMemberListContent
import de.obviza.shared.data.net.user.dto.response.FamilyMemberSubjectsContent
import de.obviza.shared.data.net.user.dto.response.FamilySettingsContent
import de.obviza.shared.data.net.user.dto.response.FamilySettingsMemberContent
import de.obviza.shared.data.net.user.dto.response.GDPRResponse
import de.obviza.shared.data.net.user.dto.response.LastDateOfTermsAndConditionsContent
import de.obviza.shared.data.net.user.dto.response.LeaderboardSchoolSearchContent
import de.obviza.shared.data.net.user.dto.response.LeaderboardSchoolsContent
import de.obviza.shared.data.net.user.dto.response.LeaderboardSetSchoolContent
import de.obviza.shared.data.net.user.dto.response.LeaderboardUsersContent
import de.obviza.shared.data.net.user.dto.response.PurchasePromoDarwinOfferSignContent
import de.obviza.shared.data.net.user.dto.response.ReportsActivityContent
import de.obviza.shared.data.net.user.dto.response.ReportsDifficultWordResponseContent
import de.obviza.shared.data.net.user.dto.response.ReportsForecastContent
import de.obviza.shared.data.net.user.dto.response.ReportsInputControlResponseContent
import de.obviza.shared.data.net.user.dto.response.ReportsPhaseStatisticsContent
import de.obviza.shared.data.net.user.dto.response.SubscriptionBundlePriceContent
import de.obviza.shared.data.net.user.dto.response.UserFamilySettingsSetRequest
import de.obviza.shared.data.net.user.dto.response.sync.BaseSyncObjectResponse
import de.obviza.shared.data.net.user.dto.response.sync.SyncJobResponse
import de.obviza.shared.domain.model.enums.ContentType
import de.obviza.shared.data.net.user.api.UserApi
import de.obviza.shared.data.net.user.util.DefaultHeadersProvider
import de.obviza.shared.data.net.user.util.UserClientHttpResponseSerializer
import de.obviza.shared.domain.manager.AccessTokenManager
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.util.ServerUrlProvider
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.expectSuccess
import io.ktor.client.plugins.onUpload
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.prepareGet
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.http.appendPathSegments
import io.ktor.http.contentType
import io.ktor.http.encodeURLPathPart
import io.ktor.http.path
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow
import io.ktor.http.ContentType as HttpContentType

/**
 * User API on the main server selected in the app settings. Each call goes to
 * `{main server}/{path}` and its body is read through [UserClientHttpResponseSerializer], which
 * refreshes the access tokens once on an unauthorized answer.
 */
internal class UserApiImpl(
    private val scopedClient: HttpClient,
    private val serverUrlProvider: ServerUrlProvider,
    private val appSettingsManager: AppSettingsManager,
    private val serializer: UserClientHttpResponseSerializer,
    private val accessTokenManager: AccessTokenManager,
) : UserApi {

    /**
     * Read on every call, so a change of the main server index applies to the next request.
     */
    private val baseUrl: String
        get() = serverUrlProvider.getMainServerUrl(appSettingsManager.getMainServerIndex())

    /**
     * Derived from baseUrl on every read, so it follows a change of server. endpoint() puts it in
     * front of each request path.
     */
    private val urlPathSuffix: String
        get() = serverUrlProvider.getUrlPathSuffix(baseUrl)

    /**
     * Sets the url to `{base}/{path}/{segments…}`; each segment is encoded as one path part.
     */
    private fun HttpRequestBuilder.endpoint(path: String, vararg segments: Any) {
        // url(baseUrl) first takes scheme, host, port and path from the server url. The block
        // below then replaces the whole path, which is why the suffix is written again in front.
        url(baseUrl)
        url {
            // The path becomes the suffix, then the endpoint path; a slash inside path, as in
            // report/phases, stays a separator between parts.
            path("$urlPathSuffix/$path")
            // Each segment is converted with toString(), so Int values such as week or limit
            // become text. encodeSlash = true turns a '/' inside a segment into %2F, so a value
            // stays a single segment. Example: endpoint("leaderboard/schools", "a/b", 20, id) ends
            // in leaderboard/schools/a%2Fb/20/ followed by id.
            appendPathSegments(segments.map { it.toString() }, encodeSlash = true)
        }
    }

    private fun HttpRequestBuilder.jsonBody(body: Any) {
        // Marks the request as application/json; how the object given to setBody becomes JSON is
        // left to the client's configuration.
        contentType(HttpContentType.Application.Json)
        setBody(body)
    }

    /**
     * T is inferred from each endpoint's declared return type; for example, isShowGDPRProfile
     * yields BaseResponse<GDPRResponse>. request is not run here but inside the serializer, which
     * also receives the token refresh and resign actions as lambdas.
     */
    private suspend inline fun <reified T> call(
        crossinline request: suspend () -> HttpResponse
    ): BaseResponse<T> = serializer.deserializeUserClientRequest(
        updateToken = { accessTokenManager.refreshAccessTokens() },
        resignToken = { accessTokenManager.resignAccessTokens() },
    ) { request() }

    /**
     * Like call(), but it goes through deserializeBulkRequest. The result is always typed as a
     * list of BaseSyncObjectResponse, whatever content type the bulk endpoint served.
     */
    private suspend fun bulkCall(
        request: suspend () -> HttpResponse
    ): BaseResponse<List<BaseSyncObjectResponse>> = serializer.deserializeBulkRequest(
        updateToken = { accessTokenManager.refreshAccessTokens() },
        resignToken = { accessTokenManager.resignAccessTokens() },
        bodyText = request
    )

    /**
     * Nothing is sent when the flow is created. The request runs each time the flow is collected,
     * and execute keeps the streamed response open only while emitBody reads it.
     */
    private fun streamFlow(
        path: String,
        vararg segments: String,
        emitBody: suspend FlowCollector<ByteArray>.(HttpResponse) -> Unit
    ): Flow<ByteArray> = flow {
        scopedClient.prepareGet {
            endpoint(path, *segments)
            // With expectSuccess, a non-success status throws out of collect instead of handing an
            // error body to emitBody.
            expectSuccess = true
        }.execute { emitBody(it) }
    }

    /**
     * Built as text from baseUrl rather than through endpoint(), so mediaId is inserted as given
     * without path encoding.
     */
    override fun getMediaUrl(mediaId: String): String = "$baseUrl/media/$mediaId"

    /**
     * Downloads media/{mediaId} on collection, and emitMediaStream decides what is emitted.
     */
    override suspend fun getMediaStreamFlow(mediaId: String): Flow<ByteArray> =
        streamFlow("media", mediaId) { emitMediaStream(it) }

    /**
     * Unlike getMediaUrl, both parts are path-encoded; for example, the word "ice cream" appears
     * as ice%20cream.
     */
    override fun getDictionaryWordAudioUrl(word: String, lang: String): String =
        "$baseUrl/dictionaryAudio/${lang.encodeURLPathPart()}/${word.encodeURLPathPart()}"

    /**
     * PUT of the raw bytes as application/octet-stream to media/{mediaId}. The response is not
     * read, so expectSuccess is what makes an error status throw. onUpload reports upload progress
     * to MediaUploadProgressListener.
     */
    override suspend fun putMedia(data: ByteArray, mediaId: String) {
        scopedClient.put {
            endpoint("media", mediaId)
            expectSuccess = true
            contentType(HttpContentType.Application.OctetStream)
            setBody(data)
            onUpload(MediaUploadProgressListener)
        }
    }

    /**
     * The ordinary endpoints share one pattern: endpoint() for the path, jsonBody() for a request
     * body, and call() to read the answer as BaseResponse of the declared type.
     */
    override suspend fun sendUserSourceSurveyResult(request: UserCameFromSurveyRequest): BaseResponse<String> =
        call { scopedClient.post { endpoint("userFirstSource"); jsonBody(request) } }

    /**
     * contentType.contentName becomes the last path segment, as in bulk/get/{contentName}. The
     * three bulk endpoints differ only in path and request type.
     */
    override suspend fun syncBulkGet(
        contentType: ContentType,
        bulkGetRequest: BulkGetRequest
    ) = bulkCall { scopedClient.post { endpoint("bulk/get", contentType.contentName); jsonBody(bulkGetRequest) } }

    override suspend fun syncBulkPut(
        contentType: ContentType,
        bulkPutRequest: BulkPutRequest
    ) = bulkCall { scopedClient.post { endpoint("bulk/put", contentType.contentName); jsonBody(bulkPutRequest) } }

    override suspend fun syncBulkPutDelete(
        contentType: ContentType,
        bulkPutDeleteRequest: BulkPutDelete
    ) = bulkCall { scopedClient.post { endpoint("bulk/delete", contentType.contentName); jsonBody(bulkPutDeleteRequest) } }

    /**
     * The path comes from serverUrlProvider.synchronizationAsyncUrlPath instead of a fixed string
     * here.
     */
    override suspend fun getServerSyncJobChanges(syncJobRequest: SyncJobRequest): BaseResponse<SyncJobResponse> =
        call {
            scopedClient.post {
                endpoint(serverUrlProvider.synchronizationAsyncUrlPath)
                jsonBody(syncJobRequest)
            }
        }

    /**
     * Path media/{ownerId}/{subjectId}.zip, where the zip name is one encoded segment.
     */
    override suspend fun getSubjectMediaZipStreamFlow(ownerId: String, subjectId: String): Flow<ByteArray> =
        streamFlow("media", ownerId, "$subjectId.zip") { emitSubjectMediaZip(it) }

    /**
     * Fixed path achievements/media.zip, with emitAchievementsMediaZip handling the body.
     */
    override suspend fun getAchievementsMediaZipStreamFlow(): Flow<ByteArray> =
        streamFlow("achievements", "media.zip") { emitAchievementsMediaZip(it) }

    override suspend fun isShowGDPRProfile(): BaseResponse<GDPRResponse> =
        call { scopedClient.get { endpoint("GDPRProfile") } }

    override suspend fun reportCardContent(data: ReportCardRequest): BaseResponse<String> =
        call { scopedClient.post { endpoint("reportCard"); jsonBody(data) } }

    /**
     * dictionary.first and dictionary.second are joined without a separator into one segment, so
     * ("de", "en") gives deen. The question comes before it as its own segment.
     */
    override suspend fun getDirectTranslation(
        question: String,
        dictionary: Pair<String, String>,
        sourceLanguageIso: String,
        targetLanguageIso: String
    ): BaseResponse<DictionaryDirectTranslationContent> = call {
        scopedClient.get {
            endpoint(
                "ponsDirectTranslation", question, dictionary.first + dictionary.second,
                sourceLanguageIso, targetLanguageIso
            )
        }
    }

    /**
     * query and both language codes are separate segments; a query containing '/' is sent as %2F
     * inside its segment rather than splitting the path.
     */
    override suspend fun getAutoCompleteDictionaryQuery(
        query: String,
        fromLanguageIso: String,
        toLanguageIso: String,
    ): BaseResponse<DictionaryAutoCompleteContent> = call {
        scopedClient.get { endpoint("ponsAutocomplete", query, fromLanguageIso, toLanguageIso) }
    }

    /**
     * Same path shape as getDirectTranslation but under ponsTranslation; only the endpoint name
     * and the response type differ.
     */
    override suspend fun getWordTranslation(
        question: String,
        dictionary: Pair<String, String>,
        sourceLanguageIso: String,
        targetLanguageIso: String,
    ): BaseResponse<DictionaryTranslationContent> = call {
        scopedClient.get {
            endpoint(
                "ponsTranslation", question, dictionary.first + dictionary.second,
                sourceLanguageIso, targetLanguageIso
            )
        }
    }

    override suspend fun updateGDPRStatus(gdprStatus: GDPRStatusRequest): BaseResponse<String> =
        call { scopedClient.post { endpoint("mobileGDPR"); jsonBody(gdprStatus) } }

    override suspend fun changeLogin(changeLoginRequest: ChangeLoginRequest): BaseResponse<String> =
        call { scopedClient.post { endpoint("changelogin"); jsonBody(changeLoginRequest) } }

    override suspend fun updateCountryRegion(request: UpdateCountryRegionRequest): BaseResponse<String> =
        call { scopedClient.post { endpoint("UpdateCountryRegion"); jsonBody(request) } }

    /**
     * forContentPurchase goes into the query string as the text true or false.
     */
    override suspend fun getSubscriptionsUpgradeDiscount(forContentPurchase: Boolean): BaseResponse<SubscriptionBundlePriceContent> =
        call {
            scopedClient.get {
                endpoint("SubscriptionBundlePrice")
                parameter("forContentPurchase", forContentPurchase)
            }
        }

    override suspend fun uploadCombinedPurchase(data: PurchaseUploadRequest): BaseResponse<String> =
        call { scopedClient.post { endpoint("androidPurchase"); jsonBody(data) } }

    override suspend fun getSubjectForTrial(data: PurchaseTrialRequest): BaseResponse<String> =
        call { scopedClient.post { endpoint("purchaseTrial"); jsonBody(data) } }

    override suspend fun getPromoDarwinOfferSign(data: PurchasePromoDarwinOfferSignRequest): BaseResponse<PurchasePromoDarwinOfferSignContent> =
        call { scopedClient.post { endpoint("promoOfferSign"); jsonBody(data) } }

    /**
     * The raw token string is the whole JSON body, not a field of an object.
     */
    override suspend fun registerDeviceForPushNotifications(token: String): BaseResponse<String> =
        call { scopedClient.post { endpoint("AddDeviceId/FireBase"); jsonBody(token) } }

    /**
     * Goes to the deeplink server, which answers in the shop envelope.
     */
    override suspend fun createNewShortLink(body: DeeplinkCreateNewShortLinkRequest): ShopResult<DeeplinkCreateNewShortLinkResponse> {
        // Uses the deeplink server index, which is independent of the main server chosen for
        // baseUrl.
        val deeplinkUrl = serverUrlProvider.getDeeplinkServerUrl(appSettingsManager.getDeeplinkServerIndex())
        // Does not use call(), so the serializer with its token refresh and resign is not
        // involved. The body is read directly as ShopResult.
        return scopedClient.post {
            url(deeplinkUrl)
            // Same approach as endpoint(): url() takes the deeplink server, then the path is
            // replaced by that server's suffix plus short-link/ with its trailing slash.
            url { path("${serverUrlProvider.getUrlPathSuffix(deeplinkUrl)}/short-link/") }
            // The header value is the boolean true, sent as its text form.
            header(DefaultHeadersProvider.ACCEPT_API_2_VERSION_SUPPORT, true)
            jsonBody(body)
        }.body()
    }

    /**
     * The report endpoints all POST their request as JSON under report/. Only the last path part
     * and the response type differ.
     */
    override suspend fun getReportsPhaseStatistics(data: ReportsPhasesRequest): BaseResponse<ReportsPhaseStatisticsContent> =
        call { scopedClient.post { endpoint("report/phases"); jsonBody(data) } }

    override suspend fun getReportsForecast(data: ReportsForecastRequest): BaseResponse<ReportsForecastContent> =
        call { scopedClient.post { endpoint("report/prediction"); jsonBody(data) } }

    override suspend fun getReportsDifficultCards(data: ReportsDifficultCardsRequest): BaseResponse<List<ReportsDifficultWordResponseContent>> =
        call { scopedClient.post { endpoint("report/difficultCards"); jsonBody(data) } }

    override suspend fun getReportsActivity(data: ReportsActivityRequest): BaseResponse<ReportsActivityContent> =
        call { scopedClient.post { endpoint("report/activity"); jsonBody(data) } }

    override suspend fun getReportsInputControl(data: ReportsInputControlRequest): BaseResponse<List<ReportsInputControlResponseContent>> =
        call { scopedClient.post { endpoint("report/inputControl"); jsonBody(data) } }

    override suspend fun getFamilySettings(): BaseResponse<FamilySettingsContent> =
        call { scopedClient.get { endpoint("family/settings") } }

    /**
     * PUT instead of POST, with userId as the segment after family/settings.
     */
    override suspend fun setFamilyMemberSettings(
        userId: String,
        familySettings: UserFamilySettingsSetRequest
    ): BaseResponse<String> =
        call { scopedClient.put { endpoint("family/settings", userId); jsonBody(familySettings) } }

    override suspend fun getFamilyMemberSettings(userId: String): BaseResponse<FamilySettingsMemberContent> =
        call { scopedClient.get { endpoint("family/settings", userId) } }

    /**
     * Family reads are GETs whose only parameter is the member's userId as one extra segment.
     */
    override suspend fun getFamilyMemberList(userId: String): BaseResponse<FamilyMemberListContent> =
        call { scopedClient.get { endpoint("family/members", userId) } }

    override suspend fun getFamilyMemberSubjects(userId: String): BaseResponse<FamilyMemberSubjectsContent> =
        call { scopedClient.get { endpoint("family/subjects", userId) } }

    override suspend fun getAllUserSubjectsMetadata(userId: String): BaseResponse<AllUserSubjectMetadataContent> =
        call { scopedClient.get { endpoint("subjectMetadata/all", userId) } }

    override suspend fun addFamilyMember(addFamilyMemberRequest: AddFamilyMemberRequest): BaseResponse<AddFamilyMemberContent> =
        call { scopedClient.post { endpoint("family/members"); jsonBody(addFamilyMemberRequest) } }

    /**
     * Path cardsTestConsume/{refererId}/{sharedTestId}, with each id encoded as its own segment.
     */
    override suspend fun consumeTest(refererId: String, sharedTestId: String): BaseResponse<ConsumeTestContent> =
        call { scopedClient.get { endpoint("cardsTestConsume", refererId, sharedTestId) } }

    override suspend fun reserveBook(data: UserContentWishRequest): BaseResponse<String> =
        call { scopedClient.post { endpoint("userContentWish"); jsonBody(data) } }

    /**
     * limit is placed in the path as text, between the query and userId, not sent as a query
     * parameter.
     */
    override suspend fun getSchoolSearchContent(
        query: String,
        limit: Int,
        userId: String
    ): BaseResponse<LeaderboardSchoolSearchContent> =
        call { scopedClient.get { endpoint("leaderboard/schools", query, limit, userId) } }

    /**
     * Segments follow the parameter order: week, position, quantity, then userId.
     */
    override suspend fun getLeaderboardAllUsers(week: Int, position: Int, quantity: Int, userId: String): BaseResponse<LeaderboardUsersContent> =
        call { scopedClient.get { endpoint("leaderboardPageAndUser", week, position, quantity, userId) } }

    override suspend fun getLeaderboardFamilyUsers(week: Int, position: Int, quantity: Int, userId: String): BaseResponse<LeaderboardUsersContent> =
        call { scopedClient.get { endpoint("leaderboard/UsersFamily", week, position, quantity, userId) } }

    /**
     * schoolType is placed before userId in the path, although it is the last parameter of this
     * method.
     */
    override suspend fun getLeaderboardSchoolUsers(week: Int, position: Int, quantity: Int, userId: String, schoolType: String): BaseResponse<LeaderboardUsersContent> =
        call { scopedClient.get { endpoint("leaderboard/PageAndUserBySchool", week, position, quantity, schoolType, userId) } }

    override suspend fun getLeaderboardSchools(week: Int, position: Int, quantity: Int, userId: String, schoolType: String): BaseResponse<LeaderboardSchoolsContent> =
        call { scopedClient.get { endpoint("leaderboard/PageAndSchools", week, position, quantity, schoolType, userId) } }

    /**
     * A GET whose operation is passed as the last path segment, after schoolType, schoolId and
     * userId.
     */
    override suspend fun getLeaderboardUpdateSchool(schoolType: String, schoolId: Int, userId: String, operation: String): BaseResponse<LeaderboardSetSchoolContent> =
        call { scopedClient.get { endpoint("usermainfavoriteschools", schoolType, schoolId, userId, operation) } }

    /**
     * Plain GET with no segments and no body.
     */
    override suspend fun getLastDateOfTermsAndConditions(): BaseResponse<LastDateOfTermsAndConditionsContent> =
        call { scopedClient.get { endpoint("AGBDate") } }
}
