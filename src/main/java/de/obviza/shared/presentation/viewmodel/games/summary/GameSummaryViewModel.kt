/*
 * Backs the game summary screen: it loads the scoreboard and whether a restart is allowed, and it
 * turns the user's clicks into state changes or one-shot actions such as navigation and messages.
 * Each intent enters through obtainIntent and goes to a private handler, which mostly launches a
 * coroutine in vmScope and calls the data store or the share repository. Success and failure
 * results then become either an updateState copy or an emitAction. The game type, subject and mode
 * from LoadAllData are kept in state because the play-again and share handlers read them back from
 * there.
 */
package de.obviza.shared.presentation.viewmodel.games.summary

import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.core.presentation.common.BaseViewModel
import de.obviza.shared.domain.data_store.games.GameSummaryDataStore
import de.obviza.shared.domain.model.common.bundle.MessageInfoDataBundle
import de.obviza.shared.domain.model.common.bundle.ShareAppExplanationComponentDataBundle
import de.obviza.shared.domain.model.enums.GameType
import de.obviza.shared.domain.model.games.bundle.Game2048DataBundle
import de.obviza.shared.domain.model.games.bundle.GameTrueFalseDataBundle
import de.obviza.shared.domain.model.games.bundle.GameWordMatchDataBundle
import de.obviza.shared.domain.model.games.bundle.GamesStarInfoComponentDataBundle
import de.obviza.shared.domain.repository.CommonShareAppRepository
import de.obviza.shared.presentation.extension.handleError
import de.obviza.shared.presentation.viewmodel.games.summary.GameSummaryViewContract.Action
import de.obviza.shared.presentation.viewmodel.games.summary.GameSummaryViewContract.Intent
import de.obviza.shared.presentation.viewmodel.games.summary.GameSummaryViewContract.State
import kotlinx.coroutines.launch

class GameSummaryViewModel(
    private val gameSummaryDataStore: GameSummaryDataStore,
    private val commonShareAppRepository: CommonShareAppRepository,
    dispatcherProvider: DispatcherProvider,
) : BaseViewModel<State, Intent, Action>(
    state = State(),
    dispatcherProvider = dispatcherProvider
) {
    /**
     * The base implementation runs first. The dismiss intents re-dispatch to their click
     * counterparts, so dismissing a dialog takes the same path as cancelling it.
     */
    override fun obtainIntent(intent: Intent) {
        super.obtainIntent(intent)

        when (intent) {
            is Intent.LoadAllData -> {
                // Input data is dispatched before the restart check, so state already holds the
                // game type by the time later handlers read it.
                initialize {
                    obtainIntent(
                        Intent.InternalSetInputData(
                            gameType = intent.gameType,
                            subjectId = intent.subjectId,
                            isWordMatchNormalMode = intent.isWordMatchNormalMode
                        )
                    )
                    obtainIntent(Intent.InternalLoadIsRestartAllowed)
                }
                // This sits outside the initialize block and uses the intent's game type directly,
                // not the value stored in state.
                obtainIntent(Intent.InternalLoadScoreBoardData(intent.gameType))
            }

            is Intent.InternalSetInputData -> setInputData(
                intent.gameType,
                intent.subjectId,
                intent.isWordMatchNormalMode
            )

            is Intent.InternalLoadScoreBoardData -> loadScoreBoardData(intent.gameType)
            is Intent.InternalLoadIsRestartAllowed -> loadIsRestartAllowed()

            is Intent.ClickBack -> clickBack()
            is Intent.ClickPlayAgain -> clickPlayAgain()
            is Intent.ClickShareSuccess -> clickShare()

            is Intent.ClickDoNotShowAgainStarInfoDialog -> clickDoNotShowAgain(intent.doNotShow)
            is Intent.ClickDismissStarInfoDialog -> obtainIntent(Intent.ClickLaterPlayStarInfoDialog)
            is Intent.ClickCancelShareResultsDialog -> clickCancelShareResultsDialog()
            is Intent.ClickDismissShareResultsDialog -> obtainIntent(Intent.ClickCancelShareResultsDialog)
            is Intent.ClickLetsPlayStarInfoDialog -> clickLetsPlayStarInfoDialog()
            is Intent.ClickShareResultsDialog -> clickShareResultsDialog()
            is Intent.ClickLaterPlayStarInfoDialog -> clickLaterPlayStarInfoDialog()
        }
    }

    /**
     * A null bundle is what hides the share dialog.
     */
    private fun clickCancelShareResultsDialog() = vmScope.launch {
        updateState {
            copy(shareResultsDialogBundle = null)
        }
    }

    /**
     * If no game type has been stored yet, the click does nothing and emits nothing.
     */
    private fun clickShareResultsDialog() = vmScope.launch(dispatcherProvider.io) {
        val gameType = state.gameType ?: return@launch
        gameSummaryDataStore.getBundleForShare(gameType)
            .onSuccess { emitAction(Action.NavigateToShareScore(it)) }
            .onFailure { handleError(it, { message -> emitAction(Action.ShowMessage(message)) }) }
    }

    /**
     * Only success changes state. On failure, isRestartAllowed keeps whatever value State() starts
     * with, and no message is shown.
     */
    private fun loadIsRestartAllowed() = vmScope.launch {
        gameSummaryDataStore
            .isRestartAllowed()
            .onSuccess {
                updateState { copy(isRestartAllowed = it) }
            }
    }

    /**
     * The repository result is a bundle, not a plain flag. An explanation bundle opens the share
     * dialog, whose share button later fetches the score bundle in clickShareResultsDialog. A
     * message bundle is only shown as a message.
     */
    private fun clickShare() = vmScope.launch(dispatcherProvider.io) {
        commonShareAppRepository.getCommonShareAppExplanationDataBundle().onSuccess {
            when (it) {
                is ShareAppExplanationComponentDataBundle -> {
                    updateState {
                        copy(shareResultsDialogBundle = it)
                    }
                }

                is MessageInfoDataBundle -> emitAction(Action.ShowMessage(it.message))
            }
        }.onFailure {
            // Hide the share explanation before reporting the error
            updateState {
                copy(shareResultsDialogBundle = null)
            }
            handleError(it, { message -> emitAction(Action.ShowMessage(message)) })
        }
    }

    /**
     * Clearing the bundle closes the star info dialog without starting a game.
     */
    private fun clickLaterPlayStarInfoDialog() = vmScope.launch {
        updateState {
            copy(starInfoDialogBundle = null)
        }
    }

    /**
     * This is the "let's play" path from the star dialog. Unlike clickPlayAgain, it does not check
     * isRestartAllowed, and it passes informAboutStars = false.
     */
    private fun clickLetsPlayStarInfoDialog() = vmScope.launch(dispatcherProvider.io) {
        val gameType = state.gameType ?: return@launch
        val subjectId = state.subjectId
        val isWordMatchNormalMode = state.isWordMatchNormalMode
        playAgain(
            gameType = gameType,
            subjectId = subjectId,
            isWordMatchNormalMode = isWordMatchNormalMode,
            informAboutStars = false
        )
    }

    /**
     * Both conditions must hold: a missing game type or a disallowed restart makes the click a
     * no-op.
     */
    private fun clickPlayAgain() = vmScope.launch(dispatcherProvider.io) {
        val gameType = state.gameType
        if (state.isRestartAllowed && gameType != null) {
            playAgain(
                gameType = gameType,
                subjectId = state.subjectId,
                isWordMatchNormalMode = state.isWordMatchNormalMode,
                informAboutStars = true
            )
        }
    }

    /**
     * Shared by both replay paths. The type of bundle returned decides the outcome: each of the
     * three game bundles navigates to its game, while a star info bundle opens the dialog instead.
     * For example, clickPlayAgain may get a star bundle and show the dialog, and "let's play" then
     * calls again with informAboutStars = false.
     */
    private suspend fun playAgain(
        gameType: GameType,
        subjectId: String?,
        isWordMatchNormalMode: Boolean,
        informAboutStars: Boolean
    ) = gameSummaryDataStore
        .playGameAgain(
            gameType = gameType,
            subjectId = subjectId,
            isWordMatchNormalMode = isWordMatchNormalMode,
            informAboutStars = informAboutStars
        )
        .onSuccess {
            when (it) {
                is Game2048DataBundle -> {
                    emitAction(Action.NavigateToGame2048(it))
                }

                is GameWordMatchDataBundle -> {
                    emitAction(Action.NavigateToGameWordMatch(it))
                }

                is GamesStarInfoComponentDataBundle -> {
                    updateState {
                        copy(starInfoDialogBundle = it)
                    }
                }

                is GameTrueFalseDataBundle -> {
                    emitAction(Action.NavigateToGameTrueFalse(it))
                }
            }
        }
        .onFailure { handleError(it, { message -> emitAction(Action.ShowMessage(message)) }) }

    /**
     * This runs without a coroutine, so the state is updated before obtainIntent returns to the
     * caller in the initialize block.
     */
    private fun setInputData(gameType: GameType?, subjectId: String?, isWordMatchNormalMode: Boolean) {
        updateState {
            copy(
                gameType = gameType,
                subjectId = subjectId,
                isWordMatchNormalMode = isWordMatchNormalMode
            )
        }
    }

    /**
     * Runs on the io dispatcher and copies the scoreboard fields into state in a single update.
     */
    private fun loadScoreBoardData(gameType: GameType) = vmScope.launch(dispatcherProvider.io) {
        gameSummaryDataStore
            .getGameScoreBoard(gameType)
            .onSuccess {
                updateState {
                    copy(
                        loading = false,
                        lastTryText = it.lastTryText,
                        scoreTitle = it.scoreTitle,
                        scoreImage = it.scoreImage,
                        gameName = it.gameName,
                        scoreboard = it.scoreboard
                    )
                }
            }
            .onFailure {
                // The loading flag is cleared on failure too, so the screen does not stay in
                // loading while the error is reported.
                updateState { copy(loading = false) }
                handleError(it, { message -> emitAction(Action.ShowMessage(message)) })
            }
    }

    /**
     * Back navigation is a one-shot action, not part of state.
     */
    private fun clickBack() = vmScope.launch {
        emitAction(Action.NavigateBack)
    }

    // The store keeps the "show" flag, the dialog offers "do not show"
    private fun clickDoNotShowAgain(doNotShow: Boolean) = vmScope.launch(dispatcherProvider.io) {
        // For example, ticking "do not show" passes true here, so false is stored.
        gameSummaryDataStore.setShowStarInfoDialogGames(!doNotShow)
    }
}
