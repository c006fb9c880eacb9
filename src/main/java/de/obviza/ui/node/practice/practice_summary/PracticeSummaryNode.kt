/*
 * Shows the practice summary screen as a navigation node. Content gets a PracticeSummaryViewModel
 * from Koin, reads its view state and turns every tap into an Intent sent through obtainIntent.
 * Actions the view model emits go to a handler built from the root navigator delegate and the
 * message manager. ContentView draws a shimmer placeholder while loading and the result layout
 * afterwards, with a share dialog on top whenever the state carries a share bundle. The node is
 * Parcelable, so writeToParcel and CREATOR must keep the same field order.
 */
package de.obviza.ui.node.practice.practice_summary

import android.os.Parcel
import android.os.Parcelable
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import de.obviza.shared.domain.model.common.HtmlSource
import de.obviza.shared.domain.model.enums.LearningDirection
import de.obviza.shared.domain.model.enums.PracticeType
import de.obviza.shared.domain.model.practice.pratice_summary.PracticeSummarySubjectModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import de.obviza.shared.presentation.navigation.delegate.PracticeSummaryNavigatorDelegate
import de.obviza.shared.presentation.viewmodel.practice.pratice_summary.PracticeSummaryViewContract
import de.obviza.shared.presentation.viewmodel.practice.pratice_summary.PracticeSummaryViewContract.Intent.ClickBack
import de.obviza.shared.presentation.viewmodel.practice.pratice_summary.PracticeSummaryViewContract.Intent.ClickBuySubject
import de.obviza.shared.presentation.viewmodel.practice.pratice_summary.PracticeSummaryViewContract.Intent.ClickCancelShareResultsDialog
import de.obviza.shared.presentation.viewmodel.practice.pratice_summary.PracticeSummaryViewContract.Intent.ClickClosePracticeSummary
import de.obviza.shared.presentation.viewmodel.practice.pratice_summary.PracticeSummaryViewContract.Intent.ClickDismissShareResultsDialog
import de.obviza.shared.presentation.viewmodel.practice.pratice_summary.PracticeSummaryViewContract.Intent.ClickProcessMainAction
import de.obviza.shared.presentation.viewmodel.practice.pratice_summary.PracticeSummaryViewContract.Intent.ClickShareResults
import de.obviza.shared.presentation.viewmodel.practice.pratice_summary.PracticeSummaryViewContract.Intent.ClickShareResultsDialog
import de.obviza.shared.presentation.viewmodel.practice.pratice_summary.PracticeSummaryViewContract.Intent.ClickShareResultsWithFriendsDialog
import de.obviza.shared.presentation.viewmodel.practice.pratice_summary.PracticeSummaryViewContract.Intent.ClickShareResultsWithParentsDialog
import de.obviza.shared.presentation.viewmodel.practice.pratice_summary.PracticeSummaryViewModel
import de.obviza.ui.activity.LocalRootNodeNavigator
import de.obviza.ui.composable.ButtonPrimary
import de.obviza.ui.composable.RiveAnimation
import de.obviza.ui.composable.ForegroundContainer
import de.obviza.ui.composable.getViewState
import de.obviza.ui.composable.observeActionState
import de.obviza.ui.composable.OnDisappear
import de.obviza.ui.composable.practice.SummaryProgressWidget
import de.obviza.ui.node.Node
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme
import de.obviza.ui.theme.LocalMessage
import org.koin.compose.viewmodel.koinViewModel
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onPlaced
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import de.obviza.ui.composable.ButtonThird
import de.obviza.ui.composable.CommonDialog
import de.obviza.ui.composable.shimmer.ShimmerContainer
import de.obviza.ui.extension.Item
import android.view.Gravity
import de.obviza.freeversion.beta.R
import de.obviza.ui.composable.HtmlText
import de.obviza.ui.composable.Image
import de.obviza.ui.composable.NavigationBarIcon
import de.obviza.ui.composable.Text
import de.obviza.ui.composable.shimmer.Shimmer

/**
 * The constructor values are the node's saved state: writeToParcel stores all seven and CREATOR
 * rebuilds the node from them. They reach the view model only through the node instance passed to
 * contentOnAppear.
 */
class PracticeSummaryNode(
    val subjectId: String,
    val cardsCount: Int,
    val wrongCardsCount: Int,
    val practiceType: PracticeType,
    val selectedCardsForPractice: List<String>,
    val learningDirection: LearningDirection,
    val isFirstPractice: Boolean
) : Node() {

    @Composable
    override fun Content() {
        // Fails fast with IllegalStateException and this message if no ViewModelStoreOwner is in
        // scope, rather than creating a view model with no owner.
        val viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        }
        // No creation extras are passed, so the view model gets nothing from this node at creation
        // time; the node's values arrive later through contentOnAppear.
        val viewModel: PracticeSummaryViewModel = koinViewModel(
            viewModelStoreOwner = viewModelStoreOwner,
            extras = CreationExtras.Empty
        )
        val viewState = viewModel.getViewState()
        // The cast requires the root navigator to implement PracticeSummaryNavigatorDelegate; any
        // other navigator makes this line throw ClassCastException.
        val delegate = LocalRootNodeNavigator.current as PracticeSummaryNavigatorDelegate
        // Read during composition but only used by the one-shot LaunchedEffect below, so a later
        // theme change does not reach contentOnAppear.
        val accentColor = Phase6Theme.colors.accent.toArgb()
        val manager = LocalMessage.current

        // The back press becomes a ClickBack intent instead of popping the node directly, so the
        // view model decides what back means. Keying remember on viewModel keeps the same lambda
        // across recompositions.
        BackHandler(onBack = remember(viewModel) {
            { viewModel.obtainIntent(ClickBack) }
        })

        // When the content leaves composition, the view model's onCleared is called here directly.
        OnDisappear { viewModel.onCleared() }

        // Keyed on Unit, the effect runs once each time Content enters composition, not on every
        // recomposition. contentOnAppear returns a function that is then called with the effect's
        // coroutine scope.
        LaunchedEffect(Unit) {
            contentOnAppear(viewModel, this@PracticeSummaryNode, accentColor)(this)
        }

        // The handler is rebuilt only when the delegate or message manager changes, so the
        // observer does not get a new handler on each recomposition.
        viewModel.observeActionState(remember(delegate, manager) { practiceSummaryActionHandler(delegate, manager) })

        // Every callback is remembered against viewModel, so ContentView gets lambdas that keep
        // their identity between recompositions.
        ContentView(
            loading = viewState.loading,
            title = viewState.title,
            subtitle = viewState.subtitle,
            cardsCount = viewState.cardsCount,
            percentageImage = viewState.percentageImage,
            actionText = viewState.actionText,
            actionIcon = viewState.actionIcon,
            model = viewState.subject,
            bundle = viewState.shareResultsDialogBundle,
            actionAllowed = viewState.isActionAllowed,
            onBack = remember(viewModel) { { viewModel.obtainIntent(ClickBack) } },
            onClose = remember(viewModel) { { viewModel.obtainIntent(ClickClosePracticeSummary) } },
            onProcessMainAction = remember(viewModel) { { viewModel.obtainIntent(ClickProcessMainAction) } },
            onBuySubject = remember(viewModel) { { viewModel.obtainIntent(ClickBuySubject) } },
            onShareResults = remember(viewModel) { { viewModel.obtainIntent(ClickShareResults) } },
            onShareWithParents = remember(viewModel) { { viewModel.obtainIntent(ClickShareResultsWithParentsDialog) } },
            onShareWithFriends = remember(viewModel) { { viewModel.obtainIntent(ClickShareResultsWithFriendsDialog) } },
            onShareResultsDialog = remember(viewModel) { { viewModel.obtainIntent(ClickShareResultsDialog) } },
            onDismissShareResults = remember(viewModel) { { viewModel.obtainIntent(ClickDismissShareResultsDialog) } },
            onCancelShareResults = remember(viewModel) { { viewModel.obtainIntent(ClickCancelShareResultsDialog) } },
        )
    }

    /**
     * Stateless renderer: every value and callback comes from Content. That lets the layout be
     * changed without touching the view model wiring.
     */
    @Composable
    private fun ContentView(
        loading: Boolean,
        title: TextRes,
        subtitle: HtmlSource,
        cardsCount: TextRes,
        percentageImage: ImageRes?,
        actionText: TextRes,
        actionIcon: ImageRes,
        model: PracticeSummarySubjectModel?,
        bundle: PracticeSummaryViewContract.ShareResultsDialogBundle?,
        actionAllowed: Boolean,
        onBack: () -> Unit,
        onClose: () -> Unit,
        onProcessMainAction: () -> Unit,
        onBuySubject: () -> Unit,
        onShareResults: () -> Unit,
        onShareWithParents: () -> Unit,
        onShareWithFriends: () -> Unit,
        onShareResultsDialog: () -> Unit,
        onDismissShareResults: () -> Unit,
        onCancelShareResults: () -> Unit,
    ) {
        // isVisible is always true inside ShareResultsDialog, so the dialog closes only when the
        // view state drops the bundle, which is up to the view model after a dismiss or cancel
        // intent.
        if (bundle != null) {
            ShareResultsDialog(
                title = bundle.title,
                text = bundle.subTitle,
                isStudent = bundle.isStudent,
                onShareWithParentsClick = onShareWithParents,
                onShareWithFriendsClick = onShareWithFriends,
                onDismiss = onDismissShareResults,
                onShareDialogClick = onShareResultsDialog,
                onCancelClick = onCancelShareResults,
            )
        }

        // While loading, the shimmer replaces the whole screen, including the progress widget and
        // its back and close buttons.
        if (loading) {
            ShimmerView()
        } else {
            Column(modifier = Modifier.fillMaxSize()) {
                SummaryProgressWidget(
                    modifier = Modifier.padding(horizontal = Dimen.padding2),
                    res = cardsCount,
                    onBack = onBack,
                    onClose = onClose,
                )

                // weight(1f) gives this column all height below the progress widget. Inside it,
                // the foreground card's own weight takes what the button column leaves, which
                // keeps the buttons at the bottom.
                Column(modifier = Modifier.weight(1f)) {
                    ForegroundContainer(
                        modifier = Modifier
                            .padding(horizontal = Dimen.padding4)
                            .weight(1f),
                        contentAlignment = Alignment.Center
                    ) {
                        ForegroundContent(title, subtitle, onShareResults, percentageImage)
                    }

                    Column(
                        modifier = Modifier.padding(Dimen.padding4),
                        verticalArrangement = Arrangement.spacedBy(Dimen.padding2),
                    ) {
                        // A null subject counts as not trial, so the buy button stays hidden until
                        // a trial model arrives. The show and hide are animated.
                        AnimatedVisibility(visible = model?.isTrial == true) {
                            // The buy button shares actionAllowed with the main button, so both
                            // are enabled or disabled together.
                            TrialContent(
                                model = model,
                                onBuySubject = onBuySubject,
                                enabled = actionAllowed
                            )
                        }

                        ButtonPrimary(
                            text = actionText,
                            icon = actionIcon,
                            onClick = onProcessMainAction,
                            enabled = actionAllowed,
                            fillMaxWidth = true
                        )
                    }
                }
            }
        }
    }

    /**
     * Returns 0 because none of the written fields is a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Write order is string, int, int, enum name, string list, enum name, int flag.
     * createFromParcel reads in exactly this order, so a field added or moved must change both
     * places.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(subjectId)
        dest.writeInt(cardsCount)
        dest.writeInt(wrongCardsCount)
        // Enums are stored by name, so renaming a PracticeType constant breaks restoring a saved
        // node: valueOf throws IllegalArgumentException for an unknown name.
        dest.writeString(practiceType.name)
        dest.writeStringList(selectedCardsForPractice)
        dest.writeString(learningDirection.name)
        // The boolean is stored as 1 or 0 and read back as != 0.
        dest.writeInt(if (isFirstPractice) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PracticeSummaryNode> = object : Parcelable.Creator<PracticeSummaryNode> {
            // The !! reads rely on writeToParcel having written non-null values; a null string
            // here throws NullPointerException.
            override fun createFromParcel(parcel: Parcel): PracticeSummaryNode {
                return PracticeSummaryNode(
                    subjectId = parcel.readString()!!,
                    cardsCount = parcel.readInt(),
                    wrongCardsCount = parcel.readInt(),
                    practiceType = PracticeType.valueOf(parcel.readString()!!),
                    selectedCardsForPractice = parcel.createStringArrayList()!!,
                    learningDirection = LearningDirection.valueOf(parcel.readString()!!),
                    isFirstPractice = parcel.readInt() != 0
                )
            }

            // Required by Parcelable.Creator to build typed arrays; the slots start as null.
            override fun newArray(size: Int): Array<PracticeSummaryNode?> {
                return arrayOfNulls(size)
            }
        }
    }
}

/**
 * Loading placeholder laid out like the real screen: a top bar row, a centered foreground card and
 * a bottom button. SpaceBetween pushes the bar to the top and the button to the bottom.
 */
@Composable
fun ShimmerView() {
    // Starts at 0.dp, so the card placeholder has no height until the first placement measures the
    // screen and triggers a recomposition.
    var freeSpace by remember { mutableStateOf(0.dp) }
    val density = LocalDensity.current
    // Rebuilt only when density changes, because the pixel-to-dp conversion depends on it.
    val onPlacedCallback = remember(density) {
        { coordinates: LayoutCoordinates ->
            // Height left between the top bar and the bottom button
            val height = with(density) { coordinates.size.height.toDp() }
            // Worked example with assumed sizes: an 800dp placed height minus a 56dp bar, 32dp
            // padding and a 48dp button leaves 664dp for the card.
            freeSpace = height - Dimen.topNavigationBarHeight - Dimen.padding8 - Dimen.defaultButtonHeight
        }
    }
    // isLoading is fixed to true because this view is only shown while the screen is loading.
    ShimmerContainer(
        modifier = Modifier
            .fillMaxSize()
            .systemBarsPadding()
            .onPlaced(onPlacedCallback),
        content = { shimmer ->
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.SpaceBetween,
                horizontalAlignment = Alignment.Start
            ) {
                // Placeholder for the top bar, at the same height as a real navigation bar.
                Row(
                    modifier = Modifier
                        .padding(horizontal = Dimen.padding4)
                        .height(Dimen.topNavigationBarHeight)
                        .fillMaxWidth()
                        .background(Phase6Theme.colors.background),
                    horizontalArrangement = Arrangement.spacedBy(Dimen.padding2),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    shimmer.Item(
                        modifier = Modifier.size(width = 25.dp, height = 18.dp),
                        cornerRadius = Dimen.roundCorner5
                    )
                    // The second item takes all remaining width through weight(1f); the other
                    // three have fixed sizes.
                    shimmer.Item(
                        modifier = Modifier
                            .weight(1f)
                            .height(14.dp),
                        cornerRadius = Dimen.roundCorner5
                    )
                    shimmer.Item(
                        modifier = Modifier.size(width = 40.dp, height = 16.dp),
                        cornerRadius = Dimen.roundCorner5
                    )
                    shimmer.Item(
                        modifier = Modifier.size(Dimen.defaultIconSize),
                        cornerRadius = Dimen.roundCorner5
                    )
                }
                // The card height comes from freeSpace, measured in onPlacedCallback, not from
                // weight.
                ForegroundContainer(modifier = Modifier
                    .height(freeSpace)
                    .padding(horizontal = Dimen.padding4)
                ) {
                    ShimmerForegroundContent(shimmer = shimmer)
                }
                // Button placeholder at the real button's default height, with a fully rounded
                // corner radius.
                shimmer.Item(
                    modifier = Modifier
                        .padding(Dimen.padding4)
                        .fillMaxWidth()
                        .height(Dimen.defaultButtonHeight),
                    cornerRadius = Dimen.roundCorner50
                )
            }
        },
        isLoading = true
    )
}

/**
 * isStudent picks the button pair. Students get share-with-parents and share-with-friends;
 * everyone else gets a plain share and a cancel. Each pair uses only two of the four click
 * callbacks.
 */
@Composable
private fun ShareResultsDialog(
    title: TextRes,
    text: TextRes,
    isStudent: Boolean,
    onShareWithParentsClick: () -> Unit,
    onShareWithFriendsClick: () -> Unit,
    onDismiss: () -> Unit,
    onShareDialogClick: () -> Unit,
    onCancelClick: () -> Unit
) {
    CommonDialog(
        isVisible = true,
        icon = ImageRes.IcoShare,
        title = title,
        text = text,
        isDismissible = true,
        onDismiss = onDismiss,
        actionButton = {
            if (isStudent) {
                ButtonPrimary(
                    title = TextRes.PracticeSummaryShareDialogBtnShareWithParents,
                    onClick = onShareWithParentsClick,
                    textStyle = Phase6Theme.typography.regular16,
                    buttonHeight = Dimen.dialogButtonHeight
                )
            } else {
                ButtonPrimary(
                    title = TextRes.CommonShareAppShareDialogBtnShare,
                    onClick = onShareDialogClick,
                    textStyle = Phase6Theme.typography.regular16,
                    buttonHeight = Dimen.dialogButtonHeight
                )
            }
        },
        secondaryActionButton = {
            if (isStudent) {
                ButtonThird(
                    title = TextRes.PracticeSummaryShareDialogBtnShareWithFriends,
                    textStyle = Phase6Theme.typography.regular16,
                    onClick = onShareWithFriendsClick,
                    buttonHeight = Dimen.dialogButtonHeight
                )
            } else {
                ButtonThird(
                    title = TextRes.CommonShareAppShareDialogBtnCancel,
                    textStyle = Phase6Theme.typography.regular16,
                    onClick = onCancelClick,
                    buttonHeight = Dimen.dialogButtonHeight
                )
            }
        }
    )
}

/** Result title and text with the result image; tapping the share icon shares the result. */
@Composable
private fun ForegroundContent(title: TextRes, subtitle: HtmlSource, onShareResults: () -> Unit, percentageImage: ImageRes?) {
    Column(
        modifier = Modifier.padding(Dimen.padding4),
        verticalArrangement = Arrangement.spacedBy(Dimen.padding4),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
            // A full-width row with Arrangement.End puts the share icon in the top right corner of
            // the card.
            NavigationBarIcon(imageRes = ImageRes.IcoShare, tint = Phase6Theme.colors.accent, onClick = onShareResults)
        }
        // A null image is skipped entirely, and spacedBy adds no gap for an absent child.
        percentageImage?.let { RiveAnimation(modifier = Modifier.size(160.dp), res = it) }
        Text(text = title, style = Phase6Theme.typography.semi24, alignment = Alignment.CenterHorizontally)
        // HtmlText takes view-style arguments: a font resource id, a plain numeric text size and
        // an android.view Gravity, not Compose types.
        HtmlText(
            modifier = Modifier.fillMaxWidth(),
            source = subtitle,
            fontId = R.font.proximanova_regular,
            textSize = 16,
            color = Phase6Theme.colors.primary,
            gravity = Gravity.CENTER
        )
    }
}

/** The trial subject and the button that buys it. */
@Composable
private fun TrialContent(model: PracticeSummarySubjectModel?, onBuySubject: () -> Unit, enabled: Boolean) {
    ButtonThird(
        text = TextRes("kmm_practice_summary_btn_buy_subject"),
        onClick = onBuySubject,
        enabled = enabled
    )
}

/**
 * Placeholders that mirror ForegroundContent: the first matches the 160dp result image, then one
 * each for the title and subtitle lines.
 */
@Composable
private fun ShimmerForegroundContent(shimmer: Shimmer) {
    Column(
        modifier = Modifier.fillMaxSize().padding(Dimen.padding4),
        verticalArrangement = Arrangement.spacedBy(Dimen.padding4, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        shimmer.Item(modifier = Modifier.size(160.dp), cornerRadius = Dimen.roundCorner50)
        shimmer.Item(modifier = Modifier.size(width = 200.dp, height = 24.dp))
        shimmer.Item(modifier = Modifier.size(width = 260.dp, height = 16.dp))
    }
}
