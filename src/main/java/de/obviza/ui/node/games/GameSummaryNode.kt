/*
 * Shows the score summary after a game and lets the player go back, replay or share the result.
 * Content gets GameSummaryViewModel, asks it once to load data for the node's game type, subject
 * and word-match mode, then draws whatever view state it publishes. Every click becomes an Intent
 * sent to the view model. Actions coming back are turned into navigator calls or messages. The
 * state flows through ContentView, ScoreBoard and ScoreRecordsList down to the single rows. The
 * node is Parcelable: writeToParcel and Creator must agree on the order of its three fields.
 */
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
import de.obviza.ui.activity.LocalRootNodeNavigator
import de.obviza.ui.composable.ButtonPrimary
import de.obviza.ui.composable.OnDisappear
import de.obviza.ui.composable.getViewState
import de.obviza.ui.composable.observeActionState
import de.obviza.ui.node.Node
import de.obviza.ui.node.games.components.GameStarInfoDialog
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.LocalMessage
import org.koin.compose.currentKoinScope
import org.koin.viewmodel.resolveViewModel
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.rive.runtime.kotlin.core.Fit
import de.obviza.ui.composable.ButtonThird
import de.obviza.ui.composable.CommonDialog
import de.obviza.ui.composable.Font
import de.obviza.ui.composable.ForegroundContainer
import de.obviza.ui.composable.NavigationBarIcon
import de.obviza.ui.composable.NavigationBarTitle
import de.obviza.ui.composable.RiveAnimation
import de.obviza.ui.composable.TextPrimary
import de.obviza.ui.composable.TopNavigationBarLite
import de.obviza.ui.composable.imageResource
import de.obviza.ui.theme.Phase6Theme

/**
 * The three constructor values feed the LoadAllData intent and are the only state written to the
 * Parcel, so a node rebuilt from a Parcel loads the same summary.
 */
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
        // The instance is stored in the owner's ViewModelStore, so recomposition gets the same
        // view model back instead of making a new one.
        val viewModel: GameSummaryViewModel = resolveViewModel(
            GameSummaryViewModel::class,
            viewModelStoreOwner.viewModelStore,
            null,
            CreationExtras.Empty,
            null,
            koinScope,
            null
        )
        // This is an unchecked cast. If the root navigator does not implement
        // GamesNavigatorDelegate, a ClassCastException is thrown when Content first composes.
        val navigator = LocalRootNodeNavigator.current as GamesNavigatorDelegate
        val viewState = viewModel.getViewState()
        val messageManager = LocalMessage.current

        // The view model's onCleared is called directly when this content goes away, in addition
        // to any clearing done by its store.
        OnDisappear {
            viewModel.onCleared()
        }

        // The Unit key never changes, so the load runs once each time this content enters
        // composition, not on every recomposition.
        LaunchedEffect(Unit) {
            viewModel.obtainIntent(Intent.LoadAllData(gameType, subjectId, isWordMatchNormalMode))
        }

        // Each Action is handled with exactly one side effect. The three navigation actions
        // forward the bundle the view model attached, and ShowMessage goes to the message manager.
        viewModel.observeActionState { action ->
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

        // The dialog is composed only while the bundle is non-null. Its buttons just send intents,
        // so it closes only when the view model publishes a state with a null bundle.
        viewState.starInfoDialogBundle?.let {
            GameStarInfoDialog(
                it.stars,
                onLetsPlayClick = {
                    viewModel.obtainIntent(Intent.ClickLetsPlayStarInfoDialog)
                },
                onLaterClick = {
                    viewModel.obtainIntent(Intent.ClickLaterPlayStarInfoDialog)
                },
                onDismiss = {
                    viewModel.obtainIntent(Intent.ClickDismissStarInfoDialog)
                },
                onDoNotShowAgainStarInfoDialogClick = { isChecked ->
                    viewModel.obtainIntent(Intent.ClickDoNotShowAgainStarInfoDialog(isChecked))
                }
            )
        }

        // This works like the star dialog. Visibility depends only on shareResultsDialogBundle
        // being non-null, because ShareAppDialog itself is always shown.
        viewState.shareResultsDialogBundle?.let {
            ShareAppDialog(
                title = it.title,
                message = it.subTitle,
                onShareClick = { viewModel.obtainIntent(Intent.ClickShareResultsDialog) },
                onCancelClick = { viewModel.obtainIntent(Intent.ClickCancelShareResultsDialog) },
                onDismiss = { viewModel.obtainIntent(Intent.ClickDismissShareResultsDialog) }
            )
        }

        // with(viewState) lets the state's fields be passed to ContentView by their bare names.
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

    /**
     * This layout is stateless and draws only its parameters. It places the top bar above a padded
     * column in which the scoreboard takes the free height and the Play Again button sits below
     * it.
     */
    @Composable
    private fun ContentView(
        gameName: TextRes,
        lastTryText: TextRes,
        scoreTitle: TextRes,
        scoreImage: ImageRes?,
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
                onBackClick = onClickBack
            )
            Column(
                verticalArrangement = Arrangement.spacedBy(Dimen.padding4),
                modifier = Modifier.padding(horizontal = Dimen.padding4)
            ) {
                // Because of weight(1f), the scoreboard is measured after the button and fills the
                // height left over, which keeps the button at the bottom.
                ScoreBoard(
                    scoreTitle = scoreTitle,
                    scoreImage = scoreImage,
                    scoreRecords = scoreboard,
                    lastTry = lastTryText,
                    onShareSuccessClick = onShareSuccess,
                    modifier = Modifier.weight(1f)
                )
                // While isRestartAllowed is false the button is shown but disabled, so no
                // ClickPlayAgain intent can be sent.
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

    /**
     * Returns 0 because the Parcel holds only a string, a string and an int, and no file
     * descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order is game type name, subject id, then the flag as an int. For example, true
     * becomes 1. createFromParcel reads in this same order, so both must change together.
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
            // A null game type string throws a NullPointerException. A name with no matching
            // GameType constant throws an IllegalArgumentException from valueOf. A null subject id
            // becomes an empty string, and any non-zero int reads as true.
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

/**
 * isDialogShowing is fixed at true, so callers show or hide this dialog by choosing whether to
 * compose it. Share, Cancel and dismiss each go to their own callback.
 */
@Composable
fun ShareAppDialog(
    title: TextRes,
    message: TextRes,
    onShareClick: () -> Unit,
    onCancelClick: () -> Unit,
    onDismiss: () -> Unit,
) =
    CommonDialog(
        isDialogShowing = true,
        icon = ImageRes.IcoShare,
        title = title,
        message = message,
        dismissOnClickOutside = true,
        mainButton = {
            ButtonPrimary(
                text = TextRes.CommonShareAppShareDialogBtnShare,
                textStyle = Phase6Theme.typography.regular16,
                onClick = onShareClick,
                height = Dimen.dialogButtonHeight
            )
        },
        secondaryButton = {
            ButtonThird(
                text = TextRes.CommonShareAppShareDialogBtnCancel,
                textStyle = Phase6Theme.typography.regular16,
                onClick = onCancelClick,
                height = Dimen.dialogButtonHeight
            )
        },
        onDismiss = onDismiss
    )

/**
 * A centred inner column with weight 1f holds the title, image, points label and records. The
 * share button sits below it, outside the weighted part.
 */
@Composable
fun ScoreBoard(
    modifier: Modifier = Modifier,
    scoreTitle: TextRes,
    scoreImage: ImageRes?,
    scoreRecords: List<GameScoreRecordModel>,
    lastTry: TextRes,
    onShareSuccessClick: () -> Unit,
) = ForegroundContainer(modifier) {
    Column(
        modifier = Modifier
            .padding(vertical = Dimen.padding6, horizontal = Dimen.padding8),
        verticalArrangement = Arrangement.spacedBy(Dimen.padding4),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(Dimen.padding2, Alignment.CenterVertically),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // This spacer and the matching one at the end both have weight 1f. They split the free
            // height equally, which centres the content between them vertically.
            Spacer(Modifier.weight(1f))

            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                Column(
                    verticalArrangement = Arrangement.spacedBy(
                        Dimen.padding5,
                        alignment = Alignment.CenterVertically
                    ),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    TextPrimary(
                        modifier = Modifier.fillMaxWidth(),
                        text = scoreTitle,
                        font = Font.Semi24,
                        color = Phase6Theme.colors.accent,
                        textAlign = TextAlign.Center
                    )

                    // The circle is 200dp across, while the animation inside is 315dp.
                    Box(
                        modifier = Modifier
                            .size(200.dp)
                            .background(Phase6Theme.colors.background, CircleShape),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // wrapContentSize with unbounded = true lets the 315dp animation measure
                        // larger than the 200dp box and stay centred on it, so it spills past the
                        // circle.
                        Box(
                            modifier = Modifier.wrapContentSize(Alignment.Center, true),
                            contentAlignment = Alignment.TopStart
                        ) {
                            // With no score image only the empty background circle is drawn.
                            scoreImage?.let {
                                RiveAnimation(
                                    Modifier.size(315.dp),
                                    res = it,
                                    fit = Fit.FIT_HEIGHT,
                                )
                            }
                        }
                    }

                    TextPrimary(
                        text = TextRes.GameSummaryYourPointsTitle,
                        font = Font.Regular18,
                        color = Phase6Theme.colors.secondary
                    )
                }
            }

            ScoreRecordsList(list = scoreRecords, lastTry = lastTry)

            Spacer(Modifier.weight(1f))
        }

        ButtonThird(
            text = TextRes.GameSummaryBtnShareSuccess, icon = ImageRes.IcoShare,
            onClick = onShareSuccessClick
        )
    }
}

@Composable
private fun ScoreRecordsList(
    modifier: Modifier = Modifier,
    list: List<GameScoreRecordModel>,
    lastTry: TextRes,
) = LazyColumn(modifier = modifier) {
    // The list is indexed by position. Each record is compared with the first using ==, so any
    // record equal to the first is highlighted, not only index 0. An empty list produces no items
    // here, so first() is never called on it.
    items(list.size) {
        list[it].apply {
            ScoreRecordItem(list.first() == this, this.position, this.record)
        }
    }
    // The current-try row is always added after all score records, even when the list is empty.
    item {
        LastRecordItem(lastTry = lastTry)
    }
}


/**
 * A highlighted row uses the accent colour for text, the accent colour at 10% alpha for the
 * background, and a cup icon. Other rows use the secondary and foreground colours.
 */
@Composable
fun ScoreRecordItem(highlighted: Boolean, position: TextRes, record: TextRes) {
    val textColor = if (highlighted) Phase6Theme.colors.accent else Phase6Theme.colors.secondary
    val backgroundColor =
        if (highlighted) Phase6Theme.colors.accent.copy(alpha = 0.1f) else Phase6Theme.colors.foreground
    Row(
        modifier = Modifier
            .background(backgroundColor, RoundedCornerShape(Dimen.roundCorner8))
            .padding(vertical = Dimen.padding1, horizontal = Dimen.padding2),
        horizontalArrangement = Arrangement.spacedBy(Dimen.padding2),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon-sized box is kept even when empty, so the position text starts at the same x on
        // highlighted and plain rows.
        Box(
            modifier = Modifier.size(Dimen.defaultIconSize),
            contentAlignment = Alignment.TopStart
        ) {
            if (highlighted) {
                Icon(
                    painter = imageResource(ImageRes.IcoCup),
                    contentDescription = null,
                    tint = Phase6Theme.colors.accent
                )
            }
        }

        TextPrimary(text = position, font = Font.Regular16, color = textColor)
        // The weighted spacer takes the free width and pushes the record text to the right edge.
        Spacer(Modifier.weight(1f))
        TextPrimary(text = record, font = Font.Regular16, color = textColor)
    }
}

/**
 * The row's minimum height is defaultIconSize, which matches the icon box in ScoreRecordItem, so
 * this row is at least as tall as the record rows above it.
 */
@Composable
fun LastRecordItem(lastTry: TextRes) {
    Box(
        modifier = Modifier
            .background(
                Phase6Theme.colors.secondary.copy(alpha = 0.1f),
                RoundedCornerShape(Dimen.roundCorner8)
            )
            .padding(vertical = Dimen.padding1, horizontal = Dimen.padding2),
        contentAlignment = Alignment.TopStart
    ) {
        Row(
            modifier = Modifier.defaultMinSize(minHeight = Dimen.defaultIconSize),
            horizontalArrangement = Arrangement.spacedBy(Dimen.padding2),
            verticalAlignment = Alignment.CenterVertically
        ) {
            TextPrimary(
                text = TextRes.GameSummaryThisTryDescription,
                font = Font.Semi16,
                color = Phase6Theme.colors.secondary
            )
            Spacer(Modifier.weight(1f))
            TextPrimary(text = lastTry, font = Font.Semi16, color = Phase6Theme.colors.secondary)
        }
    }
}

/**
 * The back arrow is placed in the end slot of TopNavigationBarLite, and the title sits in the
 * central slot.
 */
@Composable
fun TopNavigationBar(title: TextRes, onBackClick: () -> Unit) = TopNavigationBarLite(
    centralContent = {
        NavigationBarTitle(title = title, color = Phase6Theme.colors.primary)
    },
    endContent = {
        NavigationBarIcon(
            icon = ImageRes.IcoBackArrow,
            tint = Phase6Theme.colors.accent,
            onClick = onBackClick,
        )
    }
)
