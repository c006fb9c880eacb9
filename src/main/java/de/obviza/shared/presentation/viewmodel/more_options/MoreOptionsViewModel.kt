/*
 * Runs the "more options" screen by turning user intents into State changes and one-shot Actions.
 * obtainIntent sends each intent to a private handler, and each handler launches its own coroutine
 * in vmScope, mostly on the io dispatcher. Handlers read Result values from MoreOptionsDataStore,
 * ClientFeedbackRepository or CommonShareAppRepository. A success either copies new fields into
 * State (list data, user data, dialog bundles) or emits a navigation Action, and a failure goes
 * through handleError and becomes a ShowMessage action. The share-app and client-feedback dialogs
 * are shown by putting their bundle into State and closed by setting it back to null.
 */
package de.obviza.shared.presentation.viewmodel.more_options

import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.core.presentation.common.BaseViewModel
import de.obviza.shared.domain.data_store.more_options.MoreOptionsDataStore
import de.obviza.shared.domain.model.basket.bundle.PackagesAndPricesDataBundle
import de.obviza.shared.domain.model.common.bundle.MessageInfoDataBundle
import de.obviza.shared.domain.model.common.bundle.ShareAppExplanationComponentDataBundle
import de.obviza.shared.domain.model.common.bundle.deeplink.DeeplinkShareShortLinkDataBundle
import de.obviza.shared.domain.model.common.bundle.ExternalWebBrowserDataBundle
import de.obviza.shared.domain.model.games.bundle.GamesDataBundle
import de.obviza.shared.domain.model.grammar_tutor.bundle.GrammarTutorDataBundle
import de.obviza.shared.domain.model.settings.SettingsDataModel
import de.obviza.shared.domain.model.settings.bundle.AppSettingsDataBundle
import de.obviza.shared.domain.model.settings.bundle.DevSettingsDataBundle
import de.obviza.shared.domain.model.settings.bundle.HelpSettingsDataBundle
import de.obviza.shared.domain.model.settings.bundle.MyAccountDataBundle
import de.obviza.shared.domain.model.settings.bundle.OldAppDataBundle
import de.obviza.shared.domain.model.settings.bundle.WebContentDataBundle
import de.obviza.shared.domain.model.settings.family_settings.bundle.FamilyMemberListDataBundle
import de.obviza.shared.domain.model.settings.type.MoreOptionsType
import de.obviza.shared.domain.model.shop.bundle.ShopBooksSearchDataBundle
import de.obviza.shared.domain.repository.ClientFeedbackRepository
import de.obviza.shared.domain.repository.CommonShareAppRepository
import de.obviza.shared.presentation.extension.handleError
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch

/**
 * Starts from a default State(); state storage, updateState and emitAction come from
 * BaseViewModel.
 */
class MoreOptionsViewModel(
    private val clientFeedbackRepository: ClientFeedbackRepository,
    private val moreOptionsDataStore: MoreOptionsDataStore,
    private val commonShareAppRepository: CommonShareAppRepository,
    dispatcherProvider: DispatcherProvider,
) : BaseViewModel<
        MoreOptionsViewContract.State,
        MoreOptionsViewContract.Intent,
        MoreOptionsViewContract.Action,
        >(
    state = MoreOptionsViewContract.State(),
    dispatcherProvider = dispatcherProvider
) {

    /**
     * super runs first, so the base class sees every intent, including the ones this method sends
     * to itself. Each handler returns a Job that is not kept, so work started by different intents
     * can run at the same time.
     */
    override fun obtainIntent(intent: MoreOptionsViewContract.Intent) {
        super.obtainIntent(intent)
        when (intent) {
            is MoreOptionsViewContract.Intent.LoadAllData -> {
                // Both collectors start as separate long-running coroutines before the preload.
                // Without LoadAllData, the list and user data keep their State defaults.
                obtainIntent(MoreOptionsViewContract.Intent.InternalCollectListData)
                obtainIntent(MoreOptionsViewContract.Intent.InternalCollectUserInfoData)
                // Only the preload goes through initialize, with the current loading flag passed
                // in.
                initialize(state.loading) {
                    obtainIntent(MoreOptionsViewContract.Intent.InternalPreloadUserInfoData)
                }
            }

            is MoreOptionsViewContract.Intent.InternalCollectListData -> {
                collectListData()
            }

            is MoreOptionsViewContract.Intent.InternalPreloadUserInfoData -> {
                preloadUserInfoData()
            }

            is MoreOptionsViewContract.Intent.ClickOption -> {
                performOptionClickEvent(intent.option)
            }

            MoreOptionsViewContract.Intent.ClickMyAccountSettings -> {
                clickMyAccountSettings()
            }

            MoreOptionsViewContract.Intent.ClickPackagesAndPrices -> {
                clickPackagesAndPrices()
            }

            MoreOptionsViewContract.Intent.InternalCollectUserInfoData -> {
                collectUserInfoData()
            }

            MoreOptionsViewContract.Intent.ClickGiveClientFeedbackDialog -> {
                clickGiveClientFeedbackDialog()
            }

            MoreOptionsViewContract.Intent.ClickSkipClientFeedbackDialog -> {
                clickSkipClientFeedbackDialog()
            }

            MoreOptionsViewContract.Intent.ClickDismissClientFeedbackDialog -> {
                clickDismissClientFeedbackDialog()
            }

            MoreOptionsViewContract.Intent.ClickCancelShareAppDialog -> {
                clickCancelShareAppDialog()
            }

            MoreOptionsViewContract.Intent.ClickDismissShareAppDialog -> {
                // Dismissing the dialog reuses the cancel path, so both clear shareAppDialogBundle
                // in the same way.
                obtainIntent(MoreOptionsViewContract.Intent.ClickCancelShareAppDialog)
            }

            MoreOptionsViewContract.Intent.ClickShareAppDialog -> {
                clickShareAppDialog()
            }
        }
    }

    /**
     * Only clears the share dialog bundle; there is no data access, so it runs on vmScope's
     * default dispatcher.
     */
    private fun clickCancelShareAppDialog() = vmScope.launch {
        updateState {
            copy(
                shareAppDialogBundle = null
            )
        }
    }

    /**
     * In the short-link case the dialog bundle is left in State as it is; only the message and
     * failure cases clear it. Bundle types other than these two match no branch and do nothing.
     */
    private fun clickShareAppDialog() = vmScope.launch(dispatcherProvider.io) {
        moreOptionsDataStore.getSettingsTypeDataBundle(MoreOptionsType.RECOMMEND_APP)
            .onSuccess { dataBundle ->
                when (dataBundle) {
                    is DeeplinkShareShortLinkDataBundle -> {
                        emitAction(MoreOptionsViewContract.Action.NavigateToShareApp(dataBundle))
                    }

                    is MessageInfoDataBundle -> {
                        // dismiss the dialog
                        updateState {
                            copy(
                                shareAppDialogBundle = null
                            )
                        }
                        // The dialog is cleared before the message is emitted.
                        emitAction(MoreOptionsViewContract.Action.ShowMessage(dataBundle.message))
                    }
                }
            }.onFailure { cause ->
                updateState {
                    copy(
                        shareAppDialogBundle = null
                    )
                }
                // handleError passes the text to show into the lambda, which turns it into a
                // ShowMessage action.
                handleError(cause, { message ->
                    emitAction(MoreOptionsViewContract.Action.ShowMessage(message))
                })
            }
    }

    /**
     * Only hides the feedback dialog, while skip and give also open the old app.
     */
    private fun clickDismissClientFeedbackDialog() = vmScope.launch {
        updateState {
            copy(
                clientFeedbackDialogBundle = null
            )
        }
    }

    /**
     * Asks for the old-app bundle without a feedback link (null). A failure here emits nothing.
     */
    private fun clickSkipClientFeedbackDialog() = vmScope.launch(dispatcherProvider.io) {
        moreOptionsDataStore.getOldAppDataBundle(null)
            .onSuccess { dataBundle ->
                emitAction(MoreOptionsViewContract.Action.NavigateToOldApp(dataBundle))
            }
    }

    private fun clickGiveClientFeedbackDialog() = vmScope.launch(dispatcherProvider.io) {
        val linkResult = clientFeedbackRepository.getClientFeedbackLink()
        // load the old app bundle only when the feedback link is available, otherwise pass the failure on
        val dataBundleResult: Result<OldAppDataBundle> = if (linkResult.isSuccess) {
            // On success, getOrNull holds the link, and requireNotNull narrows it to a non-null
            // value.
            val link = requireNotNull(linkResult.getOrNull())
            moreOptionsDataStore.getOldAppDataBundle(link)
        } else {
            // Wraps the link error again so both branches yield the same Result<OldAppDataBundle>
            // type.
            Result.failure(requireNotNull(linkResult.exceptionOrNull()))
        }
        // A failure from either step is shown to the user as a message.
        dataBundleResult.onSuccess { dataBundle ->
            emitAction(MoreOptionsViewContract.Action.NavigateToOldApp(dataBundle))
        }.onFailure { cause ->
            handleError(cause, { errorToShow ->
                emitAction(MoreOptionsViewContract.Action.ShowMessage(errorToShow))
            })
        }
    }

    /**
     * Builds the bundle locally with its defaults, with no data-store call.
     */
    private fun clickMyAccountSettings() = vmScope.launch {
        val dataBundle = MyAccountDataBundle()
        emitAction(MoreOptionsViewContract.Action.NavigateToMyAccountSettings(dataBundle))
    }

    /**
     * Collects for as long as vmScope is active. Each emission replaces data and sets loading to
     * false, so the first list emission ends the loading state.
     */
    private fun collectListData() = vmScope.launch(dispatcherProvider.io) {
        moreOptionsDataStore.listDataFlow
            .collect {
                updateState {
                    copy(
                        loading = false,
                        data = it
                    )
                }
            }
    }

    /**
     * A one-time fetch that runs alongside the userInfoFlow collector, so whichever of the two
     * writes last decides userData. A failure leaves State unchanged.
     */
    private fun preloadUserInfoData() = vmScope.launch(dispatcherProvider.io) {
        moreOptionsDataStore.preloadUserInfo()
            .onSuccess { userInfo ->
                updateState {
                    copy(
                        userData = userInfo
                    )
                }
            }
    }

    /**
     * The filter compares each emission with userData at that moment. For example, if the preload
     * stored user A, an emitted A is dropped while an emitted B is stored.
     */
    private fun collectUserInfoData() = vmScope.launch(dispatcherProvider.io) {
        moreOptionsDataStore.userInfoFlow
            .filter { it != state.userData }
            .collect { userInfo ->
                updateState {
                    copy(
                        userData = userInfo
                    )
                }
            }
    }

    /**
     * This handler does not navigate. It fetches the client-feedback bundle and shows the dialog
     * by storing it in State, and navigation to the old app follows later from the give or skip
     * intents. A failure emits nothing.
     */
    private fun navigateToOldApp() = vmScope.launch {
        moreOptionsDataStore.getClientFeedbackDataBundle()
            .onSuccess { data ->
                updateState {
                    copy(
                        clientFeedbackDialogBundle = data
                    )
                }
            }
    }

    /**
     * Opens the share-app dialog by storing the explanation bundle. A MessageInfoDataBundle
     * becomes a message, and any other bundle type is ignored.
     */
    private fun showShareAppDialog() =
        vmScope.launch(dispatcherProvider.io) {
            commonShareAppRepository.getCommonShareAppExplanationDataBundle()
                .onSuccess { dataBundle ->
                    when (dataBundle) {
                        is ShareAppExplanationComponentDataBundle -> {
                            updateState {
                                copy(
                                    shareAppDialogBundle = dataBundle
                                )
                            }
                        }

                        is MessageInfoDataBundle -> {
                            emitAction(MoreOptionsViewContract.Action.ShowMessage(dataBundle.message))
                        }
                    }
                }.onFailure { cause ->
                    handleError(cause, { errorToShow ->
                        emitAction(MoreOptionsViewContract.Action.ShowMessage(errorToShow))
                    })
                }
        }

    /**
     * RECOMMEND_APP and GO_TO_OLD_APP are handled before the data store is asked. Each of these
     * calls launches its own coroutine, so the return only ends this one.
     */
    private fun performOptionClickEvent(option: SettingsDataModel) = vmScope.launch(dispatcherProvider.io) {
        if (option.type == MoreOptionsType.RECOMMEND_APP) {
            showShareAppDialog()
            return@launch
        } else if (option.type == MoreOptionsType.GO_TO_OLD_APP) {
            navigateToOldApp()
            return@launch
        }

        // Maps the bundle type to the matching navigation Action. For example, a GamesDataBundle
        // yields NavigateToGames, and a type not listed yields null.
        moreOptionsDataStore.getSettingsTypeDataBundle(option.type).onSuccess { dataBundle ->
            val action = when (dataBundle) {
                is ShopBooksSearchDataBundle -> MoreOptionsViewContract.Action.NavigateToShopBooksSearch(dataBundle)
                is WebContentDataBundle -> MoreOptionsViewContract.Action.NavigateToClientSurvey(dataBundle)
                is ExternalWebBrowserDataBundle -> MoreOptionsViewContract.Action.NavigateToExternalWebBrowser(dataBundle)
                is DeeplinkShareShortLinkDataBundle -> MoreOptionsViewContract.Action.NavigateToShareApp(dataBundle)
                is FamilyMemberListDataBundle -> MoreOptionsViewContract.Action.NavigateToFamilySettings(dataBundle)
                is GrammarTutorDataBundle -> MoreOptionsViewContract.Action.NavigateToGrammarTutor(dataBundle)
                is HelpSettingsDataBundle -> MoreOptionsViewContract.Action.NavigateToHelp(dataBundle)
                is AppSettingsDataBundle -> MoreOptionsViewContract.Action.NavigateToAppSettings(dataBundle)
                is GamesDataBundle -> MoreOptionsViewContract.Action.NavigateToGames(dataBundle)
                is DevSettingsDataBundle -> MoreOptionsViewContract.Action.NavigateToDevMenu(dataBundle)

                is MessageInfoDataBundle -> {
                    MoreOptionsViewContract.Action.ShowMessage(dataBundle.message)
                }

                else -> {
                    // not supported data case or we just do nothing
                    null
                }
            }

            // A null action means the bundle type is not handled here, so nothing is emitted.
            action?.let {
                emitAction(action)
            }
        }.onFailure { cause ->
            handleError(cause, { errorToShow ->
                emitAction(MoreOptionsViewContract.Action.ShowMessage(errorToShow))
            })
        }
    }

    /**
     * Launched without the io dispatcher. A PackagesAndPricesDataBundle navigates, a
     * MessageInfoDataBundle shows its message, other bundle types are ignored, and a failure is
     * reported through handleError.
     */
    private fun clickPackagesAndPrices() = vmScope.launch {
        moreOptionsDataStore.getPackagesAndPricesDataBundle().onSuccess { dataBundle ->
            when (dataBundle) {
                is PackagesAndPricesDataBundle -> {
                    val action = MoreOptionsViewContract.Action.NavigateToPackagesAndPrices(dataBundle)
                    emitAction(action)
                }

                is MessageInfoDataBundle -> {
                    val action = MoreOptionsViewContract.Action.ShowMessage(dataBundle.message)
                    emitAction(action)
                }

                else -> {
                    // not supported data case or we just do nothing
                }
            }
        }.onFailure { cause ->
            handleError(cause, { errorToShow ->
                emitAction(MoreOptionsViewContract.Action.ShowMessage(errorToShow))
            })
        }
    }
}
