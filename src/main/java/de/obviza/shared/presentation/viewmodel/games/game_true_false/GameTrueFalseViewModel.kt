/*
 * Runs a true/false quiz screen. Screen and internal intents arrive through obtainIntent, which
 * either re-dispatches another intent or launches coroutines that call game interactors and copy
 * their results into screen state. LoadAllData starts a countdown flow, stores the subject id, and
 * starts collectors for game state and progress. LoadingFinished then runs the game loader with
 * the stored subject id, so setInputData must have run before it. A finished game state emits
 * navigation to the summary, and the info and back dialogs pause play and cancel any delayed
 * resume held in resumeJob.
 */
package de.obviza.shared.presentation.viewmodel.games.game_true_false

import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.core.presentation.common.BaseViewModel
import de.obviza.shared.domain.interactor.games.GameTrueFalseClearGameStateSetInteractor
import de.obviza.shared.domain.interactor.games.GameTrueFalseGameProgressFlowInteractor
import de.obviza.shared.domain.interactor.games.GameTrueFalseGameStateFlowInteractor
import de.obviza.shared.domain.interactor.games.GameTrueFalseGameStateLoaderInteractor
import de.obviza.shared.domain.interactor.games.GameTrueFalseLoadingStateFlowGetInteractor
import de.obviza.shared.domain.interactor.games.GameTrueFalsePauseGameSetInteractor
import de.obviza.shared.domain.interactor.games.GameTrueFalseResumeGameSetInteractor
import de.obviza.shared.domain.interactor.games.GameTrueFalseUserAnswerSetInteractor
import de.obviza.shared.domain.model.common.bundle.GameSummaryDataBundle
import de.obviza.shared.domain.model.enums.GameType
import de.obviza.shared.domain.model.games.true_false.GameLoadingStateModel
import de.obviza.shared.domain.model.games.true_false.GameTrueFalseStateModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class GameTrueFalseViewModel(
    private val userAnswerSetInteractor: GameTrueFalseUserAnswerSetInteractor,
    private val gameProgressFlowInteractor: GameTrueFalseGameProgressFlowInteractor,
    private val gameStateFlowInteractor: GameTrueFalseGameStateFlowInteractor,
    private val gameStateLoaderInteractor: GameTrueFalseGameStateLoaderInteractor,
    private val countDownFlowGetInteractor: GameTrueFalseLoadingStateFlowGetInteractor,
    private val resumeGameSetInteractor: GameTrueFalseResumeGameSetInteractor,
    private val pauseGameSetInteractor: GameTrueFalsePauseGameSetInteractor,
    private val clearGameStateSetInteractor: GameTrueFalseClearGameStateSetInteractor,
    dispatcherProvider: DispatcherProvider,
) : BaseViewModel<GameTrueFalseViewContract.State, GameTrueFalseViewContract.Intent, GameTrueFalseViewContract.Action>(
        state = GameTrueFalseViewContract.State(),
        dispatcherProvider = dispatcherProvider
    ) {

    /**
     * Holds only the latest onResume coroutine, and is null until the first OnResume. clickInfo
     * and clickBack cancel it, so a resume scheduled just before a dialog opens cannot unpause the
     * game behind that dialog.
     */
    private var resumeJob: Job? = null

    override fun obtainIntent(intent: GameTrueFalseViewContract.Intent) {
        super.obtainIntent(intent)
        // Several branches only re-dispatch another intent. Init forwards its subjectId as
        // LoadAllData, dismissing the about dialog is handled as tapping Got it, and
        // LoadingFinished becomes InternalStartGame.
        when (intent) {
            is GameTrueFalseViewContract.Intent.InternalBeginCountDown -> beginCountDown()
            is GameTrueFalseViewContract.Intent.InternalCollectGameState -> collectGameState()
            is GameTrueFalseViewContract.Intent.InternalStartGame -> startGame()
            is GameTrueFalseViewContract.Intent.InternalSetInputData -> setInputData(intent.subjectId)
            is GameTrueFalseViewContract.Intent.InternalCollectGameProgress -> collectGameProgress()
            is GameTrueFalseViewContract.Intent.ClickCorrectAnswer -> clickUserAnswer(isCorrect = true)
            is GameTrueFalseViewContract.Intent.ClickWrongAnswer -> clickUserAnswer(isCorrect = false)
            is GameTrueFalseViewContract.Intent.Init -> obtainIntent(GameTrueFalseViewContract.Intent.LoadAllData(intent.subjectId))
            is GameTrueFalseViewContract.Intent.LoadAllData -> {
                initialize {
                    obtainIntent(intent = GameTrueFalseViewContract.Intent.InternalBeginCountDown)
                    // setInputData runs inline, while the countdown is collected in a launched
                    // coroutine, so state.subjectId is already set when this block returns and is
                    // ready for startGame.
                    obtainIntent(intent = GameTrueFalseViewContract.Intent.InternalSetInputData(intent.subjectId))
                }
                // These two collectors sit outside initialize: the screen cancels them when it
                // leaves (onCleared), so each LoadAllData on its return starts them again.
                obtainIntent(intent = GameTrueFalseViewContract.Intent.InternalCollectGameState)
                obtainIntent(intent = GameTrueFalseViewContract.Intent.InternalCollectGameProgress)
            }
            is GameTrueFalseViewContract.Intent.LoadingFinished -> obtainIntent(intent = GameTrueFalseViewContract.Intent.InternalStartGame)
            is GameTrueFalseViewContract.Intent.ClickInfo -> clickInfo()
            is GameTrueFalseViewContract.Intent.ClickDismissAboutGameDialog -> obtainIntent(intent = GameTrueFalseViewContract.Intent.ClickGotItAboutGameDialog)
            is GameTrueFalseViewContract.Intent.ClickGotItAboutGameDialog -> clickGotItAboutGameDialog()
            is GameTrueFalseViewContract.Intent.ClickBack -> clickBack()
            is GameTrueFalseViewContract.Intent.ClickDismissPauseGameDialog -> clickDismissPauseGameDialog()
            is GameTrueFalseViewContract.Intent.ClickLeavePauseGameDialog -> clickLeavePauseGameDialog()
            is GameTrueFalseViewContract.Intent.ClickRestartPauseGameDialog -> clickRestartPauseGameDialog()
            is GameTrueFalseViewContract.Intent.OnPause -> onPause()
            is GameTrueFalseViewContract.Intent.OnResume -> onResume()
        }
    }

    /**
     * Waits 500 ms before resuming. The job is kept, so back or info within that window
     * cancels the pending resume.
     */
    private fun onResume() = vmScope.launch {
        delay(timeMillis = 500)
        resumeGameSetInteractor.exec()
    }.also { resumeJob = it }

    private fun onPause() = vmScope.launch {
        pauseGameSetInteractor.exec()
    }

    /**
     * Restart shows the loading flag and hides the pause dialog first. The countdown begins again
     * only if clearing the game state succeeds; otherwise loading stays true until
     * collectGameState receives a state.
     */
    private fun clickRestartPauseGameDialog() = vmScope.launch {
        updateState { copy(loading = true, pauseGameDialogBundle = null) }
        clearGameStateSetInteractor.exec().onSuccess {
            obtainIntent(intent = GameTrueFalseViewContract.Intent.InternalBeginCountDown)
        }
    }

    private fun clickLeavePauseGameDialog() = vmScope.launch {
        // The dialog is cleared before navigating, so the state holds no open pause dialog when
        // the screen leaves.
        updateState { copy(pauseGameDialogBundle = null) }
        emitAction(action = GameTrueFalseViewContract.Action.NavigateBack)
    }

    private fun clickDismissPauseGameDialog() = vmScope.launch {
        updateState { copy(pauseGameDialogBundle = null) }
        // Resumes at once, unlike onResume, which waits 500 ms first; the result of the resume
        // call is not checked.
        resumeGameSetInteractor.exec()
    }

    /**
     * Runs on the io dispatcher. The about dialog appears only if pausing succeeds, so a failed
     * pause leaves the game running with no dialog.
     */
    private fun clickInfo() = vmScope.launch(context = dispatcherProvider.io) {
        resumeJob?.cancel()
        pauseGameSetInteractor.exec().onSuccess {
            updateState { copy(aboutGameDialogBundle = GameTrueFalseViewContract.AboutGameDialogBundle()) }
        }
    }

    private fun clickGotItAboutGameDialog() = vmScope.launch(context = dispatcherProvider.io) {
        // The dialog is hidden before resuming, so it closes even if resuming then fails.
        updateState { copy(aboutGameDialogBundle = null) }
        resumeGameSetInteractor.exec()
    }

    private fun collectGameProgress() = vmScope.launch(context = dispatcherProvider.io) {
        gameProgressFlowInteractor
            .exec()
            .collect { model: Float ->
                updateState { copy(gameProgress = model) }
            }
    }

    private fun collectGameState() = vmScope.launch(context = dispatcherProvider.io) {
        gameStateFlowInteractor
            .exec()
            .collect { model: GameTrueFalseStateModel ->
                updateState { copy(loading = false, gameState = model) }
                if (model.hasFinished) {
                    emitAction(
                        action = GameTrueFalseViewContract.Action.NavigateToGameSummary(
                            bundle = GameSummaryDataBundle(
                                gameType = GameType.TRUE_FALSE,
                                subjectId = state.subjectId,
                                isWordMatchNormalMode = false
                            )
                        )
                    )
                }
            }
    }

    private fun setInputData(subjectId: String) {
        // Runs synchronously, not in a coroutine, so the update happens within the obtainIntent
        // call that requested it.
        updateState { copy(subjectId = subjectId) }
    }

    private fun startGame() = vmScope.launch(context = dispatcherProvider.io) {
        // The loader's result is not used here; the screen is updated only through the game state
        // and progress collectors started by LoadAllData.
        gameStateLoaderInteractor.exec(subjectId = state.subjectId)
    }

    private fun beginCountDown() = vmScope.launch(context = dispatcherProvider.io) {
        // Each countdown emission replaces loadingState whole; this collector keeps running for as
        // long as the flow emits.
        countDownFlowGetInteractor
            .exec()
            .collect { model: GameLoadingStateModel ->
                updateState { copy(loadingState = model) }
            }
    }

    private fun clickUserAnswer(isCorrect: Boolean) = vmScope.launch(context = dispatcherProvider.io) {
        // ClickCorrectAnswer passes true and ClickWrongAnswer passes false; the call's return
        // value is ignored.
        userAnswerSetInteractor.exec(isCorrect = isCorrect)
    }

    private fun clickBack() = vmScope.launch {
        // Mirrors clickInfo but runs on vmScope's default context and opens the pause dialog
        // instead. The dialog's leave, dismiss and restart handlers each clear
        // pauseGameDialogBundle.
        resumeJob?.cancel()
        pauseGameSetInteractor.exec().onSuccess {
            updateState { copy(pauseGameDialogBundle = GameTrueFalseViewContract.PauseGameDialogBundle()) }
        }
    }
}
