/*
 * Declares the network contract for user-scoped server calls: media transfer, content sync,
 * dictionary lookups, purchases, reports, family management, leaderboards and legal metadata. Most
 * operations are suspend functions returning a BaseResponse that wraps either a typed content
 * object or a plain String. The two URL builders are synchronous and only return a String, while
 * the media downloads return a Flow of byte arrays. The three bulk sync calls take a ContentType,
 * so one method covers every synced entity kind, and all three answer with the same list of
 * BaseSyncObjectResponse.
 */
package de.obviza.shared.data.net.user.api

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
import kotlinx.coroutines.flow.Flow

/**
 * The interface has no default bodies, so an implementation must supply every member, and the
 * suspend members can only be called from a coroutine or another suspend function.
 */
interface UserApi {

    /**
     * This function is not suspending and returns only a String, so it does no network work
     * itself; the bytes are fetched through getMediaStreamFlow instead.
     */
    fun getMediaUrl(mediaId: String): String

    /**
     * The body arrives as a Flow of ByteArray pieces, so a caller can handle a large file
     * incrementally instead of holding it in one array.
     */
    suspend fun getMediaStreamFlow(mediaId: String): Flow<ByteArray>

    /**
     * Like getMediaUrl, this is synchronous, and both word and lang feed into the returned String.
     */
    fun getDictionaryWordAudioUrl(
        word: String, lang: String
    ): String

    /**
     * This is the upload counterpart of getMediaStreamFlow, but the payload is passed as a single
     * ByteArray. Because it returns Unit, success shows only as a normal return, and any failure
     * can surface only as a thrown exception.
     */
    suspend fun putMedia(
        data: ByteArray,
        mediaId: String
    )

    /**
     * It returns BaseResponse<String>, the same shape used by most write calls in this interface,
     * such as updateGDPRStatus, changeLogin and reserveBook.
     */
    suspend fun sendUserSourceSurveyResult(
        request: UserCameFromSurveyRequest
    ): BaseResponse<String>

    /* Pull Sync */

    suspend fun syncBulkGet(
        contentType: ContentType,
        bulkGetRequest: BulkGetRequest
    ): BaseResponse<List<BaseSyncObjectResponse>>

    /* Put Sync */

    suspend fun syncBulkPut(
        contentType: ContentType,
        bulkPutRequest: BulkPutRequest
    ): BaseResponse<List<BaseSyncObjectResponse>>

    /**
     * It shares the ContentType-keyed shape and the result type with syncBulkGet and syncBulkPut,
     * so one handler can process the results of all three.
     */
    suspend fun syncBulkPutDelete(
        contentType: ContentType,
        bulkPutDeleteRequest: BulkPutDelete
    ): BaseResponse<List<BaseSyncObjectResponse>>

    /**
     * Unlike the bulk calls, it takes no ContentType, and the request object alone determines what
     * comes back.
     */
    suspend fun getServerSyncJobChanges(
        syncJobRequest: SyncJobRequest
    ): BaseResponse<SyncJobResponse>


    /**
     * ownerId and subjectId together select the stream, which is returned as byte arrays like
     * getMediaStreamFlow.
     */
    suspend fun getSubjectMediaZipStreamFlow(ownerId: String, subjectId: String): Flow<ByteArray>
    /**
     * It takes no arguments, so nothing in this signature narrows which data is streamed.
     */
    suspend fun getAchievementsMediaZipStreamFlow(): Flow<ByteArray>

    suspend fun isShowGDPRProfile(): BaseResponse<GDPRResponse>

    suspend fun reportCardContent(data: ReportCardRequest): BaseResponse<String>

    /**
     * getDirectTranslation and getWordTranslation take the same four arguments but decode into
     * different content types, so swapping one for the other changes the response model the caller
     * receives.
     */
    suspend fun getDirectTranslation(
        question: String,
        dictionary: Pair<String, String>,
        sourceLanguageIso: String,
        targetLanguageIso: String
    ): BaseResponse<DictionaryDirectTranslationContent>

    /**
     * The parameters here are named fromLanguageIso and toLanguageIso rather than source and
     * target, but they are still plain Strings, so argument order is easy to mix up.
     */
    suspend fun getAutoCompleteDictionaryQuery(
        query: String,
        fromLanguageIso: String,
        toLanguageIso: String,
    ): BaseResponse<DictionaryAutoCompleteContent>

    suspend fun getWordTranslation(
        question: String,
        dictionary: Pair<String, String>,
        sourceLanguageIso: String,
        targetLanguageIso: String,
    ): BaseResponse<DictionaryTranslationContent>

    suspend fun updateGDPRStatus(gdprStatus: GDPRStatusRequest): BaseResponse<String>
    suspend fun changeLogin(changeLoginRequest: ChangeLoginRequest): BaseResponse<String>
    suspend fun updateCountryRegion(request: UpdateCountryRegionRequest): BaseResponse<String>

    /**
     * A single Boolean is the only input that varies the returned SubscriptionBundlePriceContent.
     */
    suspend fun getSubscriptionsUpgradeDiscount(forContentPurchase: Boolean): BaseResponse<SubscriptionBundlePriceContent>

    suspend fun uploadCombinedPurchase(data: PurchaseUploadRequest): BaseResponse<String>

    suspend fun getSubjectForTrial(data: PurchaseTrialRequest): BaseResponse<String>

    suspend fun getPromoDarwinOfferSign(data: PurchasePromoDarwinOfferSignRequest): BaseResponse<PurchasePromoDarwinOfferSignContent>

    suspend fun registerDeviceForPushNotifications(token: String): BaseResponse<String>

    /**
     * This is the only member that returns ShopResult instead of BaseResponse, so response
     * handling written for BaseResponse does not apply to it.
     */
    suspend fun createNewShortLink(body: DeeplinkCreateNewShortLinkRequest): ShopResult<DeeplinkCreateNewShortLinkResponse>

    suspend fun getReportsPhaseStatistics(data: ReportsPhasesRequest): BaseResponse<ReportsPhaseStatisticsContent>

    suspend fun getReportsForecast(data: ReportsForecastRequest): BaseResponse<ReportsForecastContent>

    /**
     * It returns a list inside the wrapper; getReportsInputControl is the only other report call
     * that does.
     */
    suspend fun getReportsDifficultCards(data: ReportsDifficultCardsRequest): BaseResponse<List<ReportsDifficultWordResponseContent>>

    suspend fun getReportsActivity(data: ReportsActivityRequest): BaseResponse<ReportsActivityContent>

    suspend fun getReportsInputControl(data: ReportsInputControlRequest): BaseResponse<List<ReportsInputControlResponseContent>>

    suspend fun getFamilySettings(): BaseResponse<FamilySettingsContent>

    /**
     * userId is passed separately from the settings body, so the body alone does not identify
     * whose settings change.
     */
    suspend fun setFamilyMemberSettings(
        userId: String,
        familySettings: UserFamilySettingsSetRequest
    ): BaseResponse<String>

    suspend fun getFamilyMemberSettings(userId: String): BaseResponse<FamilySettingsMemberContent>

    suspend fun getFamilyMemberList(userId: String): BaseResponse<FamilyMemberListContent>

    suspend fun getFamilyMemberSubjects(userId: String): BaseResponse<FamilyMemberSubjectsContent>

    suspend fun getAllUserSubjectsMetadata(
        userId: String
    ): BaseResponse<AllUserSubjectMetadataContent>

    suspend fun addFamilyMember(
        addFamilyMemberRequest: AddFamilyMemberRequest
    ): BaseResponse<AddFamilyMemberContent>

    /**
     * Both identifiers are untyped Strings, so passing them in swapped order still compiles.
     */
    suspend fun consumeTest(refererId: String, sharedTestId: String): BaseResponse<ConsumeTestContent>

    suspend fun reserveBook(data: UserContentWishRequest) : BaseResponse<String>

    suspend fun getSchoolSearchContent(
        query: String,
        limit: Int,
        userId: String
    ): BaseResponse<LeaderboardSchoolSearchContent>

    /**
     * week, position and quantity are the paging inputs shared by all four leaderboard listings.
     */
    suspend fun getLeaderboardAllUsers(week: Int, position: Int, quantity: Int, userId: String): BaseResponse<LeaderboardUsersContent>

    suspend fun getLeaderboardFamilyUsers(week: Int, position: Int, quantity: Int, userId: String): BaseResponse<LeaderboardUsersContent>

    /**
     * This call and getLeaderboardSchools add schoolType to the common paging arguments.
     */
    suspend fun getLeaderboardSchoolUsers(week: Int, position: Int, quantity: Int, userId: String, schoolType: String): BaseResponse<LeaderboardUsersContent>

    suspend fun getLeaderboardSchools(week: Int, position: Int, quantity: Int, userId: String, schoolType: String): BaseResponse<LeaderboardSchoolsContent>

    /**
     * schoolId is an Int while user identifiers throughout are Strings, and operation is a
     * free-form String that the compiler does not constrain.
     */
    suspend fun getLeaderboardUpdateSchool(schoolType: String, schoolId: Int, userId: String, operation: String): BaseResponse<LeaderboardSetSchoolContent>

    /**
     * It takes no arguments and returns only the wrapped LastDateOfTermsAndConditionsContent.
     */
    suspend fun getLastDateOfTermsAndConditions(): BaseResponse<LastDateOfTermsAndConditionsContent>
}
