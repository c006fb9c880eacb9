/*
 * Shows one round of a true/false card game for a single subject as a Compose node, backed by a
 * view model that Koin resolves. Each tap, back press and lifecycle change is sent to the view
 * model as a `GameTrueFalseViewContract.Intent`. The view state that comes back drives what is
 * drawn: a loading progress view or the game itself, plus optional about and pause dialogs.
 * Actions from the view model are passed to the root navigator. Parcelable support saves and
 * restores the node from its subject id alone.
 */
package de.obviza.ui.node.games

import android.os.Parcel
import android.os.Parcelable
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.zIndex
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import de.obviza.shared.domain.model.games.true_false.GameLoadingStateModel
import de.obviza.shared.domain.model.games.true_false.GameTrueFalseStateModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import de.obviza.shared.presentation.navigation.delegate.GamesNavigatorDelegate
import de.obviza.shared.presentation.viewmodel.games.game_true_false.GameTrueFalseViewContract
import de.obviza.shared.presentation.viewmodel.games.game_true_false.GameTrueFalseViewModel
import de.obviza.ui.activity.LocalRootNodeNavigator
import de.obviza.ui.composable.ButtonPrimary
import de.obviza.ui.composable.CommonDialog
import de.obviza.ui.composable.OnAppear
import de.obviza.ui.composable.OnDisappear
import de.obviza.ui.composable.TopNavigationBarLite
import de.obviza.ui.composable.getViewState
import de.obviza.ui.composable.observeActionState
import de.obviza.ui.composable.observeAsState
import de.obviza.ui.node.Node
import de.obviza.ui.node.games.components.CardsStack
import de.obviza.ui.node.games.components.GamePauseDialog
import de.obviza.ui.node.games.components.GameLoadingProgress
import de.obviza.ui.node.games.components.TrueFalseScoreBar
import de.obviza.ui.theme.ColorPalette
import de.obviza.ui.theme.Dimen
import org.koin.compose.currentKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.viewmodel.resolveViewModel

/**
 * `subjectId` is the only state the node holds; it is sent with the `Init` intent and is the only
 * value written to and read from the parcel.
 */
class GameTrueFalseNode(
    private val subjectId: String,
) : Node() {

    @OptIn(KoinInternalApi::class)
    @Composable
    override fun Content() {
        // Throws `IllegalStateException` with this message when no owner is provided in the
        // composition, so the view model cannot be resolved without a store.
        val viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        }
        // The view model is stored in the `ViewModelStore` of the current owner under its default
        // class key, because `key` is null, so it is scoped to that owner rather than to a single
        // composition.
        val viewModel = resolveViewModel(
            vmClass = GameTrueFalseViewModel::class,
            viewModelStore = viewModelStoreOwner.viewModelStore,
            key = null,
            extras = CreationExtras.Empty,
            qualifier = null,
            scope = currentKoinScope(),
            parameters = null,
        )
        // An unchecked cast: if the root navigator does not implement `GamesNavigatorDelegate`,
        // this throws `ClassCastException` on first composition.
        val navigator = LocalRootNodeNavigator.current as GamesNavigatorDelegate
        val viewState = viewModel.getViewState()
        // Delegated state: each new lifecycle event causes recomposition and restarts the
        // `LaunchedEffect` keyed on it below.
        val lifecycleEvent by LocalLifecycleOwner.current.lifecycle.observeAsState()

        // The system back gesture sends the same `ClickBack` intent as the toolbar back icon, so
        // both paths reach one handler in the view model.
        BackHandler {
            viewModel.obtainIntent(GameTrueFalseViewContract.Intent.ClickBack)
        }

        OnDisappear {
            viewModel.onCleared()
        }
        // `Init` carries `subjectId`, so the view model learns which subject to load only when the
        // node appears.
        OnAppear {
            viewModel.obtainIntent(GameTrueFalseViewContract.Intent.Init(subjectId))
        }

        // Each action the view model emits is handed straight to the navigator; this node does no
        // navigation of its own.
        viewModel.observeActionState { action ->
            navigator.handleAction(action)
        }

        val loading = viewState.loading
        val loadingState = viewState.loadingState
        val gameProgress = viewState.gameProgress
        val gameState = viewState.gameState
        val aboutGameDialogBundle = viewState.aboutGameDialogBundle
        val pauseGameDialogBundle = viewState.pauseGameDialogBundle
        // `ContentView` receives plain values and callbacks, and each callback just wraps one
        // intent, so the view code never touches the view model.
        ContentView(
            loading = loading,
            loadingState = loadingState,
            gameProgress = gameProgress,
            gameState = gameState,
            aboutGameDialogBundle = aboutGameDialogBundle,
            pauseGameDialogBundle = pauseGameDialogBundle,
            onWrongAnswer = {
                viewModel.obtainIntent(GameTrueFalseViewContract.Intent.ClickWrongAnswer)
            },
            onCorrectAnswer = {
                viewModel.obtainIntent(GameTrueFalseViewContract.Intent.ClickCorrectAnswer)
            },
            onBack = {
                viewModel.obtainIntent(GameTrueFalseViewContract.Intent.ClickBack)
            },
            onInfo = {
                viewModel.obtainIntent(GameTrueFalseViewContract.Intent.ClickInfo)
            },
            onGotItAboutGame = {
                viewModel.obtainIntent(GameTrueFalseViewContract.Intent.ClickGotItAboutGameDialog)
            },
            onDismissAboutGame = {
                viewModel.obtainIntent(GameTrueFalseViewContract.Intent.ClickDismissAboutGameDialog)
            },
            onDismissPauseGame = {
                viewModel.obtainIntent(GameTrueFalseViewContract.Intent.ClickDismissPauseGameDialog)
            },
            onRestartPauseGame = {
                viewModel.obtainIntent(GameTrueFalseViewContract.Intent.ClickRestartPauseGameDialog)
            },
            onLeavePauseGame = {
                viewModel.obtainIntent(GameTrueFalseViewContract.Intent.ClickLeavePauseGameDialog)
            },
            onLoadingFinished = {
                viewModel.obtainIntent(GameTrueFalseViewContract.Intent.LoadingFinished)
            },
        )

        // Relaunched on every lifecycle event. An event whose target state is `STARTED` or
        // `RESUMED` sends `OnResume`; any lower state sends `OnPause`. For example, `ON_START`
        // targets `STARTED` and gives `OnResume`, while `ON_STOP` targets `CREATED` and gives
        // `OnPause`.
        LaunchedEffect(lifecycleEvent) {
            val isStarted =
                lifecycleEvent.targetState.isAtLeast(Lifecycle.State.STARTED)
            // `takeIf` yields `OnResume` only when started, otherwise null, and the elvis operator
            // then falls back to `OnPause`.
            viewModel.obtainIntent(GameTrueFalseViewContract.Intent.OnResume.takeIf { isStarted }
                ?: GameTrueFalseViewContract.Intent.OnPause)
        }
    }

    /**
     * Shows each dialog only when its bundle is non-null; the bundle contents are never read here.
     * Both dialogs can be on screen at once if both bundles are set.
     */
    @Composable
    private fun ContentView(
        loading: Boolean,
        loadingState: GameLoadingStateModel?,
        gameProgress: Float,
        gameState: GameTrueFalseStateModel?,
        aboutGameDialogBundle: GameTrueFalseViewContract.AboutGameDialogBundle?,
        pauseGameDialogBundle: GameTrueFalseViewContract.PauseGameDialogBundle?,
        onWrongAnswer: () -> Unit,
        onCorrectAnswer: () -> Unit,
        onBack: () -> Unit,
        onInfo: () -> Unit,
        onGotItAboutGame: () -> Unit,
        onDismissAboutGame: () -> Unit,
        onDismissPauseGame: () -> Unit,
        onRestartPauseGame: () -> Unit,
        onLeavePauseGame: () -> Unit,
        onLoadingFinished: () -> Unit,
    ) {
        if (aboutGameDialogBundle != null) {
            AboutGameDialog(
                onGotItAboutGame = onGotItAboutGame,
                onDismissAboutGame = onDismissAboutGame,
            )
        }
        if (pauseGameDialogBundle != null) {
            GamePauseDialog(
                onRestartClick = onRestartPauseGame,
                onLeaveClick = onLeavePauseGame,
                onDismiss = onDismissPauseGame,
            )
        }
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The toolbar is outside the padded inner column, so it stays visible during both
            // loading and play.
            Toolbar(
                onBack = onBack,
                onInfo = onInfo,
            )
            Column(
                modifier =
                    Modifier
                        .padding(bottom = Dimen.padding4),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // `loading` chooses between the progress view and the game. `GameLoadingProgress`
                // receives `onLoadingFinished`, which sends the `LoadingFinished` intent back to
                // the view model.
                if (loading) {
                    GameLoadingProgress(
                        loadingState = loadingState,
                        onLoadingFinished = onLoadingFinished,
                    )
                } else {
                    GameView(
                        model = gameState,
                        progress = gameProgress,
                        onWrongAnswer = onWrongAnswer,
                        onCorrectAnswer = onCorrectAnswer,
                    )
                }
            }
        }
    }

    /**
     * Draws the score bar, the card stack and the two answer buttons. When `model` is null, only
     * an empty padded column is drawn, with no buttons.
     */
    @Composable
    private fun GameView(
        model: GameTrueFalseStateModel?,
        progress: Float,
        onWrongAnswer: () -> Unit,
        onCorrectAnswer: () -> Unit,
    ) {
        Column(
            modifier = Modifier.padding(horizontal = Dimen.padding4),
            verticalArrangement = Arrangement.spacedBy(Dimen.padding4),
            horizontalAlignment = Alignment.Start,
        ) {
            model?.let {
                // `zIndex(2f)` draws the score bar above its siblings in this column, such as the
                // card stack, wherever they overlap.
                TrueFalseScoreBar(
                    score = model.score,
                    progress = progress,
                    modifier = Modifier.zIndex(2f),
                )
                // A null `previousUserAnswer` is passed as `false`. `weight(1f)` makes the stack
                // fill the height left after the score bar and the button row.
                CardsStack(
                    model = model.card,
                    userAnswerCorrect = model.previousUserAnswer ?: false,
                    answerCorrect = model.previousCorrect,
                    res = model.scoreReward,
                    modifier = Modifier.weight(1f),
                    content = { card ->
                        TrueFalseCardContent(card)
                    },
                )
                // Each button takes `weight(1f)`, so the two split the row width equally. They
                // show only an icon, because their text is `TextRes.empty`.
                Row(
                    horizontalArrangement = Arrangement.spacedBy(Dimen.padding2),
                    verticalAlignment = Alignment.Top,
                ) {
                    // The close icon on the danger color sends the wrong-answer intent.
                    ButtonPrimary(
                        text = TextRes.empty,
                        icon = ImageRes.IcoClose,
                        containerColor = ColorPalette.danger(),
                        onClick = onWrongAnswer,
                        modifier = Modifier.weight(1f),
                    )
                    // The checked icon on the success color sends the correct-answer intent.
                    ButtonPrimary(
                        text = TextRes.empty,
                        icon = ImageRes.IcoChecked,
                        containerColor = ColorPalette.success(),
                        onClick = onCorrectAnswer,
                        modifier = Modifier.weight(1f),
                    )
                }
            }
        }
    }

    @Composable
    private fun Toolbar(
        onBack: () -> Unit,
        onInfo: () -> Unit,
    ) {
        // The title is empty; the bar shows only the back icon on the left and the info icon among
        // the actions.
        TopNavigationBarLite(
            title = {},
            navigationIcon = {
                ToolbarBackIcon(
                    onBackClick = onBack,
                )
            },
            actions = {
                ToolbarInfoIcon(
                    onInfoClick = onInfo,
                )
            },
        )
    }

    @Composable
    private fun AboutGameDialog(
        onGotItAboutGame: () -> Unit,
        onDismissAboutGame: () -> Unit,
    ) {
        // `onDismiss` and the content's got-it button send different intents, so the view model
        // can tell dismissing the dialog apart from confirming it.
        CommonDialog(
            shouldShowDialogApp = false,
            iconRes = ImageRes.IcoInfo,
            titleRes = TextRes.GameTrueFalseAboutGameDialogTitle,
            descriptionRes = TextRes.GameTrueFalseAboutGameDialogDescription,
            shouldShowImage = true,
            onDismiss = onDismissAboutGame,
            content = {
                AboutGameContent(
                    onGotIt = onGotItAboutGame,
                )
            },
        )
    }

    /**
     * The `Parcelable.Creator` is the companion object named `CREATOR`. It rebuilds the node from
     * the one string written by `writeToParcel`, and the two must read and write the same fields
     * in the same order.
     */
    companion object CREATOR : Parcelable.Creator<GameTrueFalseNode> {
        override fun createFromParcel(parcel: Parcel): GameTrueFalseNode {
            // `!!` throws `NullPointerException` if the parcel holds a null string at this
            // position.
            return GameTrueFalseNode(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<GameTrueFalseNode?> {
            // Returns an array of the requested size with every slot null.
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        // Zero means the parcel carries no special objects such as file descriptors.
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Only `subjectId` is saved. After restore, the game starts again from `Init` with that
        // id, and any other state comes from the view model.
        parcel.writeString(subjectId)
    }
}
