/*
 * Declares the contract for reading and writing app-wide settings: the theme per user, the
 * language, the GDPR text, deeplink values, server and purchase-environment indices, the server
 * time delta, the device UUID, one-shot tracking flags and the current user id. Callers use
 * get/set method pairs or Kotlin properties. A few values are read-only properties that have a
 * separate setter method. The Keys companion holds string key constants, plus formThemeKey, which
 * builds theme keys per user.
 */
package de.obviza.shared.domain.manager.settings

interface AppSettingsManager {
    //region user app theme

    fun getUserAppTheme(userId: String?): String?
    fun setUserAppTheme(userId: String?, theme: String)

    // endregion

    var appLanguage: String?

    //region GDPR

    fun getGDPR(): String?
    fun setGDPR(rawGDPR: String?)

    //endregion

    // region DNS settings

    var deeplinkIsFirstAppLaunchWasStarted: Boolean

    /**
     * Server choices are plain Int indices, each with its own getter and setter. The interface
     * sets no bounds on the values, so how an index maps to a server depends on the
     * implementation.
     */
    fun getDeeplinkServerIndex(): Int
    fun setDeeplinkServerIndex(index: Int)

    /**
     * This can be read as a property but written only through setDeeplinkRecommendedBy, because
     * the property is a val. deeplinkCameFrom and isShowUserSourceSurvey are split the same way.
     */
    val deeplinkRecommendedBy: String?
    fun setDeeplinkRecommendedBy(value: String?)

    var deeplinkCoupon: String?

    var deeplinkPremiumCoupon: String?

    val deeplinkCameFrom: String?
    fun setDeeplinkCameFrom(value: String?)

    var deeplinkSetFreeBookId: String?

    var deeplinkSelectedSubject: String?

    //endregion

    //region shop

    fun getServerTimeDelta(): Long
    /**
     * The delta is a signed Long. The interface gives neither its unit nor the direction of the
     * difference.
     */
    fun setServerTimeDelta(delta: Long)

    fun getMainServerIndex(): Int
    fun setMainServerIndex(index: Int)

    fun getShopServerIndex(): Int
    fun setShopServerIndex(index: Int)

    fun getPurchaseEnvironmentIndex(): Int
    fun setPurchaseEnvironmentIndex(index: Int)

    var shopCountryFilterCode: String?

    //endregion

    //region GRAMMAR settings

    fun getGrammarTutorServerIndex(): Int
    fun setGrammarTutorServerIndex(index: Int)

    //endregion

    fun clearAll()

    /**
     * The getter may return null, but the setter accepts only a non-null UUID. No call in this
     * interface sets the UUID back to null directly.
     */
    fun getDeviceUUID(): String?
    fun setDeviceUUID(uuid: String)
    /**
     * Sync logging is a plain Boolean with a getter and a setter. The analytics and push flags
     * below are instead marked and removed by separate calls.
     */
    fun isSyncLogsEnabled(): Boolean
    fun setSyncLogsEnabled(enabled: Boolean)

    /**
     * These calls take no arguments, so the flag can only be marked done or removed.
     * isAnalyticsIdentityAndEventTracked reports which of those two states it is in.
     */
    fun isAnalyticsIdentityAndEventTracked(): Boolean
    fun setAnalyticsIdentityAndEventTrackedAsDone()
    fun removeAnalyticsIdentityAndEventTracked()

    /**
     * Follows the same mark/remove/query pattern as the analytics flag. Callers pass no user id,
     * so they do not choose which id gets recorded.
     */
    fun setUserAsRegisteredToPushNotifications()
    fun removeRegisteredUserToPushNotifications()
    fun isUserRegisteredToPushNotifications(): Boolean


    /**
     * Offers three ways to handle the id: clear it, require it as a non-null String, or read it as
     * nullable. The non-null return type of requireCurrentUserId leaves the case of a missing id
     * to the implementation.
     */
    fun clearCurrentUserId()
    fun requireCurrentUserId(): String
    fun getCurrentUserId(): String?
    /**
     * Nullable. Use requireCurrentUserId where a non-null id is required, and clearCurrentUserId
     * to unset it. Its getter has its own JVM name, as getCurrentUserId() takes the plain one.
     */
    @Suppress("INAPPLICABLE_JVM_NAME")
    @get:JvmName("currentUserIdValue")
    var currentUserId: String?

    var shouldRequestSignUpCredentials: Boolean

    fun getLastUpdateCheckDateInMillis(): Long
    fun setLastUpdateCheckDateInMillis(date: Long)

    /**
     * Is used to determine whether to show/ hide the user source survey.
     */
    val isShowUserSourceSurvey: Boolean
    /**
     * Because isShowUserSourceSurvey is a val, this setter is the only way the interface offers to
     * change that flag.
     */
    fun setShowUserSourceSurvey(show: Boolean)

    /**
     * The companion is named Keys, so its members can be reached as AppSettingsManager.Keys.x or
     * AppSettingsManager.x. formThemeKey adds the user id after an underscore: a null userId gives
     * "app_theme", and userId "42" gives "app_theme_42".
     */
    companion object Keys {
        // region user app theme
        fun formThemeKey(userId: String?) = "app_theme" + if (userId == null) {
            ""
        } else {
            "_$userId"
        }
        // endregion

        const val appLanguage = "appLanguage"

        const val sharedPreferencesKey = "configuration"

        const val syncFirstPracticeKey = "sync_first_practice"
        const val practiceSessionKey = "practice_session_2"

        const val userStreakKey = "streak"
        const val userPracticedDaysKey = "practised_days"
        const val userCurrentStreakKey = "user_current_streak"
        const val notFinishedFirstPracticeKey = "firstPractice"
        const val marketFirstLoadKey = "market"
        const val noUsersKey = "noUsers"
        const val bundeledCouponKey = "BUNDELED_COUPON"
        const val bundeledSubjectKey = "BUNDELED_SUBJECT"
        const val useDefaultCouponKey = "use_default_coupon"

        // region Surveys and dialogs
        const val showReadContactDialogKey = "SHOW_READ_CONTACT_DIALOG"
        const val gdprStatus = "globalGdprStatus"
        const val rateDialogMustBeKey = "must_be"
        const val showRateDialogDateKey = "showRateDialogDate"
        const val referralShowRateViewKey = "show_rate_view"
        const val finishTasksViewDateKey = "finish_tasks_view_date"
        const val premiumExpiredViewDateKey = "premium_expired_view"
        const val firstPrqcticeDateKey = "first_practice_date"
        const val showRateDialogKey = "showRateDialog"
        const val showCameFromSurvey = "showCameFromSurvey"
        const val surveyCameFromKey = "survey_came_from_"
        const val showRateDialogReminderKey = "showRateDialogRemainder"
        const val dictionaryFirstResponseKey = "DICTIONARY_FIRST_RESPONSE"
        const val goalsRewordKey = "GOALS_REWORD"

        // This constant has the same name as the shouldRequestSignUpCredentials property.
        // appLanguage, deeplinkIsFirstAppLaunchWasStarted and shopCountryFilterCode also share
        // their names with properties. Qualify the name with Keys when you mean the string.
        const val shouldRequestSignUpCredentials = "shouldRequestSignUpCredentials"

        // endregion Surveys and dialogs

        const val cardsPracticedTodayKey = "cards_practiced_today"
        const val gdprDateKey = "gdpr_date"
        const val userMadePurchaseKey = "user_made_purchase_"
        const val avatarBannersKey = "avatars_banner"
        const val selectSchoolBannerKey = "select_home_school_banner"
        const val selectSchoolBannerShowAgainKey = "select_home_school_show_again"
        const val selectSchoolBannerTimeKey = "select_home_school_banner_time"
        const val selectedGroupsKey = "selected_group"
        const val serverTimeDelta = "serverTimeDelta"

        // region Analytics
        const val ANALYTICS_IDENTITY_AND_EVENT_TRACKED_KEY =
            "analytics_identity_and_event_tracked_key"
        /**
         * ID which has already registered to push notification.
         */
        const val USER_ID_REGISTERED_TO_PUSH_NOTIFICATIONS_KEY =
            "user_id_registered_to_push_notifications_key"
        // This constant is named loggedUserId but holds "loggedUserDnsId". That string differs
        // from the value of loggedUserDnsIdKey, "conf.loggedUser.dnsId", so the two constants are
        // separate keys.
        const val loggedUserId = "loggedUserDnsId"
        const val loggedUserDnsIdKey = "conf.loggedUser.dnsId"
        const val loggedUserJessoIdKey = "conf.loggedUser.jossoId"
        const val userNeedPushTokenKey = "user_push_token_"
        const val userNotAuthKey = "not_auth_"

        // endregion

        const val sendBoughtPremiumKey = "bought_premium"
        const val shopDayUpdateKey = "shop_day_update"
        const val subscriptionDayCheckKey = "last_subscription_check"

        // region server settings
        const val deviceUuid = "deviceUuid"
        const val deeplinkCameFromKey = "come_from"
        const val deeplinkCouponKey = "coupon"
        const val deeplinkPremiumCouponKey = "premium_coupon"
        const val deeplinkFreeBookIdKey = "subject_id"
        const val deeplinkSelectedSubjectKey = "SELECTED_SUBJECT"
        const val deeplinkRecommendedByKey = "recommended"
        const val deeplinkIsFirstAppLaunchWasStarted = "is_first_app_launch_was_started"
        const val deeplinkServerIndexKey = "deeplinkServerIndexKey"
        const val mainServerIndexKey = "mainServerIndexKey"
        const val shopServerIndexKey = "shopServerIndexKey"
        const val purchaseEnvironmentIndexKey = "purchaseEnvironmentIndexKey"
        const val shopCountryFilterCode = "shopCountryFilterCode"
        const val grammarTutorServerIndexKey = "grammarTutorServerIndexKey"
        // endregion

        const val referralPointsCountKey = "referral_points_count"
        const val referralSendRatePointKey = "show_send_rate_point"
        const val dictionaryReadyKey = "DICTIONARY_READY"
        const val sync50CardsGoalKey = "sync_50_cards_goal"
        const val firstOpenKey = "FIRST_OPEN"
        const val eventIntermediateScreenKey = "event_intermediate_screen"
        const val eventInstallAppKey = "install_app"
        const val termsDateKey = "terms_date"
        const val termsDateUpdateKey = "terms_date_update"
        const val showMyAccountRegistrationKey = "show_my_account_registration"

        const val animateAchievementKey =
            "animate_achievement"
        const val animateLeaderboardKey =
            "animate_leaderboard"

        const val addEmailBannerKey = "add_email_banner"

        const val advancedmodebeforeFirstPracticeKey = "advanced_mode_demo_before_practice"
        const val syncLogsKey = "syncLogsKey"

        const val lastUpdateCheckDateInMillisKey = "last_update_check_date_in_millis_key"

        // The trailing "_2" is part of the key string itself, as it is in practiceSessionKey, so
        // lookups must use the full value.
        const val sendUsersRoleToAmplitudeKey = "send_user_roles_to_amplitude_2"
    }
}
