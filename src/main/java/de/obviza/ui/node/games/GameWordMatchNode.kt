/*
 * Renders a word-matching game screen in Compose and wires it to GameWordMatchViewModel. Every
 * tap, drag, system back press and resume/pause lifecycle event becomes an Intent passed to
 * obtainIntent. The view model answers with a view state that is redrawn and with one-off Actions
 * that drive navigation. The node carries subjectId and isNormalMode, which start the data load,
 * and writes them to and reads them from a Parcel in the same order. Below the node,
 * WordMatchGameGrid lays word cards out in a drag-and-drop grid, and WordGridItem animates each
 * card from its WordState, reporting back once a question card has faded out.
 */
package de.obviza.ui.node.games

import android.os.Parcel
import android.os.Parcelable
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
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
import de.obviza.shared.domain.model.games.true_false.GameLoadingStateModel
import de.obviza.shared.domain.model.games.true_false.GameWordMatchProgressStateModel
import de.obviza.shared.domain.model.games.true_false.GameWordMatchStateModel
import de.obviza.shared.domain.model.games.true_false.GameWordMatchWordCardModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import de.obviza.shared.presentation.navigation.delegate.GamesNavigatorDelegate
import de.obviza.shared.presentation.viewmodel.games.game_word_match.GameWordMatchViewContract.AboutGameDialogBundle
import de.obviza.shared.presentation.viewmodel.games.game_word_match.GameWordMatchViewContract.Action
import de.obviza.shared.presentation.viewmodel.games.game_word_match.GameWordMatchViewContract.Intent
import de.obviza.shared.presentation.viewmodel.games.game_word_match.GameWordMatchViewContract.PauseGameDialogBundle
import de.obviza.shared.presentation.viewmodel.games.game_word_match.GameWordMatchViewModel
import de.obviza.ui.activity.LocalRootNodeNavigator
import de.obviza.ui.composable.ButtonThird
import de.obviza.ui.composable.CommonDialog
import de.obviza.ui.composable.Font
import de.obviza.ui.composable.NavigationBarIcon
import de.obviza.ui.composable.OnDisappear
import de.obviza.ui.composable.TextPrimary
import de.obviza.ui.composable.TopNavigationBarLite
import de.obviza.ui.composable.getViewState
import de.obviza.ui.composable.observeActionState
import de.obviza.ui.composable.observeAsState
import de.obviza.ui.node.Node
import de.obviza.ui.node.games.components.GameLoadingProgress
import de.obviza.ui.node.games.components.GamePauseDialog
import de.obviza.ui.node.games.components.WordMatchScoreBar
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme
import org.koin.compose.viewmodel.koinViewModel
import androidx.compose.animation.Animatable
import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import de.obviza.shared.domain.model.games.true_false.WordState
import de.obviza.ui.composable.TransparentButton
import de.obviza.ui.extension.disableMultitouch
import de.obviza.ui.node.games.components.DragAndDropGrid
import de.obviza.ui.theme.ColorPalette
import de.obviza.ui.theme.ColorWeight

/**
 * Screen node for one game run; subjectId and isNormalMode are sent once in the LoadAllData intent
 * and are the only values written to the Parcel, so they are all the node needs to be rebuilt.
 */
class GameWordMatchNode(
    val subjectId: String,
    val isNormalMode: Boolean
) : Node() {

    @Composable
    override fun Content() {
        // No creation extras are passed, so the view model gets nothing from this node at creation
        // time; the game inputs arrive later through Intent.LoadAllData.
        val viewModel = koinViewModel<GameWordMatchViewModel>(extras = CreationExtras.Empty)
        // The root navigator must implement GamesNavigatorDelegate, otherwise this cast throws
        // ClassCastException on first composition.
        val navigatorDelegate = LocalRootNodeNavigator.current as GamesNavigatorDelegate
        val viewState = viewModel.getViewState()

        val lifecycleOwner = LocalLifecycleOwner.current
        val lifecycleState by lifecycleOwner.lifecycle.observeAsState()

        // The system back press sends the same ClickBack intent as the toolbar arrow, so the view
        // model alone decides whether to pop the screen or do something else first.
        BackHandler {
            viewModel.obtainIntent(Intent.ClickBack)
        }

        // When the node leaves composition the view model's onCleared is called directly from
        // here.
        OnDisappear {
            viewModel.onCleared()
        }

        // Keyed on Unit, so the load runs once when Content enters composition and is not repeated
        // on recomposition.
        LaunchedEffect(Unit) {
            viewModel.obtainIntent(Intent.LoadAllData(subjectId, isNormalMode))
        }

        // Actions are one-off events; NavigateBack pops this screen and NavigateToGameSummary
        // forwards its bundle to the summary screen.
        viewModel.observeActionState { action ->
            when (action) {
                is Action.NavigateBack ->
                    navigatorDelegate.popBackFromGameWordMatch()

                is Action.NavigateToGameSummary ->
                    navigatorDelegate.navigateToGameSummary(action.bundle)
            }
        }

        // Every field of the view state is handed down unchanged, and each callback only wraps its
        // argument in the matching Intent, so all game logic stays in the view model.
        with(viewState) {
            ContentView(
                loading = loading,
                loadingState = loadingState,
                gameProgress = gameProgress,
                gameState = gameState,
                aboutGameDialogBundle = aboutGameDialogBundle,
                pauseGameDialogBundle = pauseGameDialogBundle,
                onInvertWordSelection = {
                    viewModel.obtainIntent(Intent.ClickInvertWordSelectionWord(it))
                },
                onBack = {
                    viewModel.obtainIntent(Intent.ClickBack)
                },
                onInfo = {
                    viewModel.obtainIntent(Intent.ClickInfo)
                },
                onGotIt = {
                    viewModel.obtainIntent(Intent.ClickGotItAboutGameDialog)
                },
                onDismissAbout = {
                    viewModel.obtainIntent(Intent.ClickDismissAboutGameDialog)
                },
                onLoadingFinished = {
                    viewModel.obtainIntent(Intent.LoadingFinished)
                },
                onWordDisappeared = {
                    viewModel.obtainIntent(Intent.WordDisappeared)
                },
                onPreselectWord = {
                    viewModel.obtainIntent(Intent.ClickPreselectWord(it))
                },
                onMatchSelectedWord = {
                    viewModel.obtainIntent(Intent.ClickMatchSelectedWord(it))
                },
                onDismissPause = {
                    viewModel.obtainIntent(Intent.ClickDismissPauseGameDialog)
                },
                onRestartPause = {
                    viewModel.obtainIntent(Intent.ClickRestartPauseGameDialog)
                },
                onLeavePause = {
                    viewModel.obtainIntent(Intent.ClickLeavePauseGameDialog)
                }
            )

        }

        // Restarts whenever the observed lifecycle event changes; only ON_RESUME and ON_PAUSE are
        // forwarded, so the view model can pause and resume the game with the app, and all other
        // events are ignored.
        LaunchedEffect(lifecycleState) {
            when (lifecycleState) {
                Lifecycle.Event.ON_RESUME -> {
                    viewModel.obtainIntent(Intent.OnResume)
                }

                Lifecycle.Event.ON_PAUSE -> {
                    viewModel.obtainIntent(Intent.OnPause)
                }

                else -> {}
            }
        }
    }

    @Composable
    private fun ContentView(
        loading: Boolean,
        loadingState: GameLoadingStateModel?,
        gameProgress: GameWordMatchProgressStateModel?,
        gameState: GameWordMatchStateModel?,
        aboutGameDialogBundle: AboutGameDialogBundle?,
        pauseGameDialogBundle: PauseGameDialogBundle?,
        onInvertWordSelection: (word: GameWordMatchWordCardModel) -> Unit,
        onBack: () -> Unit,
        onInfo: () -> Unit,
        onGotIt: () -> Unit,
        onDismissAbout: () -> Unit,
        onLoadingFinished: () -> Unit,
        onWordDisappeared: () -> Unit,
        onPreselectWord: (word: GameWordMatchWordCardModel) -> Unit,
        onMatchSelectedWord: (word: GameWordMatchWordCardModel) -> Unit,
        onDismissPause: () -> Unit,
        onRestartPause: () -> Unit,
        onLeavePause: () -> Unit
    ) {
        // A dialog is shown while its bundle is non-null; the two checks are independent, so both
        // dialogs can be on screen at once if both bundles are set.
        if (aboutGameDialogBundle != null) {
            AboutGameDialog(onGotIt, onDismissAbout)
        }

        if (pauseGameDialogBundle != null) {
            GamePauseDialog(onRestartPause, onLeavePause, onDismissPause)
        }

        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Toolbar(onBack, onInfo)

            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                modifier = Modifier.padding(bottom = Dimen.padding4)
            ) {
                // While loading is true only the progress view is shown and the game grid is not
                // composed; the progress view reports completion through onLoadingFinished, which
                // becomes Intent.LoadingFinished.
                if (loading) {
                    GameLoadingProgress(
                        loadingState = loadingState,
                        onLoadingFinished = onLoadingFinished
                    )
                } else {
                    GameView(
                        gameState = gameState,
                        gameProgress = gameProgress,
                        onInvertWordSelection = onInvertWordSelection,
                        onWordDisappeared = onWordDisappeared,
                        onPreselectWord = onPreselectWord,
                        onMatchSelectedWord = onMatchSelectedWord
                    )
                }
            }
        }
    }

    @Composable
    private fun GameView(
        gameState: GameWordMatchStateModel?,
        gameProgress: GameWordMatchProgressStateModel?,
        onInvertWordSelection: (word: GameWordMatchWordCardModel) -> Unit,
        onWordDisappeared: () -> Unit,
        onPreselectWord: (word: GameWordMatchWordCardModel) -> Unit,
        onMatchSelectedWord: (word: GameWordMatchWordCardModel) -> Unit
    ) {
        Column(
            verticalArrangement = Arrangement.spacedBy(Dimen.padding4),
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = Modifier.padding(horizontal = Dimen.padding4)
        ) {
            // zIndex 1 makes the score bar draw above its sibling in this Column, so a card
            // dragged upward by its offset passes under the bar rather than over it.
            gameProgress?.let {
                WordMatchScoreBar(
                    modifier = Modifier
                        .zIndex(1f),
                    progressState = it
                )
            }

            gameState?.let {
                // weight(1f) gives the grid all height left after the score bar, the title and the
                // spacing, so the title stays at the bottom.
                WordMatchGameGrid(
                    modifier = Modifier
                        .weight(1f),
                    words = it.words,
                    onInvertWordSelectionClick = onInvertWordSelection,
                    onWordDragStart = onPreselectWord,
                    onWordDrop = onMatchSelectedWord,
                    onWordDisappear = onWordDisappeared
                )

                TextPrimary(
                    text = it.pageTitle,
                    font = Font.Regular16,
                    color = Phase6Theme.colors.primary
                )
            }
        }
    }

    @Composable
    private fun Toolbar(onBack: () -> Unit, onInfo: () -> Unit) {
        // The leading slot is left empty and the back arrow sits in the center slot, with the info
        // icon trailing.
        TopNavigationBarLite(
            leading = {},
            center = {
                NavigationBarIcon(
                    img = ImageRes.IcoBackArrow,
                    color = Phase6Theme.colors.accent,
                    onClick = onBack
                )
            },
            trailing = {
                NavigationBarIcon(
                    img = ImageRes.IcoInfo,
                    color = Phase6Theme.colors.primary,
                    onClick = onInfo
                )
            }
        )
    }

    @Composable
    private fun AboutGameDialog(onGotItClick: () -> Unit, onDismiss: () -> Unit) {
        CommonDialog(
            false,
            img = ImageRes.IcoInfo,
            title = TextRes.GameWordMatchAboutGameDialogTitle,
            description = TextRes.GameWordMatchAboutGameDialogDescription,
            underScrollButton = {
                ButtonThird(
                    title = TextRes.GameWordMatchAboutGameDialogBtnGotIt,
                    onClick = onGotItClick
                )
            },
            onDismissRequest = onDismiss,
            showCloseIcon = true,
        )
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GameWordMatchNode> = object : Parcelable.Creator<GameWordMatchNode> {
            // Fields are read in the order writeToParcel writes them: the string first, then the
            // int; the !! throws if the parcel holds a null string at that position.
            override fun createFromParcel(parcel: Parcel): GameWordMatchNode {
                return GameWordMatchNode(
                    subjectId = parcel.readString()!!,
                    isNormalMode = parcel.readInt() != 0
                )
            }

            // Required by Parcelable.Creator for typed arrays; the slots start as null.
            override fun newArray(size: Int): Array<GameWordMatchNode?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order here must match createFromParcel; changing one side without the other mixes up the
     * fields on restore.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(subjectId)
        // Parcel has no boolean write used here, so the flag travels as an int: false is written
        // as 0 and read back as 0 != 0, which is false; true is written as 1 and read back as
        // true.
        dest.writeInt(if (isNormalMode) 1 else 0)
    }
}

@Composable
fun WordMatchGameGrid(
    modifier: Modifier = Modifier,
    words: List<GameWordMatchWordCardModel>,
    onInvertWordSelectionClick: (GameWordMatchWordCardModel) -> Unit,
    onWordDragStart: (GameWordMatchWordCardModel) -> Unit,
    onWordDrop: (GameWordMatchWordCardModel) -> Unit,
    onWordDisappear: () -> Unit,
) {
    // Starting a drag on a card sends it as the preselected word and dropping it sends it as the
    // match attempt; cards are identified by wordId, and the word list is handed over as it comes
    // from the state.
    DragAndDropGrid(
        modifier = modifier.disableMultitouch(),
        horizontal = Arrangement.spacedBy(Dimen.padding2),
        vertical = Arrangement.spacedBy(Dimen.padding2),
        items = words,
        key = { it.wordId },
        onDrag = onWordDragStart,
        onDrop = onWordDrop
    ) { word, modifier, dragOffset, isDragging ->
        WordGridItem(
            modifier = modifier,
            word = word,
            dragOffset = dragOffset,
            isDragging = isDragging,
            onInvertWordSelectionClick = onInvertWordSelectionClick,
            onWordDisappear = onWordDisappear
        )
    }
}

@Composable
private fun WordGridItem(
    modifier: Modifier = Modifier,
    word: GameWordMatchWordCardModel,
    dragOffset: MutableState<Offset>,
    isDragging: Boolean,
    onInvertWordSelectionClick: (GameWordMatchWordCardModel) -> Unit,
    onWordDisappear: () -> Unit,
) {
    // Each card keeps its own border color and alpha across recompositions; a new card starts with
    // no border and fully opaque.
    val borderColor = remember { Animatable(Color.Transparent) }
    val alpha = remember { Animatable(1f) }

    // Keyed on word.state, so a state change cancels any animation still running for the previous
    // state and starts the new branch; a repeated identical state does not restart it.
    LaunchedEffect(word.state) {
        when (word.state) {
            WordState.NONE -> {
                // isDragging is the value at the moment the effect starts; only a card under drag
                // has its offset reset, which snaps it back to its grid cell.
                if (isDragging) {
                    dragOffset.value = Offset.Zero
                }

                borderColor.animateTo(Color.Transparent)
                alpha.animateTo(1f)
            }
            // A selected card gets a success-colored border; alpha is left as it is.
            WordState.SELECTED -> {
                borderColor.animateTo(ColorPalette.success())
            }
            WordState.WRONG -> {
                /**
                 * Return item back to position
                 */
                if (isDragging) {
                    dragOffset.value = Offset.Zero
                }
                // The two animateTo calls suspend one after the other, so the border flashes to
                // the danger color and then fades back to transparent.
                borderColor.animateTo(ColorPalette.danger())
                borderColor.animateTo(Color.Transparent)
            }
            // The card fades to alpha 0 after its border clears; only after the fade finishes does
            // a question card report WordDisappeared, so one vanished word from each pair reaches
            // the view model, not both.
            WordState.VANISHED -> {
                borderColor.animateTo(Color.Transparent)
                alpha.animateTo(0f)
                if (word.isQuestion) {
                    onWordDisappear()
                }
            }
        }
    }

    // The alpha modifier hides a vanished card but keeps its grid cell and its click target, which
    // is why the click handler ignores taps on VANISHED cards.
    TransparentButton(
        modifier = modifier
            .fillMaxSize()
            .alpha(alpha.value)
            .background(
                color = if (word.isQuestion) {
                    // Question cards use the theme foreground, while answer cards use a neutral
                    // shade chosen by dark or light theme, so the two kinds stay visually apart.
                    Phase6Theme.colors.foreground
                } else if (Phase6Theme.colors.isDark) {
                    ColorPalette.neutralDark(weight = ColorWeight.Weight500)
                } else {
                    ColorPalette.neutralLight(weight = ColorWeight.Weight200)
                },
                shape = RoundedCornerShape(Dimen.roundCorner8)
            )
            .border(
                width = 1.dp,
                color = borderColor.value,
                shape = RoundedCornerShape(Dimen.roundCorner8)
            ),
        cornerRadius = Dimen.roundCorner8,
        onClick = {
            if (word.state != WordState.VANISHED) {
                onInvertWordSelectionClick(word)
            }
        }
    ) {
        // Card text is limited to two centered lines and is cut with an ellipsis if it is longer,
        // so a long word cannot grow its cell.
        TextPrimary(
            modifier = Modifier.padding(
                horizontal = Dimen.padding3,
                vertical = Dimen.padding2
            ),
            text = word.text,
            font = Font.Semi14,
            textAlign = TextAlign.Center,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis
        )
    }
}
