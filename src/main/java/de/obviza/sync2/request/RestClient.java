/*
 * Declares the app's HTTP API as a Retrofit 1 interface: each String constant is a path relative
 * to the endpoint that RestClientHelper builds the adapter with, and each annotated method binds
 * one HTTP verb, one path and its arguments. RestClientHelper turns the interface into one shared
 * implementation, so the interface itself holds no state. Methods whose last parameter is a
 * Callback return void, run in the background and report through that callback. Methods with a
 * return type block the calling thread and return the converted body or throw. Brace placeholders
 * are filled from the @Path argument of the same name.
 */
package de.obviza.sync2.request;

import de.obviza.sync2.data.KmpStartAppFlag;
import de.obviza.sync2.dto.AndroidPurchaseData;
import de.obviza.sync2.dto.BatchRequest;
import de.obviza.sync2.dto.BatchResponse;
import de.obviza.sync2.dto.CardCount;
import de.obviza.sync2.dto.CardListFilter;
import de.obviza.sync2.dto.ContentSynchronizationRequest;
import de.obviza.sync2.dto.CustomerFeedback;
import de.obviza.sync2.dto.IdToOwnerList;
import de.obviza.sync2.dto.ImportConfig;
import de.obviza.sync2.dto.LastLearnedUnitDto;
import de.obviza.sync2.dto.NewVideoReplayDto;
import de.obviza.sync2.dto.PurchasableSubjectList;
import de.obviza.sync2.dto.PurchaseTrialData;
import de.obviza.sync2.dto.RoleAssignment;
import de.obviza.sync2.dto.SubjectContent;
import de.obviza.sync2.dto.UserFirstSource;
import de.obviza.sync2.dto.UserGoals;
import de.obviza.sync2.dto.avatars.AvatarResponse;
import de.obviza.sync2.dto.preferences.Preferences;
import de.obviza.sync2.dto.test.GdprStatus;
import de.obviza.sync2.service.exception.SyncException;
import de.obviza.sync2.ui.achievements.model.GoalModel;
import de.obviza.sync2.ui.dictionary.model.pons_response.PonsResponse;
import de.obviza.sync2.ui.help.GdprModel;
import de.obviza.sync2.ui.home.TermsDate;
import de.obviza.sync2.ui.leaderboard.model.LeaderBoardSchoolInfo;
import de.obviza.sync2.ui.leaderboard.model.LeaderboardUserInfo;
import de.obviza.sync2.ui.leaderboard.model.School;
import de.obviza.sync2.ui.login.model.ChangeLoginData;
import de.obviza.sync2.ui.login.model.ChangeMailData;
import de.obviza.sync2.ui.login.model.ReprofileUserData;
import de.obviza.sync2.ui.market.models.FreeOrder;
import de.obviza.sync2.ui.market.models.UserSubjectWish;
import de.obviza.sync2.ui.play.true_false_game.model.GameScore;
import de.obviza.sync2.ui.play.true_false_game.model.TrueFalseGameResult;
import de.obviza.sync2.ui.practice.tasks.ConsumeTestResponse;
import de.obviza.sync2.ui.premium.CouponResponse;
import de.obviza.sync2.ui.premium.model.PremiumDiscount;
import de.obviza.sync2.ui.premium.model.PremiumExpiration;
import de.obviza.sync2.ui.profile.region.UpdateCountryRegion;
import de.obviza.sync2.ui.reports.monster.models.DayActivityResponse;
import de.obviza.sync2.ui.reports.monster.models.ReportsPostObject;
import de.obviza.sync2.ui.reports.monster.models.SevenDayPredictionResponse;
import de.obviza.sync2.ui.share_app.model.UserReferralPoints;
import de.obviza.sync2.ui.share_app.model.UserVoteResponse;
import de.obviza.sync2.ui.share_content.model.ShareCardModel;
import de.obviza.sync2.util.deeplinks.app_link.LongLinkResponse;
import de.obviza.sync2.util.deeplinks.app_link.NewLinkRequest;
import de.obviza.sync2.util.deeplinks.app_link.NewLinkResponse;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.EncodedPath;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.mime.TypedFile;

/**
 * Fields of an interface are implicitly public static final, so other classes can reuse these path
 * templates to build the same URLs.
 */
public interface RestClient {

    /**
     * Each path is appended to an endpoint that already ends in /server.integration, which is why
     * every request path starts with a slash; SUBJECT_LIST_PATH, for example, resolves to
     * <server>/server.integration/subjects.
     */
    String PUSH_REGISTER_UUID = "/AddDeviceId/FireBase";
    String GET_REWORD = "/userGoalsReward";
    String USER_ACHIEVEMENTS = "/userGoals";
    String USER_ACHIEVEMENT_DONE = "/userGoal";
    String SURVEY_PATH = "/userFirstSource";
    /**
     * The four placeholders are filled by updateSchool; the int schoolId is written as decimal
     * text, so a schoolId of 42 gives the segment 42.
     */
    String UPDATE_SCHOOL = "/usermainfavoriteschools/{school}/{schoolId}/{userId}/{operation}";
    String STATISTICS_UPLOAD = "/updateMobileStatistic";
    String LAST_PRACTICED_UNITS = "/lastPracticedUnits";
    String CONSUME_GAME_STAR = "/userStarsRemove/informDNS";
    String TRUE_FALSE_RESULT = "/games/TrueFalse/get";
    String ASSIGN_ROLE_SIMPLE = "/assignRole";
    String LEDERBORD_SCHOOLS_SEARCH = "/leaderboard/schools/{searchString}/{limit}/{userId}";
    String LEDERBORD_MY_SCHOOL_USERS = "/leaderboard/PageAndUserBySchool/{week}/{position}/{quantity}/{school}/{user}";
    String LEDERBORD_SCHOOLS = "/leaderboard/PageAndSchools/{week}/{position}/{quantity}/{school}/{user}";
    String LEDERBORD_MY_FAMILY = "/leaderboard/UsersFamily/{week}/{position}/{quantity}/{user}";
    String LEDERBORD_ALL_USER = "/leaderboardPageAndUser/{week}/{position}/{quantity}/{user}";
    String TRUE_FALSE_RESULT_SET = "/games/TrueFalse/set";
    String COUPON_ORDER = "/couponOrder";
    String APP_VERSION = "/androidVersion";
    String SEVEN_DAY_REPORTS = "/report/prediction";
    String ACTIVITY_REPORTS = "/report/activity";
    String FREE_CONTENT_GOLD_PLATINUM = "/subscriptionBundleOrder/{subjectId}";
    String PREMIUM_DISCOUNT = "/SubscriptionBundlePrice";
    String USER_PREMIUM_EXPIRATION = "/userPremiumExpiration";
    String USER_AVATARS = "/user/avatars";
    String APP_SET_KMP_ROLE = "/setKMPRole";
    String RETRIEVE_OBJECT = "/retrieveObject";
    String USER_REFERRAL_POINTS = "/userPoints";
    String USER_MOBILE_VOTE = "/UserMobileVote";
    String USER_CONTENT_WISH = "/userContentWish";
    String PURCHASE_TRIAL = "/purchaseTrial";
    /**
     * Each argument of translateWord fills one segment and is URL-encoded by default, so a
     * question that contains a space or a slash stays inside its own segment.
     */
    String PONS_PATH = "/ponsTranslation/{question}/{dict}/{lang}/{in}";
    String UPDATE_USER_REGION = "/UpdateCountryRegion";
    String GDPRP_PROFILE = "/GDPRProfile";
    String UPDATE_GDPR_STATUS = "/mobileGDPR";
    String JOSSO_UPDATE = "/jossoInfo/reload";
    String APP_LINKS_NEW_SHORT_LINK = "/shortLink";
    String APP_LINKS_SHORT_LINK = "/getLongLinkByShortLink/{shortLink}";
    String APP_LINKS_FINGERPRINT = "/getLongLinkByFingerprint/{osName}/{osVersion}/{deviceType}/{deviceModel}";
    String TERMS_AND_CONDITION_DATE = "/AGBDate";
    String USER_GROUP_HOMEWORK_PATH = "/userGroupHomework/{cardIdToOwner}";
    String ACS_CONFIG_PATH = "/acs_config/{md5checksum}";
    String SUBJECT_LIST_PATH = "/subjects";
    String UNIT_CONTENT_PATH = "/{ownerId}/units/{unitId}";
    String CARD_CONTENT_PATH = "/{ownerId}/cards/{cardId}";
    String SUBJECT_CONTENT_PATH = "/{ownerId}/subjects/{subjectId}";
    String ENTIRE_SUBJECT_PATH = "/EntireSubject/{subjectId}";
    String ENTIRE_SUBJECT_MIGRATED_ONLY_PATH = "/EntireSubject/{subjectId}/migratedOnly";
    String ONE_BOOK_PATH = "/subjectsBook/{bookId}";
    String CARD_COUNT_PATH = "/cardCount";
    String RESPONSE_CONTENT_PURCHASED = "ContentPurchased";
    String PURCHASABLE_SUBJECTS_PATH = "/availablePurchases/new";
    String ANNOTATION_PATH = "/{subjectOwnerId}/subject/{subjectId}/{cardOwnerId}/cards/{cardContentId}/annotation";
    String PREFERENCES_PATH = "/preferences";
    String CONTACT_SUPPORT = "/contactSupport";
    String SYNC_PATH_ASYNC = "/synchronization-async";
    String RESEND_PASSWORD = "/resendPassword";
    String MEDIA_POST_PATH = "/media";
    String MEDIA_URL = "/media/{ownerId}/{subjectId}";
    String MEDIA_URL_ZIP = "/media/{ownerId}/{subjectId}.zip";
    String MIGRATION_PATH = "/importData";
    String CARDS_PROGRESS = "/cardsProgress/{questionAnswerId}";
    String CARDS_TEST = "/cardsTest/{testId}";
    String CONSUME_TEST = "/cardsTestConsume/{userId}/{testId}";
    String CARDS_TEST_RESULTS = "/cardsTestResult/{resultId}";
    String CARD_HISTORY_ENTRY = "/cardHistory/{cardContentId}";
    String CHECK_USER_DATA_SENDING = "/DatabaseNeeded";
    String CARD_METADATA_PATH = "/cards/{questionAnswerId}";
    String EDIT_MAIL = "/changelogin";
    String BATCH_PATH = "/batch";
    String SHARED_CARD = "/sharing/{sessionId}";
    String MEDIA_ID_PATH = "/media/{mediaId}";
    String PURCHASE_PATH = "/androidPurchase";
    String SEND_DATA_TO_SERVER = "/users/MobileDatabase";
    String REPROFILE_USER = "/userReprofile";
    String CHECK_COUPON = "/coupon/{couponId}/{inAppId}";
    String LEADERBOARD_WARNING = "/leaderboard/warning/{warningId}";
    String SUBJECT_METADATA_PATH = "/subjectMetadata/{subjectId}";
    /**
     * Unlike the other paths this one ends in a slash, which is sent unchanged, so the request
     * goes to .../mobileOnboarding/ with the trailing slash.
     */
    String MOBILE_ONBOARDING = "/mobileOnboarding/";


    /**
     * The same path serves this bodiless GET and the POST below, which carries a string body; both
     * report only through their callback.
     */
    @GET(CHECK_USER_DATA_SENDING)
    void ifDataNeedSend(Callback<Response> callback) throws SyncException;

    @POST(CHECK_USER_DATA_SENDING)
    void userRejectSendDataBase(@Body String rejectText, Callback<Response> callback) throws SyncException;

    @POST(PUSH_REGISTER_UUID)
    void pushRegister(@Body String registrationId, Callback<Response> callback) throws SyncException;

    /**
     * Multipart upload: the file travels as a form part named myfile, and TypedFile supplies its
     * MIME type and length. The raw retrofit.client.Response is returned, so the caller reads the
     * status and the body itself.
     */
    @Multipart
    @POST(SEND_DATA_TO_SERVER)
    retrofit.client.Response uploadDataToServer(@Part("myfile") TypedFile file);

    /**
     * Response is not imported and is not retrofit.client.Response, so it resolves to a type in
     * this package. The converter parses the body into it, whereas methods declared with
     * retrofit.client.Response receive the unparsed HTTP reply.
     */
    @POST(PURCHASE_PATH)
    Response purchase(@Body AndroidPurchaseData purchaseData) throws SyncException;

    @POST(USER_CONTENT_WISH)
    retrofit.client.Response userContentWish(@Body UserSubjectWish boughtSubject) throws SyncException;

    @POST(PURCHASE_TRIAL)
    Response purchaseTrial(@Body PurchaseTrialData purchaseTrialData) throws SyncException;

    @POST(REPROFILE_USER)
    void reProfileUser(@Body ReprofileUserData reprofileUserData, Callback<Response> callback) throws SyncException;

    /**
     * The callback's type argument tells the converter to parse the reply body into
     * NewVideoReplayDto before success is called.
     */
    @POST(LAST_PRACTICED_UNITS)
    void sendLastUnitsIdes(@Body LastLearnedUnitDto lastLearnedUnitDto, Callback<NewVideoReplayDto> callback) throws SyncException;

    @GET(GET_REWORD)
    void getReword(Callback<Response> callback) throws SyncException;

    @POST(UPDATE_GDPR_STATUS)
    void updateGdprStatus(@Body GdprStatus gdprStatus, Callback<Response> callback) throws SyncException;

    @GET(TERMS_AND_CONDITION_DATE)
    void getLastDateOfTermsAndConditions(Callback<TermsDate> callback) throws SyncException;

    @POST(RESEND_PASSWORD)
    void resendPassword(@Body ChangeLoginData changeLoginData, Callback<Response> callback) throws SyncException;

    @POST(EDIT_MAIL)
    void editMail(@Body ChangeMailData changeMailData, Callback<Response> callback) throws SyncException;

    @GET(UPDATE_SCHOOL)
    void updateSchool(@Path("school") String school,
                      @Path("schoolId") int schoolId,
                      @Path("userId") String userId,
                      @Path("operation") String operation,
                      Callback<School> callback) throws SyncException;

    @GET(SHARED_CARD)
    void acceptSharedCards(@Path("sessionId") String sessionId, Callback<ShareCardModel> callback) throws SyncException;

    /**
     * This call is synchronous and declares no SyncException. The four strings fill the segments
     * in the order question, dict, lang, in, each URL-encoded.
     */
    @GET(PONS_PATH)
    PonsResponse translateWord(@Path("question") String question, @Path("dict") String dict,
                               @Path("lang") String lang, @Path("in") String in);

    @GET(GDPRP_PROFILE)
    void gdprProfile(Callback<GdprModel> callback) throws SyncException;

    /**
     * Uses the same template as acceptSharedCards but with POST: the model becomes the body while
     * sessionId still fills the path. The annotations bind each argument, so their order in the
     * signature does not matter.
     */
    @POST(SHARED_CARD)
    Response uploadSharedCard(@Body ShareCardModel shareCardModel, @Path("sessionId") String sessionId) throws SyncException;

    @POST(COUPON_ORDER)
    void getFreeSubject(@Body FreeOrder freeOrder, Callback<Response> callback) throws SyncException;

    @POST(CONTACT_SUPPORT)
    retrofit.client.Response contactSupport(@Body CustomerFeedback customerFeedback) throws SyncException;

    @POST(SURVEY_PATH)
    retrofit.client.Response sendSurveyResult(@Body UserFirstSource userFirstSource) throws SyncException;

    @POST(UPDATE_USER_REGION)
    Response sendUserGeoInfo(@Body UpdateCountryRegion userVerify) throws SyncException;

    /**
     * Both report calls post the same ReportsPostObject shape and block until the body is parsed
     * into their own response type. Because Android forbids network access on the main thread,
     * they must be called from a worker thread.
     */
    @POST(SEVEN_DAY_REPORTS)
    SevenDayPredictionResponse getSevenDayPrediction(@Body ReportsPostObject reportsPostObject) throws SyncException;

    @POST(ACTIVITY_REPORTS)
    DayActivityResponse getActivityResponse(@Body ReportsPostObject reportsPostObject) throws SyncException;

    /**
     * The filter travels as the body, so the same CardListFilter type serves both this list and
     * getCardCount.
     */
    @POST(SUBJECT_LIST_PATH)
    IdToOwnerList retrieveSubjectList(@Body CardListFilter cardListFilter) throws SyncException;

    @POST(CARD_COUNT_PATH)
    CardCount getCardCount(@Body CardListFilter cardListFilter) throws SyncException;

    @POST(MIGRATION_PATH)
    Response sendMigrationRequest(@Body ImportConfig importConfig) throws SyncException;

    /**
     * Returns the raw response, so parsing the synchronization result is left to the caller.
     */
    @POST(SYNC_PATH_ASYNC)
    retrofit.client.Response retrieveChangesSimpleAsync(@Body ContentSynchronizationRequest request) throws SyncException;

    /**
     * Multipart upload whose single form part is named image.
     */
    @Multipart
    @POST(MEDIA_POST_PATH)
    retrofit.client.Response postMediaContent(@Part("image") TypedFile image) throws SyncException;

    @POST(BATCH_PATH)
    BatchResponse makeBatchRequest(@Body BatchRequest request) throws SyncException;

    @GET(ACS_CONFIG_PATH)
    retrofit.client.Response getACSConfig(@EncodedPath("md5checksum") String checksum) throws SyncException;

    /**
     * Takes no arguments; the GET reply is converted straight into a RoleAssignment.
     */
    @GET(ASSIGN_ROLE_SIMPLE)
    RoleAssignment assignRole() throws SyncException;

    @POST(APP_LINKS_NEW_SHORT_LINK)
    void getNewShortLink(@Body NewLinkRequest newLinkRequest, Callback<NewLinkResponse> callback) throws SyncException;

    /**
     * The four device strings fill the segments in the order osName, osVersion, deviceType,
     * deviceModel, each URL-encoded.
     */
    @GET(APP_LINKS_FINGERPRINT)
    void getLongLinkByFingerprint(@Path("osName") String osName,
                                  @Path("osVersion") String osVersion,
                                  @Path("deviceType") String deviceType,
                                  @Path("deviceModel") String deviceModel,
                                  Callback<LongLinkResponse> callback) throws SyncException;

    @GET(APP_LINKS_SHORT_LINK)
    void getLongAppLinkByShort(@Path("shortLink") String shortLink, Callback<LongLinkResponse> callback) throws SyncException;

    /**
     * The full-subject and migrated-only variants differ only by the trailing segment and both
     * return the raw response.
     */
    @GET(ENTIRE_SUBJECT_PATH)
    retrofit.client.Response getEntireSubject(@Path("subjectId") String subjectId) throws SyncException;

    @GET(ENTIRE_SUBJECT_MIGRATED_ONLY_PATH)
    retrofit.client.Response getEntireSubjectMigratedOnly(@Path("subjectId") String subjectId) throws SyncException;

    @GET(SUBJECT_CONTENT_PATH)
    SubjectContent getSubjectContent(@Path("ownerId") String ownerId, @Path("subjectId") String subjectId) throws SyncException;

    /**
     * encode = false inserts mediaId raw, so a value that contains slashes spans several segments:
     * "a/b" gives /media/a/b. The DELETE below binds mediaId the same way, so for one ID both
     * calls hit the same URL.
     */
    @GET(MEDIA_ID_PATH)
    retrofit.client.Response getMediaContent(@Path(value = "mediaId", encode = false) String mediaID) throws SyncException;

    @DELETE(MEDIA_ID_PATH)
    retrofit.client.Response deleteMediaContent(@Path(value = "mediaId", encode = false) String mediaID) throws SyncException;

    @GET(PREFERENCES_PATH)
    Preferences retrievePreferences() throws SyncException;

    @GET(PURCHASABLE_SUBJECTS_PATH)
    PurchasableSubjectList getPurchasableSubjectList() throws SyncException;

    @GET(ONE_BOOK_PATH)
    PurchasableSubjectList getBookByID(@Path("bookId") String bookId) throws SyncException;

    /**
     * The result query and consumeStar both parse into TrueFalseGameResult, so callers can handle
     * either reply with the same code.
     */
    @GET(TRUE_FALSE_RESULT)
    TrueFalseGameResult getTrueFalseGameResult() throws SyncException;

    @GET(CONSUME_GAME_STAR)
    TrueFalseGameResult consumeStar() throws SyncException;

    /**
     * userId and then testId fill the template, so the ids u1 and t9 give /cardsTestConsume/u1/t9.
     */
    @GET(CONSUME_TEST)
    ConsumeTestResponse consumeTest(@Path("userId") String userId, @Path("testId") String testId) throws SyncException;

    /**
     * Sends the score as the body and returns the raw response, leaving status checks to the
     * caller.
     */
    @POST(TRUE_FALSE_RESULT_SET)
    retrofit.client.Response updateTrueFalseGameScore(@Body GameScore gameScore) throws SyncException;

    /**
     * limit is an int written as decimal text, so a limit of 10 gives
     * .../{searchString}/10/{userId}.
     */
    @GET(LEDERBORD_SCHOOLS_SEARCH)
    LeaderBoardSchoolInfo searchSchool(@Path("searchString") String searchString,
                                       @Path("limit") int limit,
                                       @Path("userId") String userId) throws SyncException;

    /**
     * week, position and quantity are ints written in that order before school and user; week 3,
     * position 0 and quantity 20 give /leaderboard/PageAndUserBySchool/3/0/20/<school>/<user>.
     */
    @GET(LEDERBORD_MY_SCHOOL_USERS)
    LeaderboardUserInfo getUsersFromMainSchool(@Path("week") int week,
                                               @Path("position") int position,
                                               @Path("quantity") int quantity,
                                               @Path("school") String school,
                                               @Path("user") String user) throws SyncException;

    /**
     * Takes the same five arguments in the same order as getUsersFromMainSchool, but uses a
     * different template and returns school-level data.
     */
    @GET(LEDERBORD_SCHOOLS)
    LeaderBoardSchoolInfo getSchoolsData(@Path("week") int week,
                                         @Path("position") int position,
                                         @Path("quantity") int quantity,
                                         @Path("school") String school,
                                         @Path("user") String user) throws SyncException;

    /**
     * The family variant and the all-users variant below drop the school segment and keep the
     * other four arguments in the same order.
     */
    @GET(LEDERBORD_MY_FAMILY)
    LeaderboardUserInfo getFamilyLeaderBoardData(@Path("week") int week,
                                                 @Path("position") int position,
                                                 @Path("quantity") int quantity,
                                                 @Path("user") String user) throws SyncException;

    @GET(LEDERBORD_ALL_USER)
    LeaderboardUserInfo getLeaderboardAllUsers(@Path("week") int week,
                                               @Path("position") int position,
                                               @Path("quantity") int quantity,
                                               @Path("user") String user) throws SyncException;

    /**
     * Asynchronous and declares no SyncException; failures reach callback.failure instead of being
     * thrown.
     */
    @GET(APP_VERSION)
    void checkCurrentAppVersion(Callback<Response> callback);

    /**
     * Both ids go into the path in the order couponId, inAppId, and the reply is parsed into
     * CouponResponse.
     */
    @GET(CHECK_COUPON)
    void checkCoupon(@Path("couponId") String couponId, @Path("inAppId") String inAppId, Callback<CouponResponse> callback) throws SyncException;

    @GET(FREE_CONTENT_GOLD_PLATINUM)
    void getFreeGoldPlatinumContent(@Path("subjectId") String subjectId, Callback<Response> callback) throws SyncException;

    @GET(MOBILE_ONBOARDING)
    void getStartNewAppFlag(Callback<KmpStartAppFlag> callback) throws SyncException;

    @GET(PREMIUM_DISCOUNT)
    void getPremiumDiscount(Callback<PremiumDiscount> premiumDiscountCallback) throws SyncException;

    @GET(USER_PREMIUM_EXPIRATION)
    PremiumExpiration getPremiumExpiration() throws SyncException;

    @GET(USER_AVATARS)
    void getUserAvatars(Callback<AvatarResponse> callback) throws SyncException;

    /**
     * KmpRoleRequest is not imported, so it is a type from this package; it is serialized as the
     * body.
     */
    @POST(APP_SET_KMP_ROLE)
    Response setAppSetKmpRole(@Body KmpRoleRequest role) throws SyncException;

    @GET(USER_ACHIEVEMENTS)
    void getUserAchievements(Callback<UserGoals> callback) throws SyncException;

    @POST(USER_ACHIEVEMENT_DONE)
    void sendAchievementDone(@Body GoalModel goalModel, Callback<Response> callback) throws SyncException;

    @GET(USER_MOBILE_VOTE)
    void userVoteForApp(Callback<UserVoteResponse> callback) throws SyncException;

    /**
     * Synchronous, takes no arguments and declares no SyncException.
     */
    @GET(USER_REFERRAL_POINTS)
    UserReferralPoints getUserReferralPoint();
}
