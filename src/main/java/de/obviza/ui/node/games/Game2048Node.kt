/*
 * Shows a 2048 game screen driven by Game2048ViewModel, turning every user input into a
 * Game2048ViewContract intent and drawing the grid, score and dialogs from the view state. Content
 * connects the view model, navigator and lifecycle: it sends LoadAllData on entry, OnPause
 * whenever the lifecycle pauses and ClickBack on system back, and it maps emitted actions to
 * navigation or messages. ContentView keeps no state of its own and renders only what it is given,
 * so game logic and dialog visibility stay in the view model. Toolbar, ScoreBar and
 * AboutGameDialog are private layout pieces called only from ContentView.
 */
package de.obviza.ui.node.games

import android.os.Parcel
import android.os.Parcelable
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import kotlinx.parcelize.Parcelize
import org.koin.compose.viewmodel.koinViewModel

import de.obviza.freeversion.beta.R
import de.obviza.shared.domain.manager.MessageManager
import de.obviza.shared.domain.model.common.HtmlSource
import de.obviza.shared.domain.model.games.game_2048.Direction
import de.obviza.shared.domain.model.games.game_2048.Game2048StateModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import de.obviza.shared.presentation.navigation.delegate.GamesNavigatorDelegate
import de.obviza.shared.presentation.viewmodel.games.game2048.Game2048ViewContract
import de.obviza.shared.presentation.viewmodel.games.game2048.Game2048ViewModel
import de.obviza.ui.activity.LocalRootNodeNavigator
import de.obviza.ui.composable.ButtonThird
import de.obviza.ui.composable.CommonDialog
import de.obviza.ui.composable.HtmlText
import de.obviza.ui.composable.NavigationBarIcon
import de.obviza.ui.composable.OnDisappear
import de.obviza.ui.composable.TopNavigationBarLite
import de.obviza.ui.composable.getViewState
import de.obviza.ui.composable.observeActionState
import de.obviza.ui.node.Node
import de.obviza.ui.node.games.components.GameGrid
import de.obviza.ui.node.games.components.GameStarInfoDialog
import de.obviza.ui.node.games.components.detectSwipeGesture
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme
import de.obviza.ui.theme.LocalMessage

/**
 * The class has no constructor properties, so the parcelized node carries no game data; everything
 * on screen is rebuilt from the view model.
 */
@Parcelize
class Game2048Node : Node(), Parcelable {
    @Composable
    override fun Content() {
        val viewModel = koinViewModel<Game2048ViewModel>()
        // The cast throws a ClassCastException if the root navigator does not implement
        // GamesNavigatorDelegate, so this screen can only be hosted under such a navigator.
        val navigator = LocalRootNodeNavigator.current as GamesNavigatorDelegate
        val viewState: Game2048ViewContract.State = getViewState(viewModel)
        val messageManager = LocalMessage.current
        val lifecycleOwner = LocalLifecycleOwner.current

        // System back sends the same ClickBack intent as the toolbar arrow, so the screen is left
        // only when the view model emits NavigateBack.
        BackHandler {
            viewModel.obtainIntent(Game2048ViewContract.Intent.ClickBack)
        }
        OnDisappear {
            viewModel.onCleared()
        }
        // Keyed on Unit, this runs once each time the node enters composition, not on
        // recomposition, so data reloads only after the screen leaves and returns.
        LaunchedEffect(Unit) {
            viewModel.obtainIntent(Game2048ViewContract.Intent.LoadAllData)
        }

        // Keyed on lifecycleOwner, so a new owner gets a fresh observer and the old one is removed
        // in onDispose instead of staying registered after the screen is gone.
        DisposableEffect(lifecycleOwner) {
            val observer = LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_PAUSE) {
                    viewModel.obtainIntent(Game2048ViewContract.Intent.OnPause)
                }
            }
            lifecycleOwner.lifecycle.addObserver(observer)
            onDispose {
                lifecycleOwner.lifecycle.removeObserver(observer)
            }
        }

        // NavigateBack pops the game, ShowMessage hands the message to the shared message manager,
        // and NavigateToGameSummary passes the action's bundle unchanged to the navigator.
        viewModel.observeActionState { action ->
            when (action) {
                is Game2048ViewContract.Action.NavigateBack -> {
                    navigator.popBackFromGame2048()
                }

                is Game2048ViewContract.Action.ShowMessage -> {
                    messageManager.send(action.message)
                }

                is Game2048ViewContract.Action.NavigateToGameSummary -> {
                    navigator.navigateToGameSummary(action.bundle)
                }
            }
        }

        // Every callback below wraps exactly one intent, so adding a button means adding an intent
        // and a parameter here, not logic in the composable.
        ContentView(
            loading = viewState.loading,
            state = viewState.gameState,
            msgDialogBundle = viewState.aboutGameDialogBundle,
            starInfoDialogBundle = viewState.starInfoDialogBundle,
            onMove = { dir ->
                viewModel.obtainIntent(Game2048ViewContract.Intent.OnMove(dir))
            },
            onBackClick = {
                viewModel.obtainIntent(Game2048ViewContract.Intent.ClickBack)
            },
            onInfoClick = {
                viewModel.obtainIntent(Game2048ViewContract.Intent.ClickInfo)
            },
            onGotItMessageDialogClick = {
                viewModel.obtainIntent(Game2048ViewContract.Intent.ClickGotItAboutGameDialog)
            },
            onDismissMessageDialog = {
                viewModel.obtainIntent(Game2048ViewContract.Intent.ClickDismissAboutGameDialog)
            },
            onRestartClick = {
                viewModel.obtainIntent(Game2048ViewContract.Intent.ClickRestart)
            },
            onStarInfoLetsPlayClick = {
                viewModel.obtainIntent(Game2048ViewContract.Intent.ClickLetsPlayStarInfoDialog)
            },
            onDismissStarInfo = {
                viewModel.obtainIntent(Game2048ViewContract.Intent.ClickDismissStarInfoDialog)
            },
            onStarInfoPlayLaterClick = {
                viewModel.obtainIntent(Game2048ViewContract.Intent.ClickLaterPlayStarInfoDialog)
            },
            onStarInfoCheckClick = { check ->
                viewModel.obtainIntent(Game2048ViewContract.Intent.ClickDoNotShowAgainStarInfoDialog(check))
            },
        )
    }

    @Composable
    private fun ContentView(
        loading: Boolean,
        state: Game2048StateModel?,
        msgDialogBundle: Game2048ViewContract.AboutGameDialogBundle?,
        starInfoDialogBundle:  Game2048ViewContract.StarInfoDialogBundle?,
        onMove: (Direction) -> Unit,
        onBackClick: () -> Unit,
        onInfoClick: () -> Unit,
        onGotItMessageDialogClick: () -> Unit,
        onDismissMessageDialog: () -> Unit,
        onRestartClick: () -> Unit,
        onStarInfoLetsPlayClick: () -> Unit,
        onDismissStarInfo: () -> Unit,
        onStarInfoPlayLaterClick: () -> Unit,
        onStarInfoCheckClick: (Boolean) -> Unit,
    ) {
        // Only the presence of the bundle matters; its contents are not read. Hiding the dialog
        // depends on the view model clearing this bundle after GotIt or dismiss.
        if (msgDialogBundle != null) {
            AboutGameDialog(
                onGotItClick = onGotItMessageDialogClick,
                onDismissClick = onDismissMessageDialog,
            )
        }
        // Both dialogs are checked independently, so if both bundles are non-null the about dialog
        // and the star info dialog are composed together.
        if (starInfoDialogBundle != null) {
            GameStarInfoDialog(
                starCount = starInfoDialogBundle.stars,
                onLetsPlayClick = onStarInfoLetsPlayClick,
                onLaterClick = onStarInfoPlayLaterClick,
                onDismiss = onDismissStarInfo,
                onDoNotShowAgainStarInfoDialogClick = onStarInfoCheckClick,
            )
        }
        // The outer Column stacks the toolbar above the padded game area, which holds the score
        // bar, grid and restart button in that order.
        Column {
            Toolbar(
                onBackClick = onBackClick,
                onInfoClick = onInfoClick,
            )
            Column(
                modifier = Modifier.padding(horizontal = Dimen.padding4),
            ) {
                // While the game state is null, such as before LoadAllData yields a model, only
                // the toolbar and the restart button are drawn.
                if (state != null) {
                    ScoreBar(score = state.score)
                    // weight(1f) gives this box all height left between the score bar and the
                    // restart button, and the swipe detector covers the whole box, so swipes in
                    // the margins around the grid also trigger moves.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f)
                            .detectSwipeGesture(onSwipe = onMove),
                        contentAlignment = Alignment.Center,
                    ) {
                        // aspectRatio(1f) keeps the grid square inside the box; with a wide box,
                        // the height limits the size and the grid stays centered.
                        GameGrid(
                            modifier = Modifier
                                .padding(vertical = Dimen.padding6)
                                .aspectRatio(1f),
                            gridTileMoves = state.gridTileMoves,
                            moveCount = state.moveCount,
                        )
                    }
                }
                // The restart button sits outside the null check, so a restart can be requested
                // even before a game state exists.
                ButtonThird(
                    modifier = Modifier.padding(bottom = Dimen.padding4),
                    textRes = TextRes.Game2048BtnRestart,
                    onClick = onRestartClick,
                )
            }
        }
    }

    @Composable
    private fun Toolbar(
        onBackClick: () -> Unit,
        onInfoClick: () -> Unit,
    ) {
        // The title slot is empty; the bar shows only the back arrow in the accent color and the
        // info icon in the primary color.
        TopNavigationBarLite(
            title = {},
            navigationIcon = {
                NavigationBarIcon(imageRes = ImageRes.IcoBackArrow, tint = Phase6Theme.colors.accent, onIconClick = onBackClick)
            },
            actions = {
                NavigationBarIcon(imageRes = ImageRes.IcoInfo, tint = Phase6Theme.colors.primary, onIconClick = onInfoClick)
            },
        )
    }

    /**
     * The score arrives as HtmlSource rather than a number, so any formatting comes from the view
     * model; it is drawn on one line, aligned to the end of a rounded bar at least 32 dp tall.
     */
    @Composable
    private fun ScoreBar(score: HtmlSource) {
        // Score
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 32.dp)
                .background(
                    color = Phase6Theme.colors.foreground,
                    shape = RoundedCornerShape(Dimen.roundCorner50),
                )
                .padding(horizontal = Dimen.padding6, vertical = Dimen.padding1),
            contentAlignment = Alignment.CenterEnd,
        ) {
            HtmlText(
                text = score,
                fontFamily = R.font.proximanova_regular,
                fontSize = 16,
                maxLines = 1,
                color = Phase6Theme.colors.primary,
            )
        }
    }

    @Composable
    private fun AboutGameDialog(
        onGotItClick: () -> Unit,
        onDismissClick: () -> Unit,
    ) {
        // withCross adds a close control, and closing the dialog by cross or dismiss calls
        // onDismissClick, which is a different intent from the GotIt button.
        CommonDialog(
            false,
            icon = ImageRes.IcoInfo,
            title = TextRes.Game2048AboutGameDialogTitle,
            description = TextRes.Game2048AboutGameDialogDescription,
            withCross = true,
            buttons = {
                ButtonThird(
                    textRes = TextRes.Game2048AboutGameDialogBtnGotIt,
                    onClick = onGotItClick,
                )
            },
            onDismiss = onDismissClick,
        )
    }
}
