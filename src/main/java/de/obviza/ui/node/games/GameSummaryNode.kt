package de.obviza.ui.node.games

import android.os.Parcel
import android.os.Parcelable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import de.obviza.shared.domain.model.enums.GameType
import de.obviza.shared.domain.model.games.GameScoreRecordModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import de.obviza.shared.presentation.navigation.delegate.GamesNavigatorDelegate
import de.obviza.shared.presentation.viewmodel.games.summary.GameSummaryViewContract.Action
import de.obviza.shared.presentation.viewmodel.games.summary.GameSummaryViewContract.Intent
import de.obviza.shared.presentation.viewmodel.games.summary.GameSummaryViewModel
import de.obviza.ui.activity.localRootNodeNavigator
import de.obviza.ui.composable.ButtonPrimary
import de.obviza.ui.composable.OnDisappear
import de.obviza.ui.composable.getViewState
import de.obviza.ui.composable.observeActionState
import de.obviza.ui.node.Node
import de.obviza.ui.node.games.components.GameStarInfoDialog
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.localMessage
import org.koin.compose.currentKoinScope
import org.koin.viewmodel.resolveViewModel

class GameSummaryNode(
    private val gameType: GameType,
    private val subjectId: String,
    private val isWordMatchNormalMode: Boolean
) : Node() {

    @Composable
    override fun Content() {
        // Resolve the view model from the current Koin scope, bound to the local ViewModelStoreOwner
        val viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        }
        val koinScope = currentKoinScope()
        // No qualifier, key or parameters are passed here, so the node's inputs reach the view
        // model only through LoadAllData.
        val viewModel: GameSummaryViewModel = resolveViewModel(
            GameSummaryViewModel::class,
            viewModelStoreOwner.viewModelStore,
            null,
            CreationExtras.Empty,
            null,
            koinScope,
            null
        )
        // This throws ClassCastException if the root navigator does not implement
        // GamesNavigatorDelegate.
        val navigator = localRootNodeNavigator.current as GamesNavigatorDelegate
        val viewState = viewModel.getViewState()
        val messageManager = localMessage.current

        // This runs the view model's cleanup when the content leaves, independent of when the
        // ViewModelStoreOwner clears its store.
        OnDisappear {
            viewModel.onCleared()
        }

        // Keyed on Unit, so data loads once when this content enters composition, not on each
        // recomposition.
        LaunchedEffect(Unit) {
            viewModel.obtainIntent(Intent.LoadAllData(gameType, subjectId, isWordMatchNormalMode))
        }

        viewModel.observeActionState { _, action ->
            when (action) {
                is Action.NavigateBack -> {
                    navigator.popBackFromGameSummary()
                }

                is Action.NavigateToGame2048 -> {
                    navigator.navigateToGame2048FromGameSummary(action.bundle)
                }

                is Action.NavigateToGameTrueFalse -> {
                    navigator.navigateToGameTrueFalseFromGameSummary(action.bundle)
                }

                is Action.NavigateToGameWordMatch -> {
                    navigator.navigateToGameWordMatchFromGameSummary(action.bundle)
                }

                is Action.ShowMessage -> {
                    messageManager.send(action.message)
                }

                is Action.NavigateToShareScore -> {
                    navigator.navigateToShareScoreFromGameSummary(action.bundle)
                }
            }
        }

        // Each dialog shows only while its bundle is non-null, and the two are checked
        // independently, so both can appear together.
        viewState.starInfoDialogBundle?.let {
            GameStarInfoDialog(
                it.stars,
                onClickLetsPlay = {
                    viewModel.obtainIntent(Intent.ClickLetsPlayStarInfoDialog)
                },
                onClickLaterPlay = {
                    viewModel.obtainIntent(Intent.ClickLaterPlayStarInfoDialog)
                },
                onClickDismiss = {
                    viewModel.obtainIntent(Intent.ClickDismissStarInfoDialog)
                },
                onClickDoNotShowAgain = { isChecked ->
                    viewModel.obtainIntent(Intent.ClickDoNotShowAgainStarInfoDialog(isChecked))
                }
            )
        }

        viewState.shareResultsDialogBundle?.let {
            ShareAppDialog(
                title = it.title,
                subTitle = it.subTitle,
                onShare = { viewModel.obtainIntent(Intent.ClickShareResultsDialog) },
                onCancel = { viewModel.obtainIntent(Intent.ClickCancelShareResultsDialog) },
                onDismiss = { viewModel.obtainIntent(Intent.ClickDismissShareResultsDialog) }
            )
        }

        with(viewState) {
            ContentView(
                gameName = gameName,
                lastTryText = lastTryText,
                scoreTitle = scoreTitle,
                scoreImage = scoreImage,
                scoreboard = scoreboard,
                isRestartAllowed = isRestartAllowed,
                onClickBack = { viewModel.obtainIntent(Intent.ClickBack) },
                onClickPlayAgain = { viewModel.obtainIntent(Intent.ClickPlayAgain) },
                onShareSuccess = { viewModel.obtainIntent(Intent.ClickShareSuccess) }
            )
        }
    }

    @Composable
    private fun ContentView(
        gameName: TextRes,
        lastTryText: TextRes,
        scoreTitle: TextRes,
        scoreImage: ImageRes,
        scoreboard: List<GameScoreRecordModel>,
        isRestartAllowed: Boolean,
        onClickBack: () -> Unit,
        onClickPlayAgain: () -> Unit,
        onShareSuccess: () -> Unit
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            TopNavigationBar(
                title = gameName,
                onClickBack = onClickBack
            )
            Column(
                verticalArrangement = Arrangement.spacedBy(Dimen.padding4),
                modifier = Modifier.padding(horizontal = Dimen.padding4)
            ) {
                // Weight 1 gives the scoreboard the leftover height, which keeps the play-again
                // button at the bottom.
                ScoreBoard(
                    scoreTitle = scoreTitle,
                    scoreImage = scoreImage,
                    scoreboard = scoreboard,
                    lastTryText = lastTryText,
                    onShareSuccess = onShareSuccess,
                    modifier = Modifier.weight(1f)
                )
                // The button stays visible but is disabled when the view state disallows a
                // restart.
                ButtonPrimary(
                    Modifier.padding(bottom = Dimen.padding4),
                    TextRes.GameSummaryBtnPlayAgain,
                    onClick = onClickPlayAgain,
                    enabled = isRestartAllowed,
                    fillMaxWidth = true
                )
            }
        }
    }

    override fun describeContents(): Int {
        // Zero means no file descriptors are written into the parcel.
        return 0
    }

    /**
     * The write order (type name, subject id, flag as an int) must match the read order in
     * createFromParcel exactly, or fields shift on restore.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(gameType.name)
        dest.writeString(subjectId)
        dest.writeInt(if (isWordMatchNormalMode) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = Creator()
    }

    class Creator : Parcelable.Creator<GameSummaryNode> {

        override fun createFromParcel(parcel: Parcel): GameSummaryNode {
            return GameSummaryNode(
                gameType = parcel.readString()!!.let { GameType.valueOf(it) },
                subjectId = parcel.readString().orEmpty(),
                isWordMatchNormalMode = parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<GameSummaryNode?> {
            return arrayOfNulls(size)
        }
    }

}
