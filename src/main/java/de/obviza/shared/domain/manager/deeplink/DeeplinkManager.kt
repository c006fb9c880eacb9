package de.obviza.shared.domain.manager.deeplink

import de.obviza.shared.domain.model.common.bundle.DataBundle

interface DeeplinkManager {

    companion object {
        const val PARAMETER_FROM_KMP_MARKETING = "from_kmp_marketing"
        const val MARKETING_LINK_KEY = "marketing_link"

        internal fun encodeToMarketingLink(link: String): String =
            link + "&$PARAMETER_FROM_KMP_MARKETING=true"

        /**
         * Strips the marker only when it is the exact trailing text. A link without it comes back
         * unchanged, and a marker followed by further parameters stays in place. Keep this in step
         * with encodeToMarketingLink.
         */
        internal fun decodeFromMarketingLink(link: String): String =
            link.removeSuffix("&$PARAMETER_FROM_KMP_MARKETING=true")

        /**
         * Both http and https forms are listed, so matching against these prefixes covers either
         * scheme.
         */
        val longLinksPattern: List<String> =
            listOf(
                "https://www.flashcards.example",
                "http://www.flashcards.example"
            )

        const val PUSH_NOTIFICATION_DEEPLINK_KEY = "deepLink"

        const val parameterSharedScreen = "shared_screen"

        // Use this for distinct navigation paths while scanning deeplink or triggering deeplinks
        const val parameterDestination = "destination" //extra name
        const val parameterExtendedDemo = "extendedDemo" //extra name

        const val parameterDeeplinkUrl = "deeplinkUrl" //extra name
        const val parameterValueDestinationGrammarTutor = "grammar-trainer" //extra value
        const val parameterValueDestinationDictionary = "dictionary" //extra value

        const val parameterValueDestinationOnboardingUserList = "user-list" //extra value

        const val parameterValueDestinationLeaderboardSchoolSearch =
            "leaderboard-school-search" //extra value

        const val parameterValueDestinationGDPRConsent = "gdpr" //extra value
        const val parameterValueDestinationShareApp = "share-app" //extra value
        const val parameterValueDestinationAcceptTest = "test" //extra value
        const val parameterValueDestinationShop = "shop" //extra value
        const val parameterValueDestinationMyEmail = "resend-confirmation-email" //extra value
        const val pathShopClasicBookSeries = "www.flashcards.example/classic/"
        /**
         * Lowercase "inappid", "bookid" and "publisherid" are different keys from camel-case
         * "inAppId", "bookId" and "publisherId", since string matching is case-sensitive.
         */
        const val parameterNameInAppId = "inappid"
        const val parameterNameCoupon = "coupon"
        const val parameterNameBookId = "bookid"

        const val parameterNameStartFromWeb = "startFromWeb" //extra name
        const val parameterNameSchoolId = "schoolId" //extra name
        const val parameterNameSchoolName = "schoolName" //extra name
        const val parameterNameLanguageId = "languageId" //extra name
        const val parameterNameNormalPremium = "premiumNormal" //extra name

        const val parameterNameOpenAvatar = "openAvatar" //extra name

        const val parameterNameOpenShop = "openShop" //extra name
        const val parameterNameOpenPremiumPage = "premiumId" //extra name
        const val parameterNameWebUrlPresenter = "openIn" //extra name
        const val parameterNameShopFilterPublisherId = "publisherid" //extra name
        const val parameterNameShopFilterSubjectId = "subjectid" //extra name
        const val parameterNameShopFilterTargetGroupId = "targetgroupid" //extra name

        const val parameterNamePublisherId = "publisherId" //extra name
        const val parameterNameUtmSource = "utm_source" //extra name
        const val parameterNameUtmMedium = "utm_medium" //extra name
        const val parameterNameUtmCampaign = "utm_campaign" //extra name
        const val parameterNameRid = "rid" //extra name
        /**
         * Same key as parameterNameRid. Both names refer to one "rid" parameter, so changing one
         * value alone splits them.
         */
        const val parameterNameReferralId = "rid" //extra name

        const val parameterNameOpenLeaderboard = "openLeaderboard"

        const val parameterNameOpenLeaderboardTab = "tab"

        // Use this to open navigation paths of the logout deeplink link
        const val logoutDeeplink = "http://www.flashcards.example/deeplink/?destination=user-list"

        // Use this to redirect to open deeplinks in external browser
        const val PARAMETER_VALUE_BROWSER = "browser"

        // Keys names used in deeplink parameters
        const val parameterBookId = "bookId"
        const val parameterSubjectId = "subjectId"
        const val parameterSubjectName = "subjectName"
        const val parameterTestId = "testId"
        const val parameterInAppId = "inAppId"
        const val parameterRole = "role"
        const val parameterNameAutologinUserName = "username"
        const val parameterNameAutologinPassword = "pw"
        const val parameterCountryCodeId = "countryCodeId"
        const val parameterGdprStatus = "user.mobile.gdpr.status"
        const val parameterBookSetId = "bookSetId"
        const val parameterCardsCount = "cardsCount"
        const val parameterTargetLanguageCode = "targetLanguageCode"

        const val PARAM_JOSSO_SESSION_ID = "JossoSessionId"
    }

    /**
     * Returns [DataBundle] created from link string passed in parameter, or null.
     */
    suspend fun getDeeplinkDataBundleOrNull(link: String): DataBundle?

    /**
     * Try to get a deeplink by fingerprint and handle it
     */
    suspend fun tryToHandleDeeplinkByFingerprint(): Result<Unit>

    /**
     * Handle deeplink passed in parameter.
     */
    suspend fun handleDeeplink(link: String): Result<Unit>

    fun addDeeplinkDataBundleResultObserver(onResult: (DataBundle) -> Unit)

    /**
     * Pass the same function instance given to the add call. A fresh lambda literal is a different
     * object and is not equal to it.
     */
    fun removeDeeplinkDataBundleResultObserver(onResult: (DataBundle) -> Unit)
}
