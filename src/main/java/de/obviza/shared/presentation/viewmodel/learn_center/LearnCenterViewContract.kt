/*
 * Defines the learn center screen contract: one immutable State snapshot, the Intent inputs it
 * accepts and the Actions it can emit. State holds the loaded user, subject, banner, header and
 * action models plus optional dialog bundles. Intent splits into one load request, parameterless
 * steps prefixed Internal, and user clicks. Action carries either a message or a navigation target
 * with its data bundle. The three nested types implement BaseState, BaseIntent and BaseAction, so
 * code written against those bases can handle them.
 */
package de.obviza.shared.presentation.viewmodel.learn_center

import de.obviza.shared.core.presentation.common.BaseAction
import de.obviza.shared.core.presentation.common.BaseIntent
import de.obviza.shared.core.presentation.common.BaseState
import de.obviza.shared.domain.model.achievements.bundle.AchievementsDataBundle
import de.obviza.shared.domain.model.avatars.bundle.AvatarsDataBundle
import de.obviza.shared.domain.model.basket.bundle.PackagesAndPricesDataBundle
import de.obviza.shared.domain.model.common.bundle.ExternalWebBrowserDataBundle
import de.obviza.shared.domain.model.common.bundle.GDPRConsentDataBundle
import de.obviza.shared.domain.model.grammar_tutor.bundle.GrammarTutorDataBundle
import de.obviza.shared.domain.model.input.bundle.InputSelectUnitDataBundle
import de.obviza.shared.domain.model.intermediate.bundle.IntermediateDataBundle
import de.obviza.shared.domain.model.leaderboard.bundle.LeaderboardDataBundle
import de.obviza.shared.domain.model.leaderboard.bundle.LeaderboardSchoolSearchDataBundle
import de.obviza.shared.domain.model.learn_center.LearnCenterActionModel
import de.obviza.shared.domain.model.learn_center.LearnCenterBannerModel
import de.obviza.shared.domain.model.learn_center.LearnCenterHeaderModel
import de.obviza.shared.domain.model.learn_center.LearnCenterSubjectModel
import de.obviza.shared.domain.model.learn_center.LearnCenterUserModel
import de.obviza.shared.domain.model.learn_center.bundle.LearnCenterLeaderboardUnlockedComponentDataBundle
import de.obviza.shared.domain.model.learn_center.bundle.LearnCenterTeltetecNextStepsComponentDataBundle
import de.obviza.shared.domain.model.learn_center.bundle.LearnCenterTeltetecTrainingComponentDataBundle
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.model.profile.bundle.ProfileDataBundle
import de.obviza.shared.domain.model.settings.bundle.MyEmailDataBundle
import de.obviza.shared.domain.model.settings.family_settings.bundle.FamilyMemberListDataBundle
import de.obviza.shared.domain.model.shop.bundle.BasketSummaryDataBundle
import de.obviza.shared.domain.model.shop.bundle.ShopBooksSearchDataBundle
import de.obviza.shared.domain.model.shop.bundle.ShopRedeemForFreeComponentDataBundle
import de.obviza.shared.domain.model.teltetec.connection.bundle.TeltetecPenConnectionDataBundle
import de.obviza.shared.domain.model.user_source_survey.bundle.UserSourceSurveyDataBundle

object LearnCenterViewContract {

    /**
     * As a data class, State has structural equality and copy(), so an update is made by copying
     * it with the changed fields. Every field has a default, so State() is a valid starting value:
     * loading is true, the subject list is empty and every model and dialog bundle is null. The
     * four dialog bundles are separate nullable fields, so nothing in the type stops more than one
     * of them being set at once.
     */
    data class State(

        override val loading: Boolean = true,
        val learnCenterUser: LearnCenterUserModel? = null,
        val learnCenterSubjectsList: List<LearnCenterSubjectModel> = listOf(),
        val banner: LearnCenterBannerModel? = null,
        val learnCenterHeader: LearnCenterHeaderModel? = null,
        val learnCenterAction: LearnCenterActionModel? = null,
        val isAlwaysShowHeaderMode: Boolean = false,
        val remindLeaderboardUnlockedDialogBundle: LearnCenterLeaderboardUnlockedComponentDataBundle? = null,
        val redeemForFreeDialogBundle: ShopRedeemForFreeComponentDataBundle? = null,
        val remindTeltetecTrainingDialogBundle: LearnCenterTeltetecTrainingComponentDataBundle? = null,
        val reminderTeltetecNextStepsDialog: LearnCenterTeltetecNextStepsComponentDataBundle? = null,
    ) : BaseState

    /**
     * Intent is sealed, so a when over it can be exhaustive, and adding a subtype makes every such
     * exhaustive when fail to compile until it handles the new case.
     */
    sealed class Intent : BaseIntent {

        data object LoadAllData : Intent()

        /**
         * None of the Internal-prefixed objects carries a parameter, so each can only name a step.
         * Any data it works on must come from outside the intent.
         */
        data object InternalCollectHeaderData : Intent()
        data object InternalLoadLearnCenterActionData : Intent()
        data object InternalCollectUserInfoData : Intent()
        data object InternalCollectSubjectListData : Intent()
        data object InternalLoadBannerData : Intent()
        data object InternalLoadIsAlwaysShowHeaderModeInfo : Intent()
        data object InternalUpdateEventUserProperties : Intent()
        data object InternalGetImmediateAction : Intent()
        data object InternalGetLearnCenterInfoDialog : Intent()

        /**
         * The click objects are data objects: each is a single instance with equality by type and
         * a readable toString. Repeated clicks of the same kind therefore yield the same value.
         */
        data object ClickLearnCenterAction : Intent()
        data object ClickAvatar : Intent()
        data object ClickBanner : Intent()
        data object ClickCloseBanner : Intent()
        data object ClickLeaderboard : Intent()
        data object ClickAchievements : Intent()
        data object ClickAddYourBook : Intent()
        data object ClickConnectTeltetecTrainingDialog : Intent()
        data object ClickDismissTeltetecTrainingDialog : Intent()
        data object ClickDoNotRemindLeaderboardUnlockedDialog : Intent()
        data object ClickDismissLeaderboardUnlockedDialog : Intent()
        data object ClickSelectSchoolLeaderboardUnlockedDialog : Intent()
        data object ClickUnderstoodTeltetecNextStepsInfoDialog : Intent()
        data object ClickDismissRedeemForFreeDialog : Intent()
        data object ClickCancelRedeemForFreeDialog : Intent()
        /**
         * Among the dialog clicks, this is the only one that carries data. As a data class, two
         * instances with the same inAppId are equal.
         */
        data class ClickSuccessRedeemForFreeDialog(val inAppId: String) : Intent()

        /**
         * These are plain classes, so equality is by reference. Two ClickSubjectItem intents built
         * for the same item are not equal, and a consumer that compares intents will not treat
         * them as duplicates.
         */
        class ClickSubjectItem(val item: LearnCenterSubjectModel) : Intent()
        class ClickSubjectItemFooter(val item: LearnCenterSubjectModel) : Intent()

    }

    /**
     * Action is sealed, and each subtype is a plain class with exactly one constructor property: a
     * MessageInfo for ShowMessage and a data bundle for every navigation. Plain classes compare by
     * reference, so two actions built with the same bundle are never equal.
     */
    sealed class Action : BaseAction {
        class ShowMessage(val message: MessageInfo) : Action()

        class NavigateToAvatars(val bundle: AvatarsDataBundle) : Action()
        class NavigateToMyEmail(val bundle: MyEmailDataBundle) : Action()
        class NavigateToSelectUnit(val bundle: InputSelectUnitDataBundle) : Action()
        class NavigateToLeaderboard(val bundle: LeaderboardDataBundle) : Action()
        class NavigateToLeaderboardSchoolSearch(val bundle: LeaderboardSchoolSearchDataBundle) :
            Action()

        class NavigateToAchievements(val bundle: AchievementsDataBundle) : Action()
        class NavigateToGDPRConsent(val bundle: GDPRConsentDataBundle) : Action()
        class NavigateToUserSourceSurvey(val bundle: UserSourceSurveyDataBundle) : Action()
        class NavigateToPackagesAndPrices(val bundle: PackagesAndPricesDataBundle) : Action()
        class NavigateToProfile(val bundle: ProfileDataBundle) : Action()
        class NavigateToIntermediate(val bundle: IntermediateDataBundle) : Action()

        class NavigateToTeltetecPenConnection(val bundle: TeltetecPenConnectionDataBundle) : Action()
        class NavigateToShopBooksSearch(val bundle: ShopBooksSearchDataBundle) : Action()
        class NavigateToGrammarTutor(val bundle: GrammarTutorDataBundle) : Action()
        class NavigateToFamilyMembersList(val bundle: FamilyMemberListDataBundle) : Action()

        /**
         * This navigation carries an ExternalWebBrowserDataBundle rather than a bundle type named
         * after its own target.
         */
        class NavigateToClientFeedback(val bundle: ExternalWebBrowserDataBundle) : Action()

        class NavigateToBasketSummary(val bundle: BasketSummaryDataBundle) : Action()
    }
}
