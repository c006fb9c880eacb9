/*
 * Runs the word-match game screen. Each UI or internal Intent passes through obtainIntent, which
 * turns it into calls on game interactors and folds their results into one immutable State with
 * copy-based updateState calls. Navigation and other one-off events leave as Actions. Loading
 * depends on call order: the countdown starts and the subject and mode are stored first, and only
 * after LoadingFinished does startGame read them back from state to load the game. Pause, resume
 * and clear calls keep the game clock in step with the pause and about dialogs.
 */
package de.obviza.shared.presentation.viewmodel.games.game_word_match

import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.core.presentation.common.BaseViewModel
import de.obviza.shared.domain.interactor.games.GameWordMatchClearGameStateSetInteractor
import de.obviza.shared.domain.interactor.games.GameWordMatchGameProgressFlowInteractor
import de.obviza.shared.domain.interactor.games.GameWordMatchGameStateFlowInteractor
import de.obviza.shared.domain.interactor.games.GameWordMatchGameStateLoaderInteractor
import de.obviza.shared.domain.interactor.games.GameWordMatchInvertWordSelectionSetInteractor
import de.obviza.shared.domain.interactor.games.GameWordMatchLoadingStateFlowGetInteractor
import de.obviza.shared.domain.interactor.games.GameWordMatchMatchSelectedWordSetInteractor
import de.obviza.shared.domain.interactor.games.GameWordMatchPauseGameSetInteractor
import de.obviza.shared.domain.interactor.games.GameWordMatchPreselectWordSetInteractor
import de.obviza.shared.domain.interactor.games.GameWordMatchResumeGameSetInteractor
import de.obviza.shared.domain.interactor.games.GameWordMatchTryLoadNextPageSetInteractor
import de.obviza.shared.domain.model.common.bundle.GameSummaryDataBundle
import de.obviza.shared.domain.model.enums.GameType
import de.obviza.shared.domain.model.games.true_false.GameWordMatchWordCardModel
import de.obviza.shared.presentation.viewmodel.games.game_word_match.GameWordMatchViewContract.AboutGameDialogBundle
import de.obviza.shared.presentation.viewmodel.games.game_word_match.GameWordMatchViewContract.Action
import de.obviza.shared.presentation.viewmodel.games.game_word_match.GameWordMatchViewContract.Intent
import de.obviza.shared.presentation.viewmodel.games.game_word_match.GameWordMatchViewContract.PauseGameDialogBundle
import de.obviza.shared.presentation.viewmodel.games.game_word_match.GameWordMatchViewContract.State
import kotlinx.coroutines.launch

class GameWordMatchViewModel(
    private val gameProgressFlowInteractor: GameWordMatchGameProgressFlowInteractor,
    private val gameStateFlowInteractor: GameWordMatchGameStateFlowInteractor,
    private val gameStateLoaderInteractor: GameWordMatchGameStateLoaderInteractor,
    private val countDownFlowGetInteractor: GameWordMatchLoadingStateFlowGetInteractor,
    private val resumeGameSetInteractor: GameWordMatchResumeGameSetInteractor,
    private val pauseGameSetInteractor: GameWordMatchPauseGameSetInteractor,
    private val invertWordSelection: GameWordMatchInvertWordSelectionSetInteractor,
    private val tryLoadNextPageSetInteractor: GameWordMatchTryLoadNextPageSetInteractor,
    private val matchSelectedWordSetInteractor: GameWordMatchMatchSelectedWordSetInteractor,
    private val preselectWordSetInteractor: GameWordMatchPreselectWordSetInteractor,
    private val clearGameStateSetInteractor: GameWordMatchClearGameStateSetInteractor,
    dispatcherProvider: DispatcherProvider
) : BaseViewModel<State, Intent, Action>(
    State(),
    dispatcherProvider
) {

    /**
     * Some intents only re-dispatch another intent, so one user event can pass through this method
     * several times before it reaches a handler.
     */
    override fun obtainIntent(intent: Intent) {
        super.obtainIntent(intent)
        when (intent) {
            is Intent.LoadAllData -> {
                // The countdown and the input data go inside the initialize block. The two
                // collectors below sit outside it, so each LoadAllData launches a new state
                // collector and a new progress collector.
                initialize {
                    obtainIntent(Intent.InternalBeginCountDown)
                    obtainIntent(
                        Intent.InternalSetInputData(
                            intent.subjectId,
                            intent.isNormalMode
                        )
                    )
                }
                obtainIntent(Intent.InternalCollectGameState)
                obtainIntent(Intent.InternalCollectGameProgress)
            }

            is Intent.ClickBack -> clickBack()
            is Intent.ClickDismissAboutGameDialog -> {
                // Dismissing the about dialog reuses the "got it" path, so the game resumes either
                // way.
                obtainIntent(Intent.ClickGotItAboutGameDialog)
            }

            is Intent.ClickGotItAboutGameDialog -> clickGotItAboutGameDialog()
            is Intent.ClickInfo -> clickInfo()
            is Intent.InternalBeginCountDown -> beginCountDown()
            is Intent.InternalCollectGameState -> collectGameState()
            is Intent.InternalStartGame -> startGame()
            is Intent.InternalSetInputData -> {
                setInputData(intent.subjectId, intent.isNormalMode)
            }

            is Intent.InternalCollectGameProgress -> collectGameProgress()
            is Intent.LoadingFinished -> {
                // startGame reads subjectId and isNormalMode from state, so InternalSetInputData
                // must have run before loading finishes.
                obtainIntent(Intent.InternalStartGame)
            }

            is Intent.ClickPreselectWord -> clickPreselectWord(intent.firstWord)
            is Intent.ClickInvertWordSelectionWord -> clickInvertWordSelection(intent.word)
            is Intent.WordDisappeared -> wordDisappeared()
            is Intent.ClickMatchSelectedWord -> clickMatchSelectedWordWords(intent.secondWord)
            is Intent.ClickDismissPauseGameDialog -> clickDismissPauseGameDialog()
            is Intent.ClickLeavePauseGameDialog -> clickLeavePauseGameDialog()
            is Intent.ClickRestartPauseGameDialog -> clickRestartPauseGameDialog()
            is Intent.OnPause -> onPause()
            is Intent.OnResume -> onResume()
        }
    }

    /**
     * Lifecycle pause and resume go straight to the game interactors on vmScope's default
     * dispatcher, and their results are ignored.
     */
    private fun onResume() = vmScope.launch {
        resumeGameSetInteractor.exec()
    }

    private fun onPause() = vmScope.launch {
        pauseGameSetInteractor.exec()
    }

    /**
     * Restart shows the loader and closes the dialog first. The countdown begins again only if
     * clearing the game state succeeds, and that countdown then leads to LoadingFinished and a
     * fresh startGame.
     */
    private fun clickRestartPauseGameDialog() = vmScope.launch {
        updateState {
            copy(
                loading = true,
                pauseGameDialogBundle = null
            )
        }
        clearGameStateSetInteractor
            .exec()
            .onSuccess { obtainIntent(Intent.InternalBeginCountDown) }
    }

    /**
     * Leaving emits navigation before the dialog is cleared and does not resume the paused game.
     */
    private fun clickLeavePauseGameDialog() = vmScope.launch {
        emitAction(Action.NavigateBack)
        updateState {
            copy(pauseGameDialogBundle = null)
        }
    }

    /**
     * Dismissing the pause dialog resumes the game before hiding the dialog, whatever the resume
     * result.
     */
    private fun clickDismissPauseGameDialog() = vmScope.launch {
        resumeGameSetInteractor.exec()
        updateState {
            copy(pauseGameDialogBundle = null)
        }
    }

    /**
     * Selecting the first word of a pair only preselects it. The pairing is done by
     * clickMatchSelectedWordWords with the second word, and the resulting board change comes back
     * through the game state flow.
     */
    private fun clickPreselectWord(firstWord: GameWordMatchWordCardModel) = vmScope.launch(dispatcherProvider.io) {
        preselectWordSetInteractor.exec(firstWord)
    }

    private fun clickMatchSelectedWordWords(secondWord: GameWordMatchWordCardModel) = vmScope.launch(dispatcherProvider.io) {
        matchSelectedWordSetInteractor.exec(secondWord)
    }

    /**
     * Each word that leaves the board asks the interactor to try loading the next page. Whether a
     * page actually loads is decided inside the interactor.
     */
    private fun wordDisappeared() = vmScope.launch(dispatcherProvider.io) {
        tryLoadNextPageSetInteractor.exec()
    }

    private fun clickInvertWordSelection(word: GameWordMatchWordCardModel) = vmScope.launch(dispatcherProvider.io) {
        invertWordSelection.exec(word)
    }

    /**
     * The game is paused first, and the about dialog opens only if that pause succeeds, so the
     * dialog never shows over a running game.
     */
    private fun clickInfo() = vmScope.launch(dispatcherProvider.io) {
        pauseGameSetInteractor.exec().onSuccess {
            updateState {
                copy(aboutGameDialogBundle = AboutGameDialogBundle())
            }
        }
    }

    /**
     * The dialog is cleared before the resume call, so it closes even if resuming fails.
     */
    private fun clickGotItAboutGameDialog() = vmScope.launch(dispatcherProvider.io) {
        updateState {
            copy(aboutGameDialogBundle = null)
        }
        resumeGameSetInteractor.exec()
    }

    /**
     * Collection runs until vmScope is cancelled, and each progress value replaces the previous
     * one in state.
     */
    private fun collectGameProgress() = vmScope.launch(dispatcherProvider.io) {
        gameProgressFlowInteractor.exec().collect { gameProgress ->
            updateState {
                copy(gameProgress = gameProgress)
            }
        }
    }

    /**
     * Every emitted game state turns off the loader. Every emission with hasFinished set emits a
     * summary navigation action built from the subjectId and mode stored in state.
     */
    private fun collectGameState() = vmScope.launch(dispatcherProvider.io) {
        gameStateFlowInteractor.exec().collect { model ->
            updateState {
                copy(
                    loading = false,
                    gameState = model
                )
            }
            if (model.hasFinished) {
                emitAction(
                    Action.NavigateToGameSummary(
                        GameSummaryDataBundle(
                            GameType.WORD_MATCH,
                            state.subjectId,
                            state.isNormalMode
                        )
                    )
                )
            }
        }
    }

    /**
     * Runs directly in the caller without launching a coroutine, so the values are handed to
     * updateState before the intent that called it returns.
     */
    private fun setInputData(subjectId: String, isNormalMode: Boolean) {
        updateState {
            copy(subjectId = subjectId, isNormalMode = isNormalMode)
        }
    }

    /**
     * Reads subjectId and isNormalMode from state when the coroutine runs. The loaded game reaches
     * the UI through the game state collector, not through this call.
     */
    private fun startGame() = vmScope.launch(dispatcherProvider.io) {
        gameStateLoaderInteractor.exec(state.subjectId, state.isNormalMode)
    }

    /**
     * Each countdown value replaces loadingState. Restarting calls this again, which starts a new
     * collector.
     */
    private fun beginCountDown() = vmScope.launch(dispatcherProvider.io) {
        countDownFlowGetInteractor.exec().collect { loadingCountDownState ->
            updateState {
                copy(loadingState = loadingCountDownState)
            }
        }
    }

    /**
     * Back does not navigate. It pauses the game and, on success, opens the pause dialog, where
     * leaving is a separate choice.
     */
    private fun clickBack() = vmScope.launch {
        pauseGameSetInteractor.exec().onSuccess {
            updateState {
                copy(pauseGameDialogBundle = PauseGameDialogBundle())
            }
        }
    }
}
