/*
 * Sorts a legacy shared_screen link into a link type by the other keys it carries and works out a
 * test origin, then completes with null, so the caller receives no bundle. getLinkType walks a
 * fixed list of key checks and returns the first matching link-type string from the companion
 * constants.
 */
package de.obviza.shared.data.util.deeplink.handler

import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.enums.UserRole
import de.obviza.shared.domain.util.deeplink.DeeplinkHandler
import de.obviza.shared.domain.util.deeplink.LinkDataInfo

/**
 * Handle legacy links like: `index.php?shared_screen=selected_screen`
 */
internal class LegacySharedScreenDeeplinkHandler : DeeplinkHandler {

    override fun hasRequiredParams(params: Map<String, String>): Boolean =
        params.containsKey("shared_screen")

    override suspend fun exec(
        linkDataInfo: LinkDataInfo,
        completion: (bundle: DataBundle?) -> Unit
    ) {

        val params = linkDataInfo.params
        val selectedScreenNotNull = params["shared_screen"]

        val linkType = params.getLinkType()

        // An explicit role wins. Otherwise show_test links fall back to the adult role name and
        // every other type gets null. For example, shared_screen=x&testId=5 gives the adult name,
        // and shared_screen=x&testId=5&role=student gives student.
        val testOrigin =
            params["role"] ?: if (linkType == linkTypeShowTest) UserRole.ADULT.roleName else null

        // collected link parameters; not passed on yet
        val deeplinkParams: Map<String, Any?> = mapOf(
            parameterSourceKey to parameterSourceValue,
            parameterLinkTypeKey to linkType,
            parameterAuthorizationKey to (linkType == linkTypeAuthOnly),
            parameterSharedScreenKey to selectedScreenNotNull,
            parameterTestOriginKey to testOrigin,
            parameterRidKey to params["rid"],
            parameterExerciseIdKey to params["testId"],
        )

        completion(null)
    }

    /**
     * The when takes the first true branch, so order sets priority. username=a&pw=b&testId=5 is
     * authorization_only rather than show_test, and premiumId=2&coupon=3&inappid=4 is
     * show_premium_plan.
     */
    private fun Map<String, String>.getLinkType(): String =
        when {
            containsKey("username") && containsKey("pw") -> linkTypeAuthOnly

            containsKey("premiumId") || containsKey("premiumNormal") -> linkTypeShowPremiumPlan

            containsKey("testId") -> linkTypeShowTest

            containsKey("openShop") -> linkTypeShowShop

            containsKey("openAvatar") -> linkTypeShowAvatars

            // openLeaderboard with schoolId but no tab matches neither leaderboard branch and
            // falls to the checks below, ending as unknown unless a later key matches.
            containsKey("openLeaderboard")
                    && containsKey("schoolId")
                    && containsKey("schoolName")
                    && containsKey("tab") -> linkTypeShowMySchoolSelection

            containsKey("openLeaderboard")
                    && !containsKey("schoolId")
                    && !containsKey("schoolName") -> linkTypeShowLeaderboard

            // Two branches lead to show_shop: openShop above and these filter keys here.
            containsKey("subjectid")
                    || containsKey("publisherid")
                    || containsKey("targetgroupid") -> linkTypeShowShop

            // Coupon-with-book is tested before book alone, and the !coupon test below keeps the
            // two apart either way.
            containsKey("coupon") && containsKey("bookid") -> linkTypeShowBookWithCoupon

            containsKey("bookid") && !containsKey("coupon") -> linkTypeShowBook

            // Reached only when no earlier branch matched, so links with premiumId or bookid never
            // land here.
            containsKey("coupon")
                    && containsKey("inappid")
                    && !containsKey("bookid") -> linkTypeShowPremiumPlanWithCoupon

            else -> linkTypeUnknown
        }

    /**
     * Names starting with parameter are keys of the collected map; names starting with linkType
     * are the values getLinkType returns.
     */
    companion object {
        private const val parameterSourceKey = "source"
        private const val parameterSourceValue = "deeplink"

        private const val parameterAuthorizationKey = "authorization"

        private const val parameterLinkTypeKey = "link_type"

        private const val linkTypeAuthOnly = "authorization_only"

        // premiumId || premiumNormal
        private const val linkTypeShowPremiumPlan = "show_premium_plan"

        // coupon && bookid
        private const val linkTypeShowBookWithCoupon = "show_article_with_coupon"

        // bookid && !coupon
        private const val linkTypeShowBook = "show_article"

        // coupon && inappid
        private const val linkTypeShowPremiumPlanWithCoupon = "show_premium_plan_with_coupon"

        // openLeaderboard && schoolId && schoolName && tab
        private const val linkTypeShowMySchoolSelection = "show_my_school_selection"

        // openLeaderboard
        private const val linkTypeShowLeaderboard = "show_leaderboard"

        // subjectid || publisherid|| targetgroupid
        private const val linkTypeShowShop = "show_shop"

        // testId
        private const val linkTypeShowTest = "show_test"

        private const val linkTypeShowAvatars = "show_avatars"

        private const val linkTypeUnknown = "unknown"

        private const val parameterTestOriginKey = "test_origin"
        private const val parameterRidKey = "rid"
        private const val parameterExerciseIdKey = "exercise_id"
        private const val parameterSharedScreenKey = "shared_screen"
    }
}
