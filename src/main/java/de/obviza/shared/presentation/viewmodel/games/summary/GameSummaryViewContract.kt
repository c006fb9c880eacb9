/*
 * Declares the messages for the game summary screen in an intent, action and state style. Intents
 * carry user clicks on back, play again, share and star info, plus requests to load data for a
 * game type, subject and word match mode. Actions carry one-off results: going back, opening one
 * of three games with its data bundle, opening score sharing, or showing a message. State holds
 * what the screen renders and starts in a loading state with empty texts.
 */
package de.obviza.shared.presentation.viewmodel.games.summary

import de.obviza.shared.core.presentation.common.BaseAction
import de.obviza.shared.core.presentation.common.BaseIntent
import de.obviza.shared.core.presentation.common.BaseState
import de.obviza.shared.domain.model.common.bundle.ShareAppExplanationComponentDataBundle
import de.obviza.shared.domain.model.common.bundle.deeplink.DeeplinkShareShortLinkDataBundle
import de.obviza.shared.domain.model.enums.GameType
import de.obviza.shared.domain.model.games.GameScoreRecordModel
import de.obviza.shared.domain.model.games.bundle.Game2048DataBundle
import de.obviza.shared.domain.model.games.bundle.GameTrueFalseDataBundle
import de.obviza.shared.domain.model.games.bundle.GameWordMatchDataBundle
import de.obviza.shared.domain.model.games.bundle.GamesStarInfoComponentDataBundle
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes

class GameSummaryViewContract {

    sealed class Intent : BaseIntent {
        // Navigation
        data object ClickBack : Intent()

        // DATA
        data class LoadAllData(
            val gameType: GameType,
            val subjectId: String?,
            val isWordMatchNormalMode: Boolean,
        ) : Intent()

        /**
         * Marked internal, so only code in the same module can create this and the other internal
         * intents, unlike the public intents above.
         */
        internal data class InternalSetInputData(
            val gameType: GameType,
            val subjectId: String?,
            val isWordMatchNormalMode: Boolean,
        ) : Intent()
        /**
         * Takes only the game type, not the subject or mode that LoadAllData also carries.
         */
        internal data class InternalLoadScoreBoardData(val gameType: GameType) : Intent()

        internal data object InternalLoadIsRestartAllowed: Intent()

        // PLAY AGAIN
        data object ClickPlayAgain : Intent()

        // SHARE RESULTS
        data object ClickShareResultsDialog : Intent()
        /**
         * Dismiss and cancel are separate objects, so a receiver can handle the two ways of
         * closing the dialog differently.
         */
        data object ClickDismissShareResultsDialog : Intent()
        data object ClickCancelShareResultsDialog : Intent()
        data object ClickShareSuccess : Intent()

        // STARS INFO DIALOG
        data object ClickDismissStarInfoDialog : Intent()
        /**
         * Carries the chosen value itself rather than asking the receiver to flip a stored flag.
         */
        data class ClickDoNotShowAgainStarInfoDialog(val doNotShow: Boolean) : Intent()
        data object ClickLetsPlayStarInfoDialog : Intent()
        data object ClickLaterPlayStarInfoDialog : Intent()
    }

    sealed class Action : BaseAction {
        // Navigation
        data object NavigateBack : Action()

        // PLAY AGAIN
        class NavigateToGame2048(
            val bundle: Game2048DataBundle
        ) : Action()
        /**
         * These navigation actions are plain classes, so two instances holding the same bundle are
         * not equal, unlike ShowMessage.
         */
        class NavigateToGameTrueFalse(
            val bundle: GameTrueFalseDataBundle
        ) : Action()

        class NavigateToGameWordMatch(
            val bundle: GameWordMatchDataBundle
        ) : Action()

        // SHARE RESULTS
        class NavigateToShareScore(val bundle: DeeplinkShareShortLinkDataBundle) : Action()

        // Messages
        data class ShowMessage(val message: MessageInfo) : Action()
    }

    /**
     * The defaults make a fresh state loading, with no game type, an empty scoreboard and null
     * dialog bundles until data is set.
     */
    data class State(
        override val loading: Boolean = true,

        val gameType: GameType? = null,
        val subjectId: String? = null,
        val isWordMatchNormalMode: Boolean = false,

        // END GAME SUMMARY
        val lastTryText: TextRes = TextRes.empty,
        val scoreTitle: TextRes = TextRes.empty,
        val scoreImage: ImageRes? = null,

        val gameName: TextRes = TextRes.empty,
        val scoreboard: List<GameScoreRecordModel> = listOf(),

        val isRestartAllowed: Boolean = false,

        val starInfoDialogBundle: GamesStarInfoComponentDataBundle? = null,

        // SHARE RESULTS
        val shareResultsDialogBundle: ShareAppExplanationComponentDataBundle? = null,

        ) : BaseState
}
