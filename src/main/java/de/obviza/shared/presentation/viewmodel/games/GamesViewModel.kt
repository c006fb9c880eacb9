/*
 * Turns user intents from the games screen into state changes and one-off actions such as messages
 * and navigation. obtainIntent routes each intent to a handler that launches its own coroutine in
 * vmScope, using the io dispatcher where an interactor is called. Shared state holds the star
 * count, both game lists, the loading flag and two nullable dialog bundles; handlers set or clear
 * the bundles. Star counts shown in messages and dialogs come from whatever loadGamesData last
 * wrote, so LoadAllData is expected before other clicks.
 */
package de.obviza.shared.presentation.viewmodel.games

import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.core.presentation.common.BaseViewModel
import de.obviza.shared.domain.interactor.games.GamesDataFlowInteractor
import de.obviza.shared.domain.interactor.games.GamesGameRulesGetInteractor
import de.obviza.shared.domain.interactor.games.GamesShowStarInfoDialogGetInteractor
import de.obviza.shared.domain.interactor.games.GamesShowStarInfoDialogSetInteractor
import de.obviza.shared.domain.interactor.games.GamesStarsMessageGetInteractor
import de.obviza.shared.domain.interactor.games.GamesStartGameGetInteractor
import de.obviza.shared.domain.interactor.games.GamesVerifyGameStartSetInteractor
import de.obviza.shared.domain.model.games.GameItemModel
import de.obviza.shared.domain.model.games.bundle.Game2048DataBundle
import de.obviza.shared.domain.model.games.bundle.GamesSelectSubjectDataBundle
import de.obviza.shared.presentation.extension.handleError
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class GamesViewModel(
    private val gamesDataFlowInteractor: GamesDataFlowInteractor,
    private val verifyGameStartSetInteractor: GamesVerifyGameStartSetInteractor,
    private val gamesStarsMessageGetInteractor: GamesStarsMessageGetInteractor,
    private val gameRulesGetInteractor: GamesGameRulesGetInteractor,
    private val showStarInfoDialogSetInteractor: GamesShowStarInfoDialogSetInteractor,
    private val showStarInfoDialogGetInteractor: GamesShowStarInfoDialogGetInteractor,
    private val startGameGetInteractor: GamesStartGameGetInteractor,
    dispatcherProvider: DispatcherProvider
) : BaseViewModel<GamesViewContract.State, GamesViewContract.Intent, GamesViewContract.Action>(
    state = GamesViewContract.State(),
    dispatcherProvider = dispatcherProvider
) {

    /**
     * The super call runs first for every intent. Alias intents (LoadAllData and the two dismiss
     * intents) re-enter this method, so super sees both the outer and the inner intent.
     */
    override fun obtainIntent(intent: GamesViewContract.Intent) {
        super.obtainIntent(intent)
        when (intent) {
            is GamesViewContract.Intent.LoadAllData -> obtainIntent(
                GamesViewContract.Intent.InternalLoadGamesData
            )

            is GamesViewContract.Intent.ClickBack -> clickBack()
            is GamesViewContract.Intent.ClickGameItem -> clickGameItem(intent.game)
            is GamesViewContract.Intent.ClickInfo -> clickInfo()
            is GamesViewContract.Intent.ClickStars -> clickStars()
            is GamesViewContract.Intent.ClickGotItAboutGamesDialog -> clickGotItDialog()
            is GamesViewContract.Intent.ClickDismissAboutGamesDialog
            -> obtainIntent(GamesViewContract.Intent.ClickGotItAboutGamesDialog)
            is GamesViewContract.Intent.ClickDoNotShowAgainStarInfoDialog -> clickDoNotShowAgain(intent.doNotShow)
            is GamesViewContract.Intent.ClickLetsPlayStarInfoDialog -> clickLetsPlayStarInfoDialog(intent.game)
            is GamesViewContract.Intent.ClickLaterPlayStarInfoDialog -> clickLaterPlayStarInfoDialog()
            is GamesViewContract.Intent.ClickDismissStarInfoDialog
            -> obtainIntent(GamesViewContract.Intent.ClickLaterPlayStarInfoDialog)

            is GamesViewContract.Intent.InternalLoadGamesData -> loadGamesData()
        }
    }

    /**
     * The stored flag is inverted. Ticking "do not show again" (doNotShow = true) stores false,
     * meaning the star info dialog should no longer be shown.
     */
    private fun clickDoNotShowAgain(doNotShow: Boolean) = vmScope.launch(dispatcherProvider.io) {
        showStarInfoDialogSetInteractor.exec(!doNotShow)
    }

    /**
     * The dialog bundle is cleared before startGame, so the dialog closes even if starting fails
     * or yields a bundle type that triggers no navigation.
     */
    private fun clickLetsPlayStarInfoDialog(game: GameItemModel) = vmScope.launch(dispatcherProvider.io) {
        updateState {
            copy(
                starInfoDialogBundle = null
            )
        }
        startGame(game)
    }

    private suspend fun startGame(game: GameItemModel) {
        // Failures are dropped without a message. Only the two bundle types below navigate; any
        // other type does nothing.
        startGameGetInteractor.exec(game).onSuccess { dataBundle ->
            if (dataBundle is Game2048DataBundle) {
                emitAction(GamesViewContract.Action.NavigateToGame2048(dataBundle))
            } else if (dataBundle is GamesSelectSubjectDataBundle) {
                emitAction(GamesViewContract.Action.NavigateToGamesSelectSubject(dataBundle))
            }
        }
    }

    /**
     * No dispatcher is given here because only state is touched, so vmScope's default is used.
     */
    private fun clickLaterPlayStarInfoDialog() = vmScope.launch {
        updateState {
            copy(
                starInfoDialogBundle = null
            )
        }
    }

    private fun clickStars() = vmScope.launch(dispatcherProvider.io) {
        // The star count is read when the coroutine runs. Before loadGamesData has emitted, it is
        // the default from State().
        gamesStarsMessageGetInteractor.exec(state.stars).onSuccess { message ->
            emitAction(GamesViewContract.Action.ShowMessage(message))
        }
    }

    private fun clickGotItDialog() = vmScope.launch {
        updateState {
            copy(aboutGamesDialogBundle = null)
        }
    }

    private fun clickInfo() = vmScope.launch(dispatcherProvider.io) {
        gameRulesGetInteractor.exec().onSuccess { list ->
            updateState {
                copy(
                    aboutGamesDialogBundle = GamesViewContract.AboutGamesDialogBundle(list)
                )
            }
        }
    }

    /**
     * Chains two interactors into one Result<Boolean>. A failed verification skips the dialog
     * query, and both kinds of failure reach the single onFailure.
     */
    private fun clickGameItem(game: GameItemModel) = vmScope.launch(dispatcherProvider.io) {
        // Only ask whether to show the star info dialog once the game start was verified
        verifyGameStartSetInteractor.exec(game).let { verifyResult ->
            if (verifyResult.isSuccess) {
                // A successful verification with a null value throws here. That exception is not
                // turned into a Result, so onFailure does not handle it.
                requireNotNull(verifyResult.getOrNull())
                showStarInfoDialogGetInteractor.exec(game)
            } else {
                // Re-wraps the exception so the failure branch has the same Result type as the
                // dialog query.
                Result.failure(requireNotNull(verifyResult.exceptionOrNull()))
            }
        }.onSuccess { show ->
            if (show) {
                // If show is true, the dialog gets the game and a snapshot of the current stars;
                // starting the game is deferred to ClickLetsPlayStarInfoDialog. If show is false,
                // the game starts at once.
                updateState {
                    copy(
                        starInfoDialogBundle = GamesViewContract.StarInfoDialogBundle(game, state.stars)
                    )
                }
            } else {
                startGame(game)
            }
        }.onFailure { exception ->
            handleError(exception, { messageInfo ->
                emitAction(GamesViewContract.Action.ShowMessage(messageInfo))
            })
        }
    }

    /**
     * Collection keeps running for as long as the flow emits. Each emission replaces the stars and
     * both lists and sets loading to false.
     */
    private fun loadGamesData() = vmScope.launch(dispatcherProvider.io) {
        gamesDataFlowInteractor.exec().collect { gamesDataModel ->
            updateState {
                copy(
                    loading = false,
                    stars = gamesDataModel.stars,
                    educationalGames = gamesDataModel.educationalGames,
                    starGames = gamesDataModel.starGames
                )
            }
        }
    }

    /**
     * Back navigation is emitted as an action rather than a state change. It is launched without
     * the io dispatcher because no interactor is called.
     */
    private fun clickBack() = vmScope.launch {
        emitAction(GamesViewContract.Action.NavigateBack)
    }
}
