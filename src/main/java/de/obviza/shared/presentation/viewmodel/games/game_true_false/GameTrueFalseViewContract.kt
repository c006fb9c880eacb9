/*
 * Defines the state, one-off navigation actions and intents for a true/false game screen as one
 * contract object. State holds loading flags, the subject id, game progress, the game model and
 * two optional dialog bundles. Intents cover screen lifecycle, data loading, the countdown and
 * game start, answer clicks and the two dialogs.
 */
package de.obviza.shared.presentation.viewmodel.games.game_true_false

import de.obviza.shared.core.presentation.common.BaseAction
import de.obviza.shared.core.presentation.common.BaseIntent
import de.obviza.shared.core.presentation.common.BaseState
import de.obviza.shared.domain.extension.emptyString
import de.obviza.shared.domain.model.common.bundle.GameSummaryDataBundle
import de.obviza.shared.domain.model.games.true_false.GameLoadingStateModel
import de.obviza.shared.domain.model.games.true_false.GameTrueFalseStateModel

object GameTrueFalseViewContract {

    /**
     * Defaults describe the screen before any data arrives: loading is true, progress is 1f, and
     * the game, loading and dialog models stay null until set.
     */
    data class State(
        override val loading: Boolean = true,
        val loadingState: GameLoadingStateModel? = null,
        val subjectId: String = emptyString(),
        val gameProgress: Float = 1f,
        val gameState: GameTrueFalseStateModel? = null,
        val aboutGameDialogBundle: AboutGameDialogBundle? = null,
        val pauseGameDialogBundle: PauseGameDialogBundle? = null,
    ) : BaseState

    class AboutGameDialogBundle()

    class PauseGameDialogBundle()

    sealed class Action : BaseAction {
        data object NavigateBack : Action()
        /**
         * The summary bundle travels inside the action.
         */
        data class NavigateToGameSummary(val bundle: GameSummaryDataBundle) : Action()
    }

    sealed class Intent : BaseIntent {
        data object OnResume : Intent()
        data object OnPause : Intent()

        /**
         * These three are plain classes, not data classes, so two instances with the same
         * subjectId are not equal.
         */
        class LoadAllData(val subjectId: String) : Intent()
        class Init(val subjectId: String) : Intent()
        class InternalSetInputData(val subjectId: String) : Intent()
        data object LoadingFinished : Intent()
        data object InternalCollectGameProgress : Intent()
        data object InternalCollectGameState : Intent()
        data object InternalBeginCountDown : Intent()
        data object InternalStartGame : Intent()
        data object ClickCorrectAnswer : Intent()
        data object ClickWrongAnswer : Intent()

        // modal
        data object ClickInfo : Intent()
        /**
         * The about dialog separates dismissing from confirming, and the pause dialog below offers
         * dismiss, restart and leave.
         */
        data object ClickDismissAboutGameDialog : Intent()
        data object ClickGotItAboutGameDialog : Intent()
        data object ClickBack : Intent()
        data object ClickDismissPauseGameDialog : Intent()

        data object ClickRestartPauseGameDialog : Intent()
        data object ClickLeavePauseGameDialog : Intent()
    }
}
