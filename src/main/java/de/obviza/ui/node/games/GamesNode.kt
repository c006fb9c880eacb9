/*
 * Shows the games screen by resolving GamesViewModel from Koin, sending it user intents and
 * rendering its view state. Content turns each state field and intent into a plain parameter for
 * ContentView. ContentView lays out the optional dialogs, a hero background and a top bar, then
 * either a shimmer skeleton or a star row above a two-column grid of games. Loading starts once
 * through LoadAllData, and one-shot actions go to the root navigator. The node keeps no fields, so
 * parceling writes one int and reading consumes it and builds a fresh instance.
 */
package de.obviza.ui.node.games

import android.os.Parcel
import android.os.Parcelable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import de.obviza.shared.domain.model.games.GameItemModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import de.obviza.shared.presentation.navigation.delegate.GamesNavigatorDelegate
import de.obviza.shared.presentation.viewmodel.games.GamesViewContract
import de.obviza.shared.presentation.viewmodel.games.GamesViewModel
import de.obviza.ui.activity.LocalRootNodeNavigator
import de.obviza.ui.composable.CommonDialog
import de.obviza.ui.composable.ForegroundContainer
import de.obviza.ui.composable.Font
import de.obviza.ui.composable.HeroBackgroundLite
import de.obviza.ui.composable.OnDisappear
import de.obviza.ui.composable.TextPrimary
import de.obviza.ui.composable.TopNavigationBarLite
import de.obviza.ui.composable.imageResource
import de.obviza.ui.composable.observeActionState
import de.obviza.ui.composable.overrideStatusBarColor
import de.obviza.ui.composable.rememberStatusBarHeight
import de.obviza.ui.composable.getViewState
import de.obviza.ui.composable.extension.clickable
import de.obviza.ui.composable.extension.clipRounded
import de.obviza.ui.composable.shimmer.Shimmer
import de.obviza.ui.composable.shimmer.ShimmerContainer
import de.obviza.ui.extension.Item
import de.obviza.ui.node.Node
import de.obviza.ui.node.games.components.GameStarInfoDialog
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.LocalMessage
import de.obviza.ui.theme.Phase6Theme
import org.koin.compose.currentKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.viewmodel.resolveViewModel

/**
 * Holds no state of its own: the screen's data comes from the view model's state and navigation
 * from the root navigator, so a fresh instance behaves the same as a restored one.
 */
class GamesNode() : Node() {

    @OptIn(KoinInternalApi::class)
    @Composable
    override fun Content() {
        // Resolves the view model from the current Koin scope with empty creation extras
        val viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        }
        // The instance is kept in the owner's ViewModelStore, so recompositions of this node get
        // the same view model instead of a new one with empty state.
        val viewModel = resolveViewModel(
            GamesViewModel::class,
            viewModelStoreOwner.viewModelStore,
            null,
            CreationExtras.Empty,
            null,
            currentKoinScope(),
            null
        )
        // A plain cast, so a root navigator that does not implement GamesNavigatorDelegate fails
        // here with a ClassCastException on first composition.
        val delegate = LocalRootNodeNavigator.current as GamesNavigatorDelegate
        val viewState = getViewState(viewModel)
        val message = LocalMessage.current

        overrideStatusBarColor(false)
        OnDisappear { viewModel.onCleared() }
        // Keyed on Unit, the effect runs when the node enters composition and not on later
        // recompositions, so state updates do not send LoadAllData again.
        LaunchedEffect(Unit) {
            viewModel.obtainIntent(GamesViewContract.Intent.LoadAllData)
        }
        // Each one-shot action from the view model is passed, together with the current
        // LocalMessage value, to the navigator delegate, which decides how to react.
        viewModel.observeActionState { delegate.handle(it, message) }

        ContentView(
            loading = viewState.loading,
            stars = viewState.stars,
            starGames = viewState.starGames,
            educationalGames = viewState.educationalGames,
            aboutGamesDialogBundle = viewState.aboutGamesDialogBundle,
            starInfoDialogBundle = viewState.starInfoDialogBundle,
            onGameClick = { viewModel.obtainIntent(GamesViewContract.Intent.ClickGameItem(it)) },
            onBack = { viewModel.obtainIntent(GamesViewContract.Intent.ClickBack) },
            onInfo = { viewModel.obtainIntent(GamesViewContract.Intent.ClickInfo) },
            onStars = { viewModel.obtainIntent(GamesViewContract.Intent.ClickStars) },
            onGotIt = { viewModel.obtainIntent(GamesViewContract.Intent.ClickGotItAboutGamesDialog) },
            onDismissAbout = { viewModel.obtainIntent(GamesViewContract.Intent.ClickDismissAboutGamesDialog) },
            onLetsPlay = { viewModel.obtainIntent(GamesViewContract.Intent.ClickLetsPlayStarInfoDialog(it)) },
            onDismissStarInfo = { viewModel.obtainIntent(GamesViewContract.Intent.ClickDismissStarInfoDialog) },
            onPlayLater = { viewModel.obtainIntent(GamesViewContract.Intent.ClickLaterPlayStarInfoDialog) },
            onDoNotShowAgain = { viewModel.obtainIntent(GamesViewContract.Intent.ClickDoNotShowAgainStarInfoDialog(it)) }
        )
    }

    @Composable
    private fun ContentView(
        loading: Boolean,
        stars: Int,
        starGames: List<GameItemModel>,
        educationalGames: List<GameItemModel>,
        aboutGamesDialogBundle: GamesViewContract.AboutGamesDialogBundle?,
        starInfoDialogBundle: GamesViewContract.StarInfoDialogBundle?,
        onGameClick: (GameItemModel) -> Unit,
        onBack: () -> Unit,
        onInfo: () -> Unit,
        onStars: () -> Unit,
        onGotIt: () -> Unit,
        onDismissAbout: () -> Unit,
        onLetsPlay: (GameItemModel) -> Unit,
        onDismissStarInfo: () -> Unit,
        onPlayLater: () -> Unit,
        onDoNotShowAgain: (Boolean) -> Unit
    ) {
        // The screen is a stateless projection of its parameters: each callback only forwards to a
        // lambda from Content, which turns it into a view-model intent.
        Box {
            // Dialog visibility is driven only by view state: the dialog is shown while the bundle
            // is non-null and disappears once the state drops it.
            aboutGamesDialogBundle?.let {
                AboutGamesDialog(rules = it.rules, onGotIt = onGotIt, onClose = onDismissAbout)
            }
            // The bundle's game is captured in a closure, so the dialog's lets-play callback needs
            // no argument yet still sends ClickLetsPlayStarInfoDialog with that game.
            starInfoDialogBundle?.let { bundle ->
                GameStarInfoDialog(
                    bundle.stars,
                    { onLetsPlay(bundle.game) },
                    onPlayLater,
                    onDismissStarInfo,
                    onDoNotShowAgain
                )
            }
            // The background grows by the status bar height so its visible part stays 212dp below
            // the bar; for example, a 24dp status bar gives a 236dp background.
            HeroBackgroundLite(Modifier.height(212.dp + rememberStatusBarHeight().dp), false)
            Column {
                TopNavigationBar(onBack, onInfo)
                // While loading, the star row and the grid are both replaced by the shimmer
                // skeleton, and only the top bar stays interactive.
                if (loading) {
                    ShimmerView()
                } else {
                    Column(Modifier.padding(horizontal = Dimen.padding4)) {
                        // The clickable modifier sits before the padding, so the touch area
                        // includes the vertical padding around the icons.
                        Stars(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable(onClick = onStars)
                                .padding(vertical = Dimen.padding2),
                            stars = stars
                        )
                        // ComingSoonItem is passed as the header, so it appears between the star
                        // games and the educational section.
                        GamesList(
                            modifier = Modifier.clipRounded(),
                            onGameClick = onGameClick,
                            starGames = starGames,
                            educationalGames = educationalGames,
                            header = { ComingSoonItem() }
                        )
                    }
                }
            }
        }
    }

    @Composable
    private fun GamesList(
        modifier: Modifier = Modifier,
        starGames: List<GameItemModel>,
        educationalGames: List<GameItemModel>,
        header: @Composable (() -> Unit)? = null,
        onGameClick: (GameItemModel) -> Unit
    ) {
        // Two fixed columns with the same spacing on both axes; full-width rows are made with
        // GridItemSpan(2).
        LazyVerticalGrid(
            columns = GridCells.Fixed(2),
            modifier = modifier,
            verticalArrangement = Arrangement.spacedBy(Dimen.padding3),
            horizontalArrangement = Arrangement.spacedBy(Dimen.padding3)
        ) {
            item(span = { GridItemSpan(2) }) { GamesTitle(res = TextRes.GamesStarsTitle) }
            // Keys are shared across the whole grid, so each gameType must be unique within and
            // across both lists, or the lazy grid rejects the duplicate key.
            items(starGames, key = { it.gameType }) { game ->
                GameItem(
                    modifier = Modifier,
                    model = game,
                    onClick = onGameClick
                )
            }
            // The header takes a single cell. With three star games the rows are [g1, g2] and [g3,
            // header]; with two, the header starts a new row next to an empty cell.
            if (header != null) {
                item {
                    header()
                }
            }
            // A full-span title forces the educational games to start on a fresh row, whatever
            // cell the header filled.
            item(span = { GridItemSpan(2) }) { GamesTitle(res = TextRes.GamesEducationalTitle) }
            items(educationalGames, key = { it.gameType }) { game ->
                GameItem(
                    modifier = Modifier,
                    model = game,
                    onClick = onGameClick
                )
            }
        }
    }

    @Composable
    private fun ComingSoonItem(
        modifier: Modifier = Modifier
    ) {
        // Square like the game tiles, so it lines up with them when it shares a grid row.
        ForegroundContainer(
            modifier = modifier.aspectRatio(1f),
            contentAlignment = Alignment.Center
        ) {
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center
            ) {
                Icon(
                    imageResource(ImageRes.IcoSquare),
                    null,
                    Modifier.size(Dimen.bigIconSize)
                )
                Spacer(Modifier.height(Dimen.padding4))
                TextPrimary(
                    res = TextRes.GameMoreComingSoonTitle,
                    font = Font.Bold20
                )
            }
        }
    }

    /**
     * The tile is forced square by aspectRatio; the click is handed on to GameItemContent together
     * with the model.
     */
    @Composable
    fun GameItem(
        modifier: Modifier = Modifier,
        model: GameItemModel,
        onClick: (GameItemModel) -> Unit
    ) {
        ForegroundContainer(
            modifier = modifier.aspectRatio(1f)
        ) {
            GameItemContent(model = model, onClick = onClick)
        }
    }

    /**
     * Mirrors the loaded layout: a star row, then two sections, each with a title bar and a row of
     * two square tiles.
     */
    @Composable
    private fun ShimmerView(modifier: Modifier = Modifier) {
        ShimmerContainer(
            modifier = modifier.fillMaxSize(),
            content = { shimmer ->
                Column(Modifier.padding(horizontal = Dimen.padding4)) {
                    StarsShimmer(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = Dimen.padding2),
                        shimmer = shimmer
                    )
                    GamesShimmer(shimmer)
                }
            },
            enabled = true
        )
    }

    @Composable
    private fun StarsShimmer(
        modifier: Modifier,
        shimmer: Shimmer
    ) {
        Row(
            modifier = modifier,
            horizontalArrangement = Arrangement.spacedBy(Dimen.padding2, Alignment.CenterHorizontally)
        ) {
            // Three placeholders match the three star icons drawn by Stars.
            repeat(3) {
                shimmer.Item(
                    modifier = Modifier.size(44.dp),
                    color = Phase6Theme.colors.foreground,
                    cornerRadius = Dimen.roundCorner8
                )
            }
        }
    }

    @Composable
    private fun GamesShimmer(
        shimmer: Shimmer
    ) {
        Column {
            // Uses the same padding as GamesTitle, so the skeleton title sits where the real
            // section title will appear.
            shimmer.Item(
                modifier = Modifier
                    .padding(Dimen.padding2, Dimen.padding4, Dimen.padding2, Dimen.padding2)
                    .size(90.dp, 19.dp),
                color = Phase6Theme.colors.foreground,
                cornerRadius = Dimen.roundCorner5
            )
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(Dimen.padding3)
            ) {
                repeat(2) {
                    // weight(1f) splits the row evenly between the two placeholders, and
                    // aspectRatio keeps each one square like a grid tile.
                    shimmer.Item(
                        modifier = Modifier.weight(1f).aspectRatio(1f),
                        color = Phase6Theme.colors.foreground,
                        cornerRadius = Dimen.roundCorner15
                    )
                }
            }
            shimmer.Item(
                modifier = Modifier
                    .padding(Dimen.padding2, Dimen.padding4, Dimen.padding2, Dimen.padding2)
                    .size(width = 130.dp, height = 19.dp),
                color = Phase6Theme.colors.foreground,
                cornerRadius = Dimen.roundCorner5
            )
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(Dimen.padding3)
            ) {
                repeat(2) {
                    shimmer.Item(
                        modifier = Modifier.weight(1f).aspectRatio(1f),
                        color = Phase6Theme.colors.foreground,
                        cornerRadius = Dimen.roundCorner15
                    )
                }
            }
        }
    }

    @Composable
    private fun AboutGamesDialog(
        rules: List<TextRes>,
        onGotIt: () -> Unit,
        onClose: () -> Unit
    ) {
        CommonDialog(
            false,
            ImageRes.IcoGame,
            TextRes.GamesAboutGamesDialogTitle,
            TextRes.GamesAboutGamesDialogDescription,
            {
                Column {
                    // Every rule except the last gets bottom padding; with three rules, the first
                    // two are padded. An empty list renders an empty column.
                    repeat(rules.size) { index ->
                        val rule = rules[index]
                        Box(modifier = if (index != rules.size - 1) Modifier.padding(bottom = Dimen.padding4) else Modifier) {
                            TextPrimary(
                                res = rule,
                                font = Font.Semi16
                            )
                        }
                    }
                }
            },
            actions = { GotItButton(onGotIt) },
            onClose = onClose
        )
    }

    @Composable
    private fun GamesTitle(
        modifier: Modifier = Modifier,
        res: TextRes,
        color: Color = Phase6Theme.colors.primary
    ) {
        TextPrimary(
            modifier = modifier.padding(Dimen.padding2, Dimen.padding4, Dimen.padding2, Dimen.padding2),
            res = res,
            font = Font.Semi16,
            color = color
        )
    }

    @Composable
    private fun Stars(
        modifier: Modifier,
        stars: Int
    ) {
        Row(
            modifier = modifier,
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            // Icon index i is filled when stars > i: with stars = 2, icons 0 and 1 are filled and
            // icon 2 is outlined. Values of 3 or more fill all three, and 0 or less fill none.
            repeat(3) { index ->
                Icon(
                    imageResource(if (stars > index) ImageRes.IcoGameFull else ImageRes.IcoGame),
                    null,
                    Modifier.size(Dimen.bigIconSize),
                    Phase6Theme.colors.heroAccent
                )
            }
        }
    }

    @Composable
    private fun TopNavigationBar(
        onBack: () -> Unit,
        onInfo: () -> Unit
    ) {
        TopNavigationBarLite(
            start = { GamesNodeTopBackIcon(onBack)() },
            end = { GamesNodeTopInfoIcon(onInfo)(this) },
            title = {
                TextPrimary(
                    res = TextRes.GamesTitle,
                    font = Font.Semi16
                )
            },
        )
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<GamesNode> = Creator()
    }

    class Creator : Parcelable.Creator<GamesNode> {

        override fun createFromParcel(parcel: Parcel): GamesNode {
            // Reads and discards the int written by writeToParcel so that the parcel's read
            // position matches what was written.
            parcel.readInt()
            return GamesNode()
        }

        override fun newArray(size: Int): Array<GamesNode?> {
            // Parcelable.Creator requires this for typed arrays; the slots start null.
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        // Zero means the parcel contains no file descriptors.
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Writes a single int that createFromParcel reads back and ignores; the two methods must
        // change together or later reads from the same parcel go out of step.
        dest.writeInt(1)
    }
}
