/*
 * Drives a subject-selection screen for the true/false and word-match games by mapping each Intent
 * to a private handler that either replaces fields of the shared State through updateState or
 * emits one-off Actions such as navigation and messages. Loading records the game type and then
 * subscribes to that type's subject list. Picking a subject first asks the data store whether it
 * is accessible: true/false opens the game directly, while word-match opens a dialog offering
 * explore or normal mode. Buying a subject yields a basket, a message or a redeem-for-free dialog,
 * and that dialog's buttons clear it and may redeem the item.
 */
package de.obviza.shared.presentation.viewmodel.games.select_subject

import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.core.presentation.common.BaseViewModel
import de.obviza.shared.domain.data_store.games.GamesSelectSubjectDataStore
import de.obviza.shared.domain.model.common.bundle.MessageInfoDataBundle
import de.obviza.shared.domain.model.enums.GameType
import de.obviza.shared.domain.model.games.GamesSubjectModel
import de.obviza.shared.domain.model.games.bundle.GameTrueFalseDataBundle
import de.obviza.shared.domain.model.games.bundle.GameWordMatchDataBundle
import de.obviza.shared.domain.model.shop.bundle.BasketSummaryDataBundle
import de.obviza.shared.domain.model.shop.bundle.ShopRedeemForFreeComponentDataBundle
import de.obviza.shared.presentation.extension.handleError
import de.obviza.shared.presentation.util.fatalError
import de.obviza.shared.presentation.viewmodel.games.select_subject.GamesSelectSubjectViewContract.Action
import de.obviza.shared.presentation.viewmodel.games.select_subject.GamesSelectSubjectViewContract.Intent
import de.obviza.shared.presentation.viewmodel.games.select_subject.GamesSelectSubjectViewContract.State
import de.obviza.shared.presentation.viewmodel.games.select_subject.GamesSelectSubjectViewContract.WordMatchDialogBundle

import kotlinx.coroutines.launch

/**
 * Starts from a default State, so gameType is null and no dialog bundle is set until intents fill
 * them in.
 */
class GamesSelectSubjectViewModel(
    private val gamesSelectSubjectDataStore: GamesSelectSubjectDataStore,
    dispatcherProvider: DispatcherProvider,
) : BaseViewModel<State, Intent, Action>(
    state = State(),
    dispatcherProvider = dispatcherProvider
) {
    /**
     * The base implementation runs before this subclass dispatches on the intent type.
     */
    override fun obtainIntent(intent: Intent) {
        super.obtainIntent(intent)
        when (intent) {
            is Intent.LoadAllData -> {
                // The game type is stored through the initialize block, while list collection is
                // requested straight after it.
                initialize {
                    obtainIntent(Intent.InternalSetInputData(intent.gameType))
                }
                // collectListData reads gameType from state, so it only subscribes if the type is
                // already stored when that coroutine reads it.
                obtainIntent(Intent.InternalCollectListData)
            }

            is Intent.ClickBack -> clickBack()

            is Intent.ClickSubjectItem -> clickSubjectItem(intent.item)

            Intent.InternalCollectListData -> collectListData()

            is Intent.ClickBuySubject -> clickBuySubject(intent.item)

            is Intent.InternalSetInputData -> setInputData(intent.gameType)

            Intent.ClickWordMatchDialogDismiss -> clickWordMatchDialogDismiss()

            is Intent.ClickWordMatchDialogExplore -> clickWordMatchDialogExplore(intent.subject)

            is Intent.ClickWordMatchDialogNormal -> clickWordMatchDialogNormal(intent.subject, intent.isReadyForNormalMode)

            Intent.ClickCancelRedeemForFreeDialog -> clickCancelRedeemForFreeDialog()

            // Dismissing and cancelling the redeem dialog share one path, and both just clear its
            // bundle.
            Intent.ClickDismissRedeemForFreeDialog -> obtainIntent(Intent.ClickCancelRedeemForFreeDialog)

            is Intent.ClickSuccessRedeemForFreeDialog -> clickSuccessRedeemForFreeDialog(intent.inAppId)
        }
    }

    private fun clickCancelRedeemForFreeDialog() = vmScope.launch(dispatcherProvider.io) {
        updateState {
            copy(
                redeemForFreeDialogBundle = null
            )
        }
    }

    /**
     * The dialog bundle is cleared before the redeem call, so the dialog closes whether redeeming
     * succeeds or fails.
     */
    private fun clickSuccessRedeemForFreeDialog(inAppId: String) = vmScope.launch(dispatcherProvider.io) {
        updateState {
            copy(
                redeemForFreeDialogBundle = null
            )
        }

        // Both outcomes end in a ShowMessage action: the result's own message on success, or the
        // message taken from the error by handleError.
        gamesSelectSubjectDataStore.redeemForFreeSubject(inAppId)
            .onSuccess { shopRedeemForFreeResultDataBundle ->
                emitAction(Action.ShowMessage(
                    shopRedeemForFreeResultDataBundle.message
                ))
            }
            .onFailure { throwable ->
                handleError(
                    throwable,
                    handleErrorMessage = { messageInfo ->
                        emitAction(Action.ShowMessage(messageInfo))
                    },
                )
            }
    }

    /**
     * Explore mode navigates without any data-store check and passes isNormalMode = false.
     */
    private fun clickWordMatchDialogExplore(subject: GamesSubjectModel) = vmScope.launch {
        emitAction(Action.NavigateToGameWordMatch(
            GameWordMatchDataBundle(
                subjectId = subject.id,
                isNormalMode = false
            )
        ))
    }

    /**
     * Normal mode is gated: navigation with isNormalMode = true happens only if
     * verifyGameWordMatchStart succeeds for the readiness flag the dialog was built with.
     */
    private fun clickWordMatchDialogNormal(subject: GamesSubjectModel, isReadyForNormalMode: Boolean) = vmScope.launch(dispatcherProvider.io) {
        gamesSelectSubjectDataStore.verifyGameWordMatchStart(isClickSurePlayGame = true, isReadyForNormalMode)
            .onSuccess {
                emitAction(Action.NavigateToGameWordMatch(
                    GameWordMatchDataBundle(
                        subjectId = subject.id,
                        isNormalMode = true
                    )
                ))
            }
            .onFailure { throwable ->
                handleError(
                    throwable,
                    handleErrorMessage = { messageInfo ->
                        emitAction(Action.ShowMessage(messageInfo))
                    },
                )
            }
    }

    /**
     * Clearing the bundle is what hides the word-match dialog.
     */
    private fun clickWordMatchDialogDismiss() = vmScope.launch {
        updateState {
            copy(
                wordMatchDialogBundle = null,
            )
        }
    }

    /**
     * The data store's result picks the outcome by its runtime type, and a result matching none of
     * the three branches changes nothing.
     */
    private fun clickBuySubject(item: GamesSubjectModel) = vmScope.launch(dispatcherProvider.io) {
        gamesSelectSubjectDataStore.getBuyTrialSubjectDataBundle(item)
            .onSuccess { dataBundle ->

                when (dataBundle) {
                    is BasketSummaryDataBundle -> emitAction(Action.NavigateToBasketSummary(dataBundle))
                    is MessageInfoDataBundle -> emitAction(Action.ShowMessage(dataBundle.message))
                    is ShopRedeemForFreeComponentDataBundle -> {
                        // Storing this bundle in state is what shows the redeem-for-free dialog,
                        // which the redeem intents later clear.
                        updateState {
                            copy(
                                redeemForFreeDialogBundle = dataBundle
                            )
                        }
                    }
                }
            }
            .onFailure { throwable ->
                handleError(
                    throwable,
                    handleErrorMessage = { messageInfo ->
                        emitAction(Action.ShowMessage(messageInfo))
                    },
                )
            }
    }

    private fun clickSubjectItem(item: GamesSubjectModel) = vmScope.launch(dispatcherProvider.io) {

        // The game-type branch runs only when the subject passes the access check, and otherwise
        // the failure becomes a message.
        gamesSelectSubjectDataStore.validateSubjectAccessible(item)
            .onSuccess {

                // gameType comes from the state set on load, so a null value or a type other than
                // these two reaches fatalError.
                when (state.gameType) {
                    GameType.TRUE_FALSE -> {
                        emitAction(Action.NavigateToGameTrueFalse(
                            GameTrueFalseDataBundle(
                                subjectId = item.id
                            )
                        ))
                    }
                    GameType.WORD_MATCH -> {
                        // Word-match subjects open the mode dialog instead of navigating, and this
                        // runs inside the current IO coroutine.
                        showWordMatchDialog(item)
                    }
                    else -> fatalError("Not possible state")
                }
            }
            .onFailure { throwable ->
                handleError(throwable, handleErrorMessage = { messageInfo ->
                    emitAction(Action.ShowMessage(messageInfo))
                })
            }
    }

    /**
     * The dialog appears only when isReadyForNormalMode succeeds. On failure no dialog is shown
     * and a message is emitted instead.
     */
    private fun showWordMatchDialog(subject: GamesSubjectModel) {
        // isReadyForNormalMode returns its result directly, and on success the flag is stored in
        // the dialog bundle for the normal-mode button to pass on.
        gamesSelectSubjectDataStore.isReadyForNormalMode(subject)
            .onSuccess { isReadyForNormalMode ->
                updateState {
                    copy(
                        wordMatchDialogBundle = WordMatchDialogBundle(
                            subject = subject,
                            isNormalModeReady = isReadyForNormalMode,
                        )
                    )
                }
            }
            .onFailure { throwable ->
                vmScope.launch {
                    // handleError runs in a new coroutine on vmScope, because this function is not
                    // itself a coroutine.
                    handleError(throwable, handleErrorMessage = { messageInfo ->
                        emitAction(Action.ShowMessage(messageInfo))
                    })
                }
            }
    }

    /**
     * collect keeps this coroutine running for as long as the flow emits, so every new subject
     * list replaces the previous one; for example, emissions of 3 and then 4 subjects leave 4 in
     * state.
     */
    private fun collectListData() = vmScope.launch(dispatcherProvider.io) {
        val gameType = state.gameType
        // With no game type stored yet, nothing is collected and loading keeps its current value.
        if (gameType != null) {
            gamesSelectSubjectDataStore.getSubjectListDataFlow(gameType).collect { subjects ->
                updateState {
                    // loading is turned off by the first emission and stays off for every later
                    // one.
                    copy(
                        subjects = subjects,
                        loading = false,
                    )
                }
            }
        }
    }

    /**
     * Only gameType changes, and list collection and subject clicks both read it.
     */
    private fun setInputData(gameType: GameType) {
        updateState {
            copy(
                gameType = gameType,
            )
        }
    }

    /**
     * Back is emitted as an action and leaves the state unchanged.
     */
    private fun clickBack() = vmScope.launch {
        emitAction(Action.NavigateBack)
    }
}
