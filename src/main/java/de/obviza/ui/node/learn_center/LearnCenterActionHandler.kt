/*
 * Routes one learn center view action to its effect: handleLearnCenterAction takes the navigator,
 * a message manager and the action, and a single when picks the branch by the action's type. Each
 * navigation branch passes the action's bundle unchanged to the matching navigator method, so the
 * destination receives whatever arguments the action carried. ShowMessage is the only branch that
 * does not navigate; it hands its message to the MessageManager instead. The function keeps no
 * state and returns nothing, so its whole result lies in those calls.
 */
package de.obviza.ui.node.learn_center

import de.obviza.shared.domain.manager.MessageManager
import de.obviza.shared.presentation.navigation.delegate.LearnCenterNavigatorDelegate
import de.obviza.shared.presentation.viewmodel.learn_center.LearnCenterViewContract

internal fun handleLearnCenterAction(
    navigator: LearnCenterNavigatorDelegate,
    localMessage: MessageManager,
    action: LearnCenterViewContract.Action
) {
    // A new Action subtype only has an effect once it gets a branch here. Branches must call the
    // navigator methods by their names as they stand, for example NavigateToSelectUnit goes to
    // navigateToInputSelectUnitFromLearnCenter and NavigateToFamilyMembersList goes to
    // navigateToFamilyMemberListFromLearnCenter.
    when (action) {
        is LearnCenterViewContract.Action.NavigateToAvatars ->
            navigator.navigateToAvatarsFromLearnCenter(action.bundle)

        is LearnCenterViewContract.Action.NavigateToLeaderboard ->
            navigator.navigateToLeaderboardFromLearnCenter(action.bundle)

        is LearnCenterViewContract.Action.NavigateToAchievements ->
            navigator.navigateToAchievementsFromLearnCenter(action.bundle)

        is LearnCenterViewContract.Action.NavigateToBasketSummary ->
            navigator.navigateToBasketSummaryFromLearnCenter(action.bundle)

        is LearnCenterViewContract.Action.NavigateToIntermediate ->
            navigator.navigateToIntermediateFromLearnCenter(action.bundle)

        is LearnCenterViewContract.Action.NavigateToShopBooksSearch ->
            navigator.navigateToShopBooksSearchFromFromLearnCenter(action.bundle)

        is LearnCenterViewContract.Action.NavigateToSelectUnit ->
            navigator.navigateToInputSelectUnitFromLearnCenter(action.bundle)

        is LearnCenterViewContract.Action.ShowMessage ->
            localMessage.send(action.message)

        is LearnCenterViewContract.Action.NavigateToClientFeedback ->
            navigator.navigateToClientFeedbackFromLearnCenter(action.bundle)

        is LearnCenterViewContract.Action.NavigateToFamilyMembersList ->
            navigator.navigateToFamilyMemberListFromLearnCenter(action.bundle)

        is LearnCenterViewContract.Action.NavigateToMyEmail ->
            navigator.navigateToMyEmailFromLearnCenter(action.bundle)

        is LearnCenterViewContract.Action.NavigateToProfile ->
            navigator.navigateToProfileFromLearnCenter(action.bundle)

        is LearnCenterViewContract.Action.NavigateToGrammarTutor ->
            navigator.navigateToGrammarTutorFromLearnCenter(action.bundle)

        is LearnCenterViewContract.Action.NavigateToUserSourceSurvey ->
            navigator.navigateToUserSourceSurveyFromLearnCenter(action.bundle)

        is LearnCenterViewContract.Action.NavigateToGDPRConsent ->
            navigator.navigateToGDPRConsentFromLearnCenter(action.bundle)

        is LearnCenterViewContract.Action.NavigateToLeaderboardSchoolSearch ->
            navigator.navigateToLeaderboardSchoolSearchFromLearnCenter(action.bundle)

        is LearnCenterViewContract.Action.NavigateToPackagesAndPrices ->
            navigator.navigateToPackagesAndPricesFromLearnCenter(action.bundle)

        is LearnCenterViewContract.Action.NavigateToTeltetecPenConnection ->
            navigator.navigateToTeltetecPenConnectionFromLearnCenter(action.bundle)
    }
}
