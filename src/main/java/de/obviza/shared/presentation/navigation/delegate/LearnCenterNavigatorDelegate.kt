/*
 * Declares the outward navigation contract of the learn center. Each navigate method takes the
 * typed bundle its target screen needs, while the three popBack methods take none, so no data
 * flows back through them. None of the methods has a body, so an implementing class must override
 * every one, including the GDPR consent, avatars and user source survey exits declared here.
 * Several bundle types, for example BasketSummaryDataBundle and PackagesAndPricesDataBundle, are
 * also used by other delegates, so a change to one of those bundle classes reaches the other
 * delegates that open the same target.
 */
package de.obviza.shared.presentation.navigation.delegate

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

interface LearnCenterNavigatorDelegate {

    // LearnCenterNavigatorDelegate to other screens
    fun navigateToGrammarTutorFromLearnCenter(bundle: GrammarTutorDataBundle)

    fun navigateToShopBooksSearchFromFromLearnCenter(bundle: ShopBooksSearchDataBundle)

    fun navigateToGDPRConsentFromLearnCenter(bundle: GDPRConsentDataBundle)

    fun popBackFromGDPRConsent()

    fun navigateToPackagesAndPricesFromLearnCenter(bundle: PackagesAndPricesDataBundle)

    fun navigateToFamilyMemberListFromLearnCenter(bundle: FamilyMemberListDataBundle)

    fun navigateToAchievementsFromLearnCenter(bundle: AchievementsDataBundle)

    fun navigateToLeaderboardSchoolSearchFromLearnCenter(bundle: LeaderboardSchoolSearchDataBundle)

    fun navigateToAvatarsFromLearnCenter(bundle: AvatarsDataBundle)

    fun navigateToIntermediateFromLearnCenter(bundle: IntermediateDataBundle)

    fun navigateToProfileFromLearnCenter(bundle: ProfileDataBundle)

    fun navigateToLeaderboardFromLearnCenter(bundle: LeaderboardDataBundle)

    fun navigateToInputSelectUnitFromLearnCenter(bundle: InputSelectUnitDataBundle)

    fun popBackFromAvatars()

    /**
     * Client feedback is opened with ExternalWebBrowserDataBundle, the same type that
     * MoreOptionsNavigatorDelegate passes to navigateToWebBrowserFromMoreOptions, so both paths
     * share one browser bundle.
     */
    fun navigateToClientFeedbackFromLearnCenter(bundle: ExternalWebBrowserDataBundle)

    fun navigateToBasketSummaryFromLearnCenter(bundle: BasketSummaryDataBundle)

    fun navigateToMyEmailFromLearnCenter(bundle: MyEmailDataBundle)

    fun navigateToUserSourceSurveyFromLearnCenter(bundle: UserSourceSurveyDataBundle)

    fun navigateToTeltetecPenConnectionFromLearnCenter(bundle: TeltetecPenConnectionDataBundle)

    fun popBackFromUserSourceSurvey()
    /**
     * This method sits with the learn center methods although it starts from GDPR consent, the
     * screen reached by navigateToGDPRConsentFromLearnCenter. Its share bundle type is the one the
     * profile, reports and practice summary delegates use for their share targets.
     */
    fun navigateToShareInformParentsGDPRFromGDPRConsent(bundle: DeeplinkShareShortLinkDataBundle)
}
