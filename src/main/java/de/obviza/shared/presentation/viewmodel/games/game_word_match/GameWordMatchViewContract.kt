/*
 * Defines the state, inputs and one-off outputs of the word-match game screen. The screen sends
 * Intent values and renders the State snapshot it receives. Action values carry navigation, either
 * back or to the game summary. State starts with loading true and every optional part null.
 * Intents are grouped as clicks, the OnPause and OnResume lifecycle events, and ones prefixed
 * Internal.
 */
package de.obviza.shared.presentation.viewmodel.games.game_word_match

import de.obviza.shared.core.presentation.common.BaseAction
import de.obviza.shared.core.presentation.common.BaseIntent
import de.obviza.shared.core.presentation.common.BaseState
import de.obviza.shared.domain.extension.emptyString
import de.obviza.shared.domain.model.common.bundle.GameSummaryDataBundle
import de.obviza.shared.domain.model.games.true_false.GameLoadingStateModel
import de.obviza.shared.domain.model.games.true_false.GameWordMatchProgressStateModel
import de.obviza.shared.domain.model.games.true_false.GameWordMatchStateModel
import de.obviza.shared.domain.model.games.true_false.GameWordMatchWordCardModel

object GameWordMatchViewContract {

    /**
     * Every field has a default, so State() describes the screen before any data arrives: loading,
     * an empty subjectId, normal mode off and no progress, game state or dialog bundle.
     */
    data class State(
        override val loading: Boolean = true,
        val loadingState: GameLoadingStateModel? = null,
        val subjectId: String = emptyString(),
        val isNormalMode: Boolean = false,
        val gameProgress: GameWordMatchProgressStateModel? = null,
        val gameState: GameWordMatchStateModel? = null,
        val aboutGameDialogBundle: AboutGameDialogBundle? = null,
        val pauseGameDialogBundle: PauseGameDialogBundle? = null
    ) : BaseState

    sealed class Intent : BaseIntent {
        /**
         * A plain class rather than a data class, so two instances with equal arguments are not
         * equal and have no generated copy or toString; InternalSetInputData works the same way.
         */
        class LoadAllData(val subjectId: String, val isNormalMode: Boolean) : Intent()

        data object LoadingFinished : Intent()

        /**
         * ClickPreselectWord carries the first word of a pair, and ClickMatchSelectedWord carries
         * the second.
         */
        data class ClickPreselectWord(val firstWord: GameWordMatchWordCardModel) : Intent()
        data class ClickMatchSelectedWord(val secondWord: GameWordMatchWordCardModel) : Intent()
        data class ClickInvertWordSelectionWord(val word: GameWordMatchWordCardModel) : Intent()
        data object ClickInfo : Intent()
        data object ClickBack : Intent()
        data object ClickDismissPauseGameDialog : Intent()
        data object ClickLeavePauseGameDialog : Intent()
        data object ClickRestartPauseGameDialog : Intent()
        data object ClickGotItAboutGameDialog : Intent()
        data object ClickDismissAboutGameDialog : Intent()

        data object OnPause : Intent()
        data object OnResume : Intent()

        data object WordDisappeared : Intent()

        data object InternalStartGame : Intent()
        data object InternalBeginCountDown : Intent()
        class InternalSetInputData(val subjectId: String, val isNormalMode: Boolean) : Intent()
        data object InternalCollectGameState : Intent()
        data object InternalCollectGameProgress : Intent()
    }

    sealed class Action : BaseAction {
        data object NavigateBack : Action()
        data class NavigateToGameSummary(val bundle: GameSummaryDataBundle) : Action()
    }

    /**
     * Has no fields, so a non-null aboutGameDialogBundle or pauseGameDialogBundle in State carries
     * only its presence.
     */
    class AboutGameDialogBundle

    class PauseGameDialogBundle
}
