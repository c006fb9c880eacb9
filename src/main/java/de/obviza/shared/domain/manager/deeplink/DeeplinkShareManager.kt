/*
 * Declares a suspending contract that turns a ShareDataBundle into a
 * DeeplinkShareShortLinkDataBundle, with a companion holding fixed string constants named for
 * shared screens.
 */
package de.obviza.shared.domain.manager.deeplink

import de.obviza.shared.domain.model.common.bundle.deeplink.DeeplinkShareShortLinkDataBundle

interface DeeplinkShareManager {

    /**
     * Every value here is a distinct compile-time string, so code matching on them cannot confuse
     * two entries.
     */
    companion object {
        const val SHARED_SCREEN_MORE_OPTIONS = "more_options"
        const val SHARED_SCREEN_EOFP_TO_PARENT = "end_of_practice_statistic_to_parent"
        const val SHARED_SCREEN_EOFP_TO_FRIEND = "end_of_practice_statistic_to_friend"
        const val SHARED_SCREEN_EOFP_TO_SCHOOL = "end_of_practice_school_invitation"
        const val SHARED_SCREEN_LEADERBOAR_SCHOOL = "leaderboard_school_invitation"
        const val SHARED_SCREEN_EOFP = "end_of_ptactice"
        const val SHARED_SCREEN_LEADERBOARD = "leaderboard"
        const val SHARED_SCREEN_REPORTS = "reports"
        const val SHARED_SCREEN_SHARE_TO_CHILD = "mine_konto_share_app_for_child"
        const val SHARED_SCREEN_ACHIEVEMENT = "achievement"
        const val SHARED_SCREEN_REFERAL_PAGE = "referral_page"
        const val SHARED_SCREEN_SHARE_CARDS = "share_cards"
        const val SHARED_SCREEN_1_MONTH = "get_1_month_premium"
        const val SHARED_SCREEN_GDPR_SCREEN = "gdpr_screen"

        const val SHARED_SCREEN_2048_GAME = "2048_game"
        const val SHARED_SCREEN_WORD_MATCH_GAME = "word_match_game"
        const val SHARED_SCREEN_TRUE_FALSE_GAME = "true_false_game"
    }

    /**
     * Callers must invoke this from a coroutine, and since the result type is non-null an
     * implementation has to return a bundle or throw.
     */
    suspend fun getBundleForShare(
        dataBundle: ShareDataBundle
    ): DeeplinkShareShortLinkDataBundle

}
