/*
 * A view model for the learn-center screen that turns each Intent into state changes or one-shot
 * Actions for navigation and messages. LoadAllData fans out into internal intents. Some start
 * long-running flow collectors, each writing one State field (user, header, banner, action,
 * subject list). Others are one-shot loads of an info dialog or an immediate action. Click
 * handlers fetch a data bundle from LearnCenterDataStore or LearnCenterBannerRepository and branch
 * on its runtime type to choose an Action or a dialog field in State. Dialog fields are set to
 * non-null to show a dialog and reset to null when the user closes or acts on it.
 */
package de.obviza.shared.presentation.viewmodel.learn_center

import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.core.presentation.common.BaseViewModel
import de.obviza.shared.domain.data_store.learn_center.LearnCenterDataStore
import de.obviza.shared.domain.model.basket.bundle.PackagesAndPricesDataBundle
import de.obviza.shared.domain.model.common.bundle.ExternalWebBrowserDataBundle
import de.obviza.shared.domain.model.common.bundle.GDPRConsentDataBundle
import de.obviza.shared.domain.model.common.bundle.MessageInfoDataBundle
import de.obviza.shared.domain.model.grammar_tutor.bundle.GrammarTutorDataBundle
import de.obviza.shared.domain.model.input.bundle.InputSelectUnitDataBundle
import de.obviza.shared.domain.model.intermediate.bundle.IntermediateDataBundle
import de.obviza.shared.domain.model.learn_center.LearnCenterSubjectModel
import de.obviza.shared.domain.model.learn_center.bundle.LearnCenterLeaderboardUnlockedComponentDataBundle
import de.obviza.shared.domain.model.learn_center.bundle.LearnCenterTeltetecNextStepsComponentDataBundle
import de.obviza.shared.domain.model.learn_center.bundle.LearnCenterTeltetecTrainingComponentDataBundle
import de.obviza.shared.domain.model.profile.bundle.ProfileDataBundle
import de.obviza.shared.domain.model.settings.bundle.MyEmailDataBundle
import de.obviza.shared.domain.model.settings.family_settings.bundle.FamilyMemberListDataBundle
import de.obviza.shared.domain.model.shop.bundle.ShopBooksSearchDataBundle
import de.obviza.shared.domain.model.shop.bundle.ShopRedeemForFreeComponentDataBundle
import de.obviza.shared.domain.model.shop.bundle.BasketSummaryDataBundle
import de.obviza.shared.domain.model.user_source_survey.bundle.UserSourceSurveyDataBundle
import de.obviza.shared.domain.repository.banner.LearnCenterBannerRepository
import de.obviza.shared.presentation.extension.handleError
import de.obviza.shared.presentation.util.fatalError
import de.obviza.shared.presentation.viewmodel.learn_center.LearnCenterViewContract.Action
import de.obviza.shared.presentation.viewmodel.learn_center.LearnCenterViewContract.Intent
import de.obviza.shared.presentation.viewmodel.learn_center.LearnCenterViewContract.State
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The first State reads alwaysShowHeaderMode synchronously while the view model is built, so the
 * header mode is known before any intent arrives. InternalLoadIsAlwaysShowHeaderModeInfo later
 * reads the same property again.
 */
class LearnCenterViewModel(
    private val learnCenterDataStore: LearnCenterDataStore,
    private val learnCenterBannerRepository: LearnCenterBannerRepository,
    dispatcherProvider: DispatcherProvider,
) : BaseViewModel<State, Intent, Action>(
    state = State(
        isAlwaysShowHeaderMode = learnCenterDataStore.alwaysShowHeaderMode,
    ),
    dispatcherProvider = dispatcherProvider,
) {

    /**
     * The base-class handling in super.obtainIntent runs before the dispatch below. Several
     * branches call obtainIntent again with internal intents, so one external intent can lead to
     * many nested calls.
     */
    override fun obtainIntent(intent: Intent) {
        super.obtainIntent(intent)

        when (intent) {
            is Intent.LoadAllData -> {
                // Only the immediate-action lookup and the user-property update are passed through
                // initialize. The intents dispatched directly below are sent again every time
                // LoadAllData arrives.
                initialize {
                    obtainIntent(Intent.InternalGetImmediateAction)
                    obtainIntent(Intent.InternalUpdateEventUserProperties)
                }
                // Each handler reached from here returns right after launching its coroutine. The
                // loads therefore run at the same time, and their state updates arrive in no fixed
                // order.
                obtainIntent(Intent.InternalGetLearnCenterInfoDialog)
                obtainIntent(Intent.InternalLoadIsAlwaysShowHeaderModeInfo)
                obtainIntent(Intent.InternalCollectUserInfoData)
                obtainIntent(Intent.InternalCollectHeaderData)
                obtainIntent(Intent.InternalLoadBannerData)
                obtainIntent(Intent.InternalLoadLearnCenterActionData)
                obtainIntent(Intent.InternalCollectSubjectListData)
            }

            is Intent.InternalLoadIsAlwaysShowHeaderModeInfo -> {
                loadIsAlwaysShowHeaderMode()
            }

            is Intent.InternalCollectUserInfoData -> {
                collectUserInfoData()
            }

            is Intent.InternalCollectHeaderData -> {
                collectHeaderInfoData()
            }

            is Intent.InternalLoadBannerData -> {
                loadBannerData()
            }

            is Intent.InternalCollectSubjectListData -> {
                collectSubjectListData()
            }

            is Intent.ClickSubjectItemFooter -> {
                clickSubjectItemFooter(intent.item)
            }

            is Intent.ClickSubjectItem -> {
                clickSubjectItem(intent.item)
            }

            is Intent.ClickAchievements -> {
                clickAchievements()
            }

            is Intent.ClickAvatar -> {
                clickAvatar()
            }

            is Intent.ClickBanner -> {
                clickBanner()
            }

            is Intent.ClickCloseBanner -> {
                clickCloseBanner()
            }

            is Intent.ClickLearnCenterAction -> {
                clickLearnCenterAction()
            }

            is Intent.ClickLeaderboard -> {
                clickLeaderboard()
            }

            is Intent.InternalLoadLearnCenterActionData -> {
                loadLearnCenterActionData()
            }

            is Intent.InternalGetImmediateAction -> {
                getImmediateAction()
            }

            is Intent.InternalGetLearnCenterInfoDialog -> {
                getLearnCenterInfoDialog()
            }

            Intent.ClickConnectTeltetecTrainingDialog -> {
                clickConnectPenTeltetecTrainingDialog()
            }

            Intent.ClickDismissTeltetecTrainingDialog -> {
                clickDismissTeltetecTrainingDialog()
            }

            Intent.ClickUnderstoodTeltetecNextStepsInfoDialog -> {
                clickUnderstoodTeltetecNextStepsInfoDialog()
            }

            is Intent.ClickDoNotRemindLeaderboardUnlockedDialog -> {
                clickDoNotRemindLeaderboardUnlockedDialog()
            }

            is Intent.ClickSelectSchoolLeaderboardUnlockedDialog -> {
                clickSelectSchoolLeaderboardUnlockedDialog()
            }

            is Intent.ClickDismissLeaderboardUnlockedDialog -> {
                clickDismissLeaderboardUnlockedDialog()
            }

            is Intent.ClickAddYourBook -> {
                clickAddYourBook()
            }

            is Intent.InternalUpdateEventUserProperties -> {
                updateEventUserProperties()
            }

            is Intent.ClickCancelRedeemForFreeDialog -> {
                clickCancelRedeemForFreeDialog()
            }

            is Intent.ClickDismissRedeemForFreeDialog -> {
                // Dismiss reuses the cancel handler, so both paths clear redeemForFreeDialogBundle
                // in the same way.
                obtainIntent(Intent.ClickCancelRedeemForFreeDialog)
            }

            is Intent.ClickSuccessRedeemForFreeDialog -> {
                clickSuccessRedeemForFreeDialog(intent.inAppId)
            }
        }
    }

    private fun clickUnderstoodTeltetecNextStepsInfoDialog() = vmScope.launch {
        updateState { copy(reminderTeltetecNextStepsDialog = null) }
    }

    /**
     * State is cleared only after the pen-training bundle loads. If the load fails, the dialog
     * stays open and nothing is emitted.
     */
    private fun clickConnectPenTeltetecTrainingDialog() = vmScope.launch {
        learnCenterDataStore.getTeltetecPenTrainingDataBundle().onSuccess {
            emitAction(Action.NavigateToTeltetecPenConnection(it))
            updateState { copy(remindTeltetecTrainingDialogBundle = null) }
        }
    }

    private fun clickDismissTeltetecTrainingDialog() = vmScope.launch {
        updateState { copy(remindTeltetecTrainingDialogBundle = null) }
    }

    private fun clickCancelRedeemForFreeDialog() = vmScope.launch(dispatcherProvider.io) {
        updateState { copy(redeemForFreeDialogBundle = null) }
    }

    /**
     * The dialog is cleared before the redeem call, so it closes whether the call succeeds or
     * fails. On success the message comes from the result. On failure handleError reports a
     * message through the same ShowMessage action.
     */
    private fun clickSuccessRedeemForFreeDialog(inAppId: String) = vmScope.launch(dispatcherProvider.io) {
        updateState { copy(redeemForFreeDialogBundle = null) }
        learnCenterDataStore.redeemForFreeSubject(inAppId)
            .onSuccess {
                emitAction(Action.ShowMessage(it.message))
            }
            .onFailure {
                handleError(it, { message -> emitAction(Action.ShowMessage(message)) })
            }
    }

    /**
     * Unlike the other handlers, this one is not launched in vmScope. It runs directly on the
     * thread that dispatched the intent.
     */
    private fun updateEventUserProperties() = learnCenterDataStore.updateEventUserProperty()

    private fun clickAddYourBook() = vmScope.launch(dispatcherProvider.io) {
        learnCenterDataStore.getAddBookDataBundle().onSuccess {
            emitAction(Action.NavigateToShopBooksSearch(it))
        }
    }

    /**
     * The collector stays active while the flow emits and vmScope lives. Every emission replaces
     * learnCenterUser as a whole.
     */
    private fun collectUserInfoData() = vmScope.launch(dispatcherProvider.io) {
        learnCenterDataStore.learnCenterUserModelFlow.collect { userInfo ->
            updateState { copy(learnCenterUser = userInfo) }
        }
    }

    private fun clickDismissLeaderboardUnlockedDialog() = vmScope.launch {
        updateState { copy(remindLeaderboardUnlockedDialogBundle = null) }
    }

    /**
     * The dialog is cleared before navigation is emitted. Both happen only when the school-search
     * bundle loads, so a failure leaves the dialog on screen.
     */
    private fun clickSelectSchoolLeaderboardUnlockedDialog() = vmScope.launch {
        learnCenterDataStore.getLeaderboardSchoolSearchDataBundle().onSuccess {
            updateState { copy(remindLeaderboardUnlockedDialogBundle = null) }
            emitAction(Action.NavigateToLeaderboardSchoolSearch(it))
        }
    }

    /**
     * The dialog closes only once the do-not-remind choice is stored successfully. If storing
     * fails, the dialog stays visible.
     */
    private fun clickDoNotRemindLeaderboardUnlockedDialog() = vmScope.launch(dispatcherProvider.io) {
        learnCenterDataStore.setDoNotRemindLeaderboardUnlocked().onSuccess {
            updateState { copy(remindLeaderboardUnlockedDialogBundle = null) }
        }
    }

    /**
     * Each bundle type fills its own dialog field, so one call sets at most one of the three
     * dialog fields. A bundle of any other type leaves State unchanged.
     */
    private fun getLearnCenterInfoDialog() = vmScope.launch(dispatcherProvider.io) {
        learnCenterDataStore.getLearnCenterInfoDialogDataBundle().onSuccess {
            when (it) {
                is LearnCenterLeaderboardUnlockedComponentDataBundle -> {
                    updateState { copy(remindLeaderboardUnlockedDialogBundle = it) }
                }

                is LearnCenterTeltetecTrainingComponentDataBundle -> {
                    updateState { copy(remindTeltetecTrainingDialogBundle = it) }
                }

                is LearnCenterTeltetecNextStepsComponentDataBundle -> {
                    updateState { copy(reminderTeltetecNextStepsDialog = it) }
                }
            }
        }
    }

    private fun getImmediateAction() = vmScope.launch(dispatcherProvider.io) {
        learnCenterDataStore.getImmediateActionDataBundle().onSuccess {
            delay(150) // short pause before navigating away
            // Only a survey or a GDPR-consent bundle leads to navigation. Any other bundle type,
            // or a failed lookup, emits no action.
            when (it) {
                is UserSourceSurveyDataBundle -> {
                    emitAction(Action.NavigateToUserSourceSurvey(it))
                }
                is GDPRConsentDataBundle -> {
                    emitAction(Action.NavigateToGDPRConsent(it))
                }
            }
        }
    }

    /**
     * Every emission overwrites learnCenterAction. clickLearnCenterAction reads that field, so a
     * click always uses the latest value collected here.
     */
    private fun loadLearnCenterActionData() = vmScope.launch(dispatcherProvider.io) {
        learnCenterDataStore.learnCenterActionDataFlow.collect { learnCenterAction ->
            updateState { copy(learnCenterAction = learnCenterAction) }
        }
    }

    /**
     * The banner is read from State at the moment of the click. If no banner is shown, nothing
     * happens. The banner is removed locally only after the dismissal succeeds. A later emission
     * from the banner flow can set it again.
     */
    private fun clickCloseBanner() = vmScope.launch(dispatcherProvider.io) {
        state.banner?.let { bannerModel ->
            learnCenterDataStore.dismissBanner(bannerModel.id).onSuccess {
                // remove data from the screen
                updateState { copy(banner = null) }
            }
        }
    }

    /**
     * The banner id in current State selects which bundle the repository returns. An
     * ExternalWebBrowserDataBundle is routed to the client-feedback destination. Any type not
     * listed is ignored.
     */
    private fun clickBanner() = vmScope.launch(dispatcherProvider.io) {
        state.banner?.let { bannerModel ->
            learnCenterBannerRepository.getBannerDataBundle(bannerModel.id).onSuccess { dataBundle ->
                when (dataBundle) {
                    is MessageInfoDataBundle -> {
                        emitAction(Action.ShowMessage(dataBundle.message))
                    }

                    is ExternalWebBrowserDataBundle -> {
                        emitAction(Action.NavigateToClientFeedback(dataBundle))
                    }

                    is ShopBooksSearchDataBundle -> {
                        emitAction(Action.NavigateToShopBooksSearch(dataBundle))
                    }

                    is MyEmailDataBundle -> {
                        emitAction(Action.NavigateToMyEmail(dataBundle))
                    }

                    is FamilyMemberListDataBundle -> {
                        emitAction(Action.NavigateToFamilyMembersList(dataBundle))
                    }

                    is ProfileDataBundle -> {
                        emitAction(Action.NavigateToProfile(dataBundle))
                    }

                    is PackagesAndPricesDataBundle -> {
                        emitAction(Action.NavigateToPackagesAndPrices(dataBundle))
                    }

                    else -> {
                        // ignore
                    }
                }
            }
        }
    }

    /**
     * Re-reading the data-store property updates the header mode after it changes elsewhere,
     * because the constructor value is read only once.
     */
    private fun loadIsAlwaysShowHeaderMode() = vmScope.launch {
        updateState { copy(isAlwaysShowHeaderMode = learnCenterDataStore.alwaysShowHeaderMode) }
    }

    private fun collectHeaderInfoData() = vmScope.launch(dispatcherProvider.io) {
        learnCenterDataStore.learnCenterHeaderModelFlow.collect { header ->
            updateState { copy(learnCenterHeader = header) }
        }
    }

    /**
     * Each emission replaces the banner field. That field is the one clickBanner and
     * clickCloseBanner read their id from.
     */
    private fun loadBannerData() = vmScope.launch(dispatcherProvider.io) {
        learnCenterBannerRepository.getLearnCenterBannerFlow().collect { banner ->
            updateState { copy(banner = banner) }
        }
    }

    private fun collectSubjectListData() = vmScope.launch(dispatcherProvider.io) {
        // Unlike the other collectors, emissions go to a SubjectListDataCollector built with this
        // view model, not to an inline lambda that updates State.
        learnCenterDataStore.learnCenterSubjectFlow.collect(SubjectListDataCollector(this@LearnCenterViewModel))
    }

    /**
     * Tapping a subject footer has three possible results. A basket summary bundle navigates to
     * the basket. A message bundle shows its text. A redeem-for-free bundle opens the dialog that
     * the ClickSuccessRedeemForFreeDialog and ClickCancelRedeemForFreeDialog intents later close.
     * Unlike most click handlers, this coroutine runs on the default dispatcher of vmScope.
     */
    private fun clickSubjectItemFooter(item: LearnCenterSubjectModel) = vmScope.launch {
        learnCenterDataStore
            .getBuyTrialSubjectDataBundle(item)
            .onSuccess {
                when (it) {
                    is BasketSummaryDataBundle -> {
                        emitAction(Action.NavigateToBasketSummary(it))
                    }

                    is MessageInfoDataBundle -> {
                        emitAction(Action.ShowMessage(it.message))
                    }

                    is ShopRedeemForFreeComponentDataBundle -> {
                        updateState { copy(redeemForFreeDialogBundle = it) }
                    }

                    else -> {} // ignore
                }
            }
            .onFailure {
                handleError(it, { message -> emitAction(Action.ShowMessage(message)) })
            }
    }

    /**
     * The bundle type decides the destination: unit selection, intermediate screen, basket
     * summary, or a plain message. Any other type is ignored.
     */
    private fun clickSubjectItem(item: LearnCenterSubjectModel) = vmScope.launch {
        learnCenterDataStore
            .getSubjectDataBundle(item)
            .onSuccess {
                when (it) {
                    is InputSelectUnitDataBundle -> {
                        emitAction(Action.NavigateToSelectUnit(it))
                    }

                    is IntermediateDataBundle -> {
                        emitAction(Action.NavigateToIntermediate(it))
                    }

                    is BasketSummaryDataBundle -> {
                        emitAction(Action.NavigateToBasketSummary(it))
                    }

                    is MessageInfoDataBundle -> {
                        emitAction(Action.ShowMessage(it.message))
                    }

                    else -> {
                        // ignore
                    }
                }
            }
    }

    /**
     * A successful lookup navigates to achievements. A failure is shown as a message through
     * handleError, the same pattern used for avatars and the leaderboard.
     */
    private fun clickAchievements() = vmScope.launch(dispatcherProvider.io) {
        learnCenterDataStore
            .getAchievementsDataBundle()
            .onSuccess {
                emitAction(Action.NavigateToAchievements(it))
            }
            .onFailure {
                handleError(it, { message -> emitAction(Action.ShowMessage(message)) })
            }
    }

    /**
     * This follows the same success/failure pattern as achievements but is launched without
     * dispatcherProvider.io.
     */
    private fun clickAvatar() = vmScope.launch {
        learnCenterDataStore
            .getAvatarsDataBundle()
            .onSuccess {
                emitAction(Action.NavigateToAvatars(it))
            }
            .onFailure {
                handleError(it, { message -> emitAction(Action.ShowMessage(message)) })
            }
    }

    /**
     * The id comes from the learnCenterAction last collected into State. If there is no action, or
     * its id is null, the click does nothing.
     */
    private fun clickLearnCenterAction() = vmScope.launch(dispatcherProvider.io) {
        state.learnCenterAction?.id?.let { id ->
            learnCenterDataStore
                .getLearnCenterActionDataBundle(id)
                .onSuccess {
                    // Four bundle types map to a navigation action each. Any other type reaches
                    // fatalError, unlike the other click handlers, which ignore unknown types.
                    when (it) {
                        is ShopBooksSearchDataBundle -> {
                            emitAction(Action.NavigateToShopBooksSearch(it))
                        }

                        is FamilyMemberListDataBundle -> {
                            emitAction(Action.NavigateToFamilyMembersList(it))
                        }

                        is GrammarTutorDataBundle -> {
                            emitAction(Action.NavigateToGrammarTutor(it))
                        }

                        is ProfileDataBundle -> {
                            emitAction(Action.NavigateToProfile(it))
                        }

                        else -> fatalError()
                    }
                }
        }
    }

    /**
     * Leaderboard data is fetched on the io dispatcher. A failure is reported as a message rather
     * than through navigation.
     */
    private fun clickLeaderboard() = vmScope.launch(dispatcherProvider.io) {
        learnCenterDataStore.getLeaderboardDataBundle()
            .onSuccess {
                emitAction(Action.NavigateToLeaderboard(it))
            }
            .onFailure {
                handleError(it, { message -> emitAction(Action.ShowMessage(message)) })
            }
    }
}
