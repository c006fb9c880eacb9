/*
 * Wraps a LearnCenterNavigatorDelegate for the learn center, the hub with the most outgoing moves
 * among these navigators. Each method forwards its arguments to the delegate before doing anything
 * else. Most methods then hand their bundle to coordinator.route. Two of them leave the
 * coordinator alone and go through IntentProvider instead: client feedback opens an external
 * browser, and the GDPR parents share sends a deeplink. Three sub-screens, user source survey,
 * GDPR consent and avatars, are closed with the popTo extension. It is keyed by their own bundle
 * class with the flag true, rather than with popBack as the other navigators do.
 */
package de.obviza.ui.navigation.impl

import de.obviza.shared.domain.model.achievements.bundle.AchievementsDataBundle
import de.obviza.shared.domain.model.avatars.bundle.AvatarsDataBundle
import de.obviza.shared.domain.model.basket.bundle.PackagesAndPricesDataBundle
import de.obviza.shared.domain.model.common.bundle.ExternalWebBrowserDataBundle
import de.obviza.shared.domain.model.common.bundle.GDPRConsentDataBundle
import de.obviza.shared.domain.model.common.bundle.deeplink.DeeplinkShareShortLinkDataBundle
import de.obviza.shared.domain.model.grammar_tutor.bundle.GrammarTutorDataBundle
import de.obviza.shared.domain.model.input.bundle.InputSelectUnitDataBundle
import de.obviza.shared.domain.model.intermediate.bundle.IntermediateDataBundle
import de.obviza.shared.domain.model.leaderboard.bundle.LeaderboardDataBundle
import de.obviza.shared.domain.model.leaderboard.bundle.LeaderboardSchoolSearchDataBundle
import de.obviza.shared.domain.model.profile.bundle.ProfileDataBundle
import de.obviza.shared.domain.model.settings.bundle.MyEmailDataBundle
import de.obviza.shared.domain.model.settings.family_settings.bundle.FamilyMemberListDataBundle
import de.obviza.shared.domain.model.shop.bundle.BasketSummaryDataBundle
import de.obviza.shared.domain.model.shop.bundle.ShopBooksSearchDataBundle
import de.obviza.shared.domain.model.teltetec.connection.bundle.TeltetecPenConnectionDataBundle
import de.obviza.shared.domain.model.user_source_survey.bundle.UserSourceSurveyDataBundle
import de.obviza.shared.domain.util.IntentProvider
import de.obviza.shared.presentation.navigation.delegate.LearnCenterNavigatorDelegate
import de.obviza.ui.navigation.QCoordinator
import de.obviza.ui.navigation.extension.popTo

class LearnCenterNodeNavigatorImpl(
    private val coordinator: QCoordinator,
    private val delegate: LearnCenterNavigatorDelegate,

    private val intentProvider: IntentProvider,
) : LearnCenterNavigatorDelegate {

    /**
     * This is the screen that IntermediateNodeNavigatorImpl leaves by popBack and that
     * MemorizingNodeNavigatorImpl returns to by popTo, both keyed on
     * IntermediateDataBundle::class.
     */
    override fun navigateToIntermediateFromLearnCenter(bundle: IntermediateDataBundle) {
        delegate.navigateToIntermediateFromLearnCenter(bundle)
        coordinator.route(bundle)
    }

    override fun navigateToAvatarsFromLearnCenter(bundle: AvatarsDataBundle) {
        delegate.navigateToAvatarsFromLearnCenter(bundle)
        coordinator.route(bundle)
    }

    override fun navigateToLeaderboardFromLearnCenter(bundle: LeaderboardDataBundle) {
        delegate.navigateToLeaderboardFromLearnCenter(bundle)
        coordinator.route(bundle)
    }

    override fun navigateToAchievementsFromLearnCenter(bundle: AchievementsDataBundle) {
        delegate.navigateToAchievementsFromLearnCenter(bundle)
        coordinator.route(bundle)
    }

    override fun navigateToBasketSummaryFromLearnCenter(bundle: BasketSummaryDataBundle) {
        delegate.navigateToBasketSummaryFromLearnCenter(bundle)
        coordinator.route(bundle)
    }

    override fun navigateToShopBooksSearchFromFromLearnCenter(bundle: ShopBooksSearchDataBundle) {
        delegate.navigateToShopBooksSearchFromFromLearnCenter(bundle)
        coordinator.route(bundle)
    }

    override fun navigateToInputSelectUnitFromLearnCenter(bundle: InputSelectUnitDataBundle) {
        delegate.navigateToInputSelectUnitFromLearnCenter(bundle)
        coordinator.route(bundle)
    }

    /**
     * The ExternalWebBrowserDataBundle goes to openInExternalWebBrowser instead of route, so no
     * entry is added to the coordinator's stack by this call.
     */
    override fun navigateToClientFeedbackFromLearnCenter(bundle: ExternalWebBrowserDataBundle) {
        delegate.navigateToClientFeedbackFromLearnCenter(bundle)
        intentProvider.openInExternalWebBrowser(bundle)
    }

    override fun navigateToFamilyMemberListFromLearnCenter(bundle: FamilyMemberListDataBundle) {
        delegate.navigateToFamilyMemberListFromLearnCenter(bundle)
        coordinator.route(bundle)
    }

    override fun navigateToMyEmailFromLearnCenter(bundle: MyEmailDataBundle) {
        delegate.navigateToMyEmailFromLearnCenter(bundle)
        coordinator.route(bundle)
    }

    override fun navigateToProfileFromLearnCenter(bundle: ProfileDataBundle) {
        delegate.navigateToProfileFromLearnCenter(bundle)
        coordinator.route(bundle)
    }

    override fun navigateToGrammarTutorFromLearnCenter(bundle: GrammarTutorDataBundle) {
        delegate.navigateToGrammarTutorFromLearnCenter(bundle)
        coordinator.route(bundle)
    }

    override fun navigateToUserSourceSurveyFromLearnCenter(bundle: UserSourceSurveyDataBundle) {
        delegate.navigateToUserSourceSurveyFromLearnCenter(bundle)
        coordinator.route(bundle)
    }

    /**
     * The survey is opened with route above and closed here by popTo on its own bundle class with
     * true. The GDPR consent and avatars exits below use the same form, so a change to one should
     * be weighed against the others.
     */
    override fun popBackFromUserSourceSurvey() {
        delegate.popBackFromUserSourceSurvey()
        coordinator.popTo(UserSourceSurveyDataBundle::class, true)
    }

    override fun navigateToGDPRConsentFromLearnCenter(bundle: GDPRConsentDataBundle) {
        delegate.navigateToGDPRConsentFromLearnCenter(bundle)
        coordinator.route(bundle)
    }

    /**
     * Pairs with navigateToGDPRConsentFromLearnCenter: the class passed to popTo must be the same
     * type that method routes, or the pop targets a different entry.
     */
    override fun popBackFromGDPRConsent() {
        delegate.popBackFromGDPRConsent()
        coordinator.popTo(GDPRConsentDataBundle::class, true)
    }

    /**
     * Although named for GDPR consent as its source, this share is handled by the learn center
     * navigator. The deeplink bundle is handed to IntentProvider.shareDeeplinkBundle, not routed.
     */
    override fun navigateToShareInformParentsGDPRFromGDPRConsent(bundle: DeeplinkShareShortLinkDataBundle) {
        delegate.navigateToShareInformParentsGDPRFromGDPRConsent(bundle)
        intentProvider.shareDeeplinkBundle(bundle)
    }

    /**
     * LeaderboardNodeNavigatorImpl routes the same LeaderboardSchoolSearchDataBundle type, so this
     * gives a second way into that destination, without passing through the leaderboard.
     */
    override fun navigateToLeaderboardSchoolSearchFromLearnCenter(bundle: LeaderboardSchoolSearchDataBundle) {
        delegate.navigateToLeaderboardSchoolSearchFromLearnCenter(bundle)
        coordinator.route(bundle)
    }

    /**
     * Closes the avatars screen opened by navigateToAvatarsFromLearnCenter, with popTo keyed on
     * AvatarsDataBundle::class.
     */
    override fun popBackFromAvatars() {
        delegate.popBackFromAvatars()
        coordinator.popTo(AvatarsDataBundle::class, true)
    }

    override fun navigateToPackagesAndPricesFromLearnCenter(bundle: PackagesAndPricesDataBundle) {
        delegate.navigateToPackagesAndPricesFromLearnCenter(bundle)
        coordinator.route(bundle)
    }

    override fun navigateToTeltetecPenConnectionFromLearnCenter(bundle: TeltetecPenConnectionDataBundle) {
        delegate.navigateToTeltetecPenConnectionFromLearnCenter(bundle)
        coordinator.route(bundle)
    }
}
