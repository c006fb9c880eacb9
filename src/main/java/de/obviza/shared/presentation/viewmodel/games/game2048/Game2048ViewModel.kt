/*
 * Drives the 2048 game screen by turning user and lifecycle intents into interactor calls, state
 * copies and one-off actions. Game state arrives only through a collected flow, which fills the
 * screen state and triggers navigation to the summary once a game has finished. Moves, loading,
 * saving and restarting only call interactors and leave the resulting board to that flow. The
 * about-game and star info dialogs are shown by putting a bundle into state and hidden by setting
 * it back to null. Interactor work runs on the io dispatcher, while pure state edits and
 * navigation use the scope's own dispatcher.
 */
package de.obviza.shared.presentation.viewmodel.games.game2048

import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.core.presentation.common.BaseViewModel
import de.obviza.shared.domain.interactor.games.Game2048GameStateFlowInteractor
import de.obviza.shared.domain.interactor.games.Game2048GameStateLoaderInteractor
import de.obviza.shared.domain.interactor.games.Game2048MakeMoveSetInteractor
import de.obviza.shared.domain.interactor.games.Game2048RestartGameSetInteractor
import de.obviza.shared.domain.interactor.games.Game2048SaveGameStateSetInteractor
import de.obviza.shared.domain.interactor.games.Game2048ShowStarInfoDialogGetInteractor
import de.obviza.shared.domain.interactor.games.Game2048ShowStarInfoDialogSetInteractor
import de.obviza.shared.domain.interactor.games.Game2048StarsGetInteractor
import de.obviza.shared.domain.model.common.bundle.GameSummaryDataBundle
import de.obviza.shared.domain.model.enums.GameType
import de.obviza.shared.domain.model.games.game_2048.Direction
import de.obviza.shared.presentation.extension.handleError
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Starts from a default State and depends on the base class for the scope, state updates and
 * action emission.
 */
class Game2048ViewModel(
    private val gameMakeMoveSetInteractor: Game2048MakeMoveSetInteractor,
    private val gameStateLoaderInteractor: Game2048GameStateLoaderInteractor,
    private val gameStateFlowInteractor: Game2048GameStateFlowInteractor,
    private val saveGameStateSetInteractor: Game2048SaveGameStateSetInteractor,
    private val showStarInfoDialogSetInteractor: Game2048ShowStarInfoDialogSetInteractor,
    private val showStarInfoDialogGetInteractor: Game2048ShowStarInfoDialogGetInteractor,
    private val starsGetInteractor: Game2048StarsGetInteractor,
    private val restartGameSetInteractor: Game2048RestartGameSetInteractor,
    dispatcherProvider: DispatcherProvider
) : BaseViewModel<Game2048ViewContract.State, Game2048ViewContract.Intent, Game2048ViewContract.Action>(
    state = Game2048ViewContract.State(),
    dispatcherProvider = dispatcherProvider
) {
    override fun obtainIntent(intent: Game2048ViewContract.Intent) {
        // The base handling runs before this screen's dispatch, for every intent including the
        // ones re-sent below.
        super.obtainIntent(intent)
        // Dismiss intents are re-sent as their matching button intents, so closing a dialog by
        // dismissal and by its button share one handler.
        when (intent) {
            is Game2048ViewContract.Intent.InternalCollectGameState -> collectGameState()
            is Game2048ViewContract.Intent.InternalStartGame -> startGame()
            is Game2048ViewContract.Intent.OnMove -> onMove(intent.direction)
            is Game2048ViewContract.Intent.ClickBack -> clickBack()
            is Game2048ViewContract.Intent.ClickDismissAboutGameDialog -> obtainIntent(
                Game2048ViewContract.Intent.ClickGotItAboutGameDialog
            )
            is Game2048ViewContract.Intent.ClickGotItAboutGameDialog -> clickGotItDialog()
            is Game2048ViewContract.Intent.ClickInfo -> clickInfo()
            is Game2048ViewContract.Intent.OnPause -> onPause()
            is Game2048ViewContract.Intent.LoadAllData -> {
                // Collection of the state flow is launched before loading starts, and the load
                // itself is handed to initialize as a block.
                obtainIntent(Game2048ViewContract.Intent.InternalCollectGameState)
                initialize {
                    obtainIntent(Game2048ViewContract.Intent.InternalStartGame)
                }
            }
            // Dismissing the star dialog behaves exactly like choosing to play later.
            Game2048ViewContract.Intent.ClickDismissStarInfoDialog -> obtainIntent(Game2048ViewContract.Intent.ClickLaterPlayStarInfoDialog)
            is Game2048ViewContract.Intent.ClickDoNotShowAgainStarInfoDialog -> clickDoNotShowAgain(doNotShow = intent.doNotShow)
            Game2048ViewContract.Intent.ClickLaterPlayStarInfoDialog -> clickLaterPlayStarInfoDialog()
            Game2048ViewContract.Intent.ClickLetsPlayStarInfoDialog -> clickLetsPlayStarInfoDialog()
            Game2048ViewContract.Intent.ClickRestart -> clickRestart()
        }
    }

    // Shows the star info dialog if enabled, otherwise restarts right away.
    private fun clickRestart() = vmScope.launch(dispatcherProvider.io) {
        // The flag is read only after the stars succeed, so the dialog bundle always holds a
        // current star count. For example, 3 stars and a true flag give a dialog bundle with stars
        // = 3 and no restart yet.
        starsGetInteractor.exec()
            .onSuccess { currentStars ->
                showStarInfoDialogGetInteractor.exec()
                    .onSuccess { shouldShowDialog ->
                        if (shouldShowDialog) {
                            updateState {
                                copy(
                                    starInfoDialogBundle = Game2048ViewContract.StarInfoDialogBundle(
                                        stars = currentStars
                                    )
                                )
                            }
                        } else {
                            // With the dialog disabled the restart happens at once, and the new
                            // board reaches the screen through the collected flow.
                            restartGameSetInteractor.exec()
                        }
                    }
                    .onFailure {
                        handleError(it, handleErrorMessage = { info -> emitAction(Game2048ViewContract.Action.ShowMessage(info)) })
                    }
            }
            .onFailure {
                // A failure to read the stars reaches the user as a message. A failure reading
                // the dialog flag is reported the same way.
                handleError(it, handleErrorMessage = { info -> emitAction(Game2048ViewContract.Action.ShowMessage(info)) })
            }
    }

    private fun clickLetsPlayStarInfoDialog() = vmScope.launch(dispatcherProvider.io) {
        // The star dialog is cleared only after a successful restart; on failure it stays open.
        restartGameSetInteractor.exec()
            .onSuccess {
                updateState {
                    copy(starInfoDialogBundle = null)
                }
            }
    }

    private fun clickDoNotShowAgain(doNotShow: Boolean) = vmScope.launch(dispatcherProvider.io) {
        // The stored flag means "show the dialog", so the checkbox value is inverted: ticking "do
        // not show" with true stores false.
        showStarInfoDialogSetInteractor.exec(!doNotShow)
    }

    /**
     * Only state changes here, so no io dispatcher is requested.
     */
    private fun clickLaterPlayStarInfoDialog() = vmScope.launch {
        updateState {
            copy(starInfoDialogBundle = null)
        }
    }

    /**
     * Pausing persists the current game through the save interactor, whose result is not read
     * here.
     */
    private fun onPause() = vmScope.launch(dispatcherProvider.io) {
        saveGameStateSetInteractor.exec()
    }

    private fun clickInfo() = vmScope.launch {
        updateState {
            copy(
                aboutGameDialogBundle = Game2048ViewContract.AboutGameDialogBundle()
            )
        }
    }

    private fun clickGotItDialog() = vmScope.launch {
        updateState {
            copy(
                aboutGameDialogBundle = null
            )
        }
    }

    /**
     * The move's outcome is not read here; the updated board arrives through the flow collected
     * below.
     */
    private fun onMove(direction: Direction) = vmScope.launch(dispatcherProvider.io) {
        gameMakeMoveSetInteractor.exec(direction)
    }

    private fun collectGameState() = vmScope.launch(dispatcherProvider.io) {
        gameStateFlowInteractor.exec()
            .collect { gameState ->
                updateState {
                    // Every emission clears the loading flag, so the first delivered game state
                    // ends the loading view.
                    copy(
                        loading = false,
                        gameState = gameState
                    )
                }
                // Navigation is emitted for each finished state the flow delivers.
                if (gameState.hasFinished) {
                    // The finished board is already in state, so it stays visible for 300 ms
                    // before the summary opens.
                    delay(300)
                    // The summary bundle names GAME_2048 as the game type.
                    emitAction(
                        Game2048ViewContract.Action.NavigateToGameSummary(
                            bundle = GameSummaryDataBundle(
                                GameType.GAME_2048,
                                null,
                                false
                            )
                        )
                    )
                }
            }
    }

    private fun startGame() = vmScope.launch(dispatcherProvider.io) {
        // The loader's result is not read; the loaded game reaches the screen through the state
        // flow.
        gameStateLoaderInteractor.exec()
    }

    private fun clickBack() = vmScope.launch {
        // Back navigation is sent as a one-off action rather than stored in state.
        emitAction(Game2048ViewContract.Action.NavigateBack)
    }

}
