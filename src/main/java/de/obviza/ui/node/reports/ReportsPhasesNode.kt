/*
 * Renders a reports screen that shows a bar chart with one bar per phase, a message above it and
 * an optional remind-me button. Content resolves the view model through Koin and reads its view
 * state. It passes that state down to ContentView, which either shows a no-connection placeholder
 * or a tab container with MessageContainer on top and PhaseChartView below. User taps go back to
 * the view model as intents, and actions the view model emits go to the root navigator cast as
 * ReportsNavigatorDelegate. The node is Parcelable: its three ids are written and read back in the
 * same fixed order.
 */
package de.obviza.ui.node.reports

import android.os.Parcel
import android.os.Parcelable
import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.compose.ui.platform.LocalLifecycleOwner
import de.obviza.shared.domain.model.reports.phases.ReportsPhaseModel
import de.obviza.shared.domain.model.reports.phases.ReportsPhasesActivePhaseInfoModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import de.obviza.shared.presentation.navigation.delegate.ReportsNavigatorDelegate
import de.obviza.shared.presentation.viewmodel.reports.phase.ReportsPhasesViewContract
import de.obviza.shared.presentation.viewmodel.reports.phase.ReportsPhasesViewModel
import de.obviza.ui.activity.LocalRootNodeNavigator
import de.obviza.ui.composable.BarChart
import de.obviza.ui.composable.BarChartShimmerView
import de.obviza.ui.composable.ButtonThird
import de.obviza.ui.composable.Font
import de.obviza.ui.composable.NoInternetConnectionPlaceHolder
import de.obviza.ui.composable.OnDisappear
import de.obviza.ui.composable.TextPrimary
import de.obviza.ui.composable.barChartColorDefault
import de.obviza.ui.composable.imageResource
import de.obviza.ui.composable.observeActionState
import de.obviza.ui.composable.observeAsState
import de.obviza.ui.composable.stringResource
import de.obviza.ui.composable.getViewState
import de.obviza.ui.composable.extension.clipRounded
import de.obviza.ui.composable.reports.ReportsTabContainer
import de.obviza.ui.composable.shimmer.Shimmer
import de.obviza.ui.composable.shimmer.ShimmerContainer
import de.obviza.ui.extension.Item
import de.obviza.ui.node.Node
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme
import org.koin.compose.currentKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.viewmodel.resolveViewModel

/**
 * Screen node keyed by three ids. The Parcelable members at the end of the class write and restore
 * these ids in declaration order.
 */
class ReportsPhasesNode(
    val subjectId: String,
    val subjectOwnerId: String,
    val userId: String
): Node() {

    @OptIn(KoinInternalApi::class)
    @Composable
    override fun Content() {
        // checkNotNull throws IllegalStateException with this message when no owner is provided in
        // the composition.
        val viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        }
        // Koin looks the view model up in the owner's ViewModelStore, so the same instance comes
        // back across recompositions for as long as that store lives. Empty creation extras are
        // passed, with the current Koin scope and no other arguments.
        val viewModel = resolveViewModel(
            ReportsPhasesViewModel::class,
            viewModelStoreOwner.viewModelStore,
            null,
            CreationExtras.Empty,
            null,
            currentKoinScope(),
            null
        )
        // The `as` cast throws ClassCastException if the provided navigator does not implement
        // ReportsNavigatorDelegate.
        val rootNodeNavigator = LocalRootNodeNavigator.current as ReportsNavigatorDelegate
        val state = getViewState(viewModel)
        val lifecycleEvent = LocalLifecycleOwner.current.lifecycle.observeAsState()

        OnDisappear { viewModel.onCleared() }
        // The Unit key makes this run once when Content enters composition, not on every
        // recomposition. It passes this node to loadAllData.
        LaunchedEffect(Unit) { loadAllData(viewModel, this@ReportsPhasesNode) }
        viewModel.observeActionState { action ->
            handleReportsPhasesAction(rootNodeNavigator, action)
        }
        // Keying remember on viewModel keeps the same lambda instance across recompositions, so
        // children that receive it are not handed a new parameter each time. The lambda is rebuilt
        // only when the view model changes.
        val onSelectPhase: (Int) -> Unit = remember(viewModel) {
            { index ->
                viewModel.obtainIntent(ReportsPhasesViewContract.Intent.OnSelectPhase(index))
            }
        }
        val onRemindMeClicked: () -> Unit = remember(viewModel) {
            {
                viewModel.obtainIntent(ReportsPhasesViewContract.Intent.OnRemindMeClick)
            }
        }
        val retryLoadChartData: () -> Unit = remember(viewModel) {
            {
                viewModel.obtainIntent(ReportsPhasesViewContract.Intent.RetryLoadChartData)
            }
        }

        // Arguments are positional, so their order must match the parameter list of ContentView.
        ContentView(
            state.loading,
            state.phasesData,
            state.noConnection,
            state.selectedPhaseIndex,
            state.activePhaseInfoUi,
            state.showRemindMe,
            onSelectPhase,
            onRemindMeClicked,
            retryLoadChartData
        )
        // The effect restarts each time the observed lifecycle value changes, and the previous run
        // is cancelled first.
        LaunchedEffect(lifecycleEvent.value) {
            checkNotificationOnResume(viewModel, lifecycleEvent)
        }
    }

    @Composable
    private fun ContentView(
        loading: Boolean,
        phasesData: List<ReportsPhaseModel>,
        noConnection: Boolean,
        selectedPhaseIndex: Int,
        activePhaseInfoUi: ReportsPhasesActivePhaseInfoModel?,
        showRemindMe: Boolean,
        onBarSelectChanged: (Int) -> Unit,
        onRemindMeClick: () -> Unit,
        retryLoadChartData: () -> Unit
    ) {
        // With no connection the whole screen becomes the placeholder, and its retry sends
        // RetryLoadChartData to the view model.
        if (noConnection) {
            NoInternetConnectionPlaceHolder {
                retryLoadChartData()
            }
        } else {
            // The container gets a fixed content height of 264.dp. The top slot stays empty while
            // activePhaseInfoUi is null, and the bottom slot receives padding values from the
            // container.
            ReportsTabContainer(
                contentViewHeight = 264.dp,
                topContent = {
                    activePhaseInfoUi?.let {
                        MessageContainer(
                            messageTitle = it.title,
                            messageBody = it.subtitle,
                            showRemindMeButton = showRemindMe,
                            onRemindMeButtonClick = onRemindMeClick
                        )
                    }
                },
                bottomContent = { paddingValues ->
                    PhaseChartView(
                        loading = loading,
                        contentPadding = paddingValues,
                        phasesData = phasesData,
                        selectedPhaseIndex = selectedPhaseIndex,
                        onBarSelectChanged = onBarSelectChanged
                    )
                }
            )
        }
    }

    @Composable
    private fun PhaseChartView(
        modifier: Modifier = Modifier,
        loading: Boolean,
        contentPadding: PaddingValues,
        phasesData: List<ReportsPhaseModel>,
        selectedPhaseIndex: Int,
        onBarSelectChanged: (index: Int) -> Unit,
    ) {
        // The transition fades between the shimmer and the chart whenever loading flips. Both
        // branches use the same width and padding, so the swap does not shift the layout.
        Crossfade(
            targetState = loading,
        ) { isLoading ->
            if (isLoading) {
                ShimmerView(
                    modifier = modifier
                        .fillMaxWidth()
                        .padding(contentPadding)
                )
            } else {
                Chart(
                    modifier = modifier
                        .fillMaxWidth()
                        .padding(contentPadding)
                        .clipRounded(),
                    phasesModels = phasesData,
                    selectedPhaseIndex = selectedPhaseIndex,
                    onSelectPhase = onBarSelectChanged
                )
            }
        }
    }

    @Composable
    private fun ShimmerView(modifier: Modifier = Modifier) {
        // isLoading is always true here, because this view is only shown while data loads. The bar
        // colours copy the same four theme colours that Chart uses, so the placeholder bars match
        // the real chart.
        ShimmerContainer(
            modifier = modifier.fillMaxSize(),
            content = { shimmer ->
                BarChartShimmerView(
                    modifier = Modifier.fillMaxSize().weight(1f),
                    shimmer = shimmer,
                    columnSpacing = Dimen.padding4,
                    colors = barChartColorDefault.copy(
                        Phase6Theme.colors.primary,
                        Phase6Theme.colors.secondary,
                        Phase6Theme.colors.accent,
                        Phase6Theme.colors.background
                    ),
                    stretchColumns = true,
                    barBuilder = { _, itemShimmer, color -> ShimmerBarItem(itemShimmer, color.background) }
                )
            },
            isLoading = true
        )
    }

    @Composable
    private fun Chart(
        modifier: Modifier = Modifier,
        phasesModels: List<ReportsPhaseModel>,
        selectedPhaseIndex: Int,
        onSelectPhase: (Int) -> Unit
    ) {
        // This local copy is reset whenever the incoming selectedPhaseIndex changes, and it is
        // updated at once on a tap. For example, with state 2 a tap on bar 4 highlights 4
        // immediately and sends the intent. When the state later arrives as 4, the key changes and
        // the copy is re-seeded with 4.
        var initialPhaseIndex by remember(selectedPhaseIndex) {
            mutableIntStateOf(selectedPhaseIndex)
        }
        // The total card count is recomputed only when the phases list changes. An empty list sums
        // to 0, which BarItem turns into zero progress rather than dividing by it.
        val allPhasesCount = remember(phasesModels) {
            mutableLongStateOf(phasesModels.sumOf { it.cards })
        }
        val barChartColors =
            barChartColorDefault.copy(
                Phase6Theme.colors.primary,
                Phase6Theme.colors.secondary,
                Phase6Theme.colors.accent,
                Phase6Theme.colors.background
            )
        val contentPadding = Dimen.padding4
        // Updates the local highlight before forwarding, so the selected bar changes without
        // waiting for a new view state.
        val onPageSelected: (Int) -> Unit = { index ->
            initialPhaseIndex = index
            onSelectPhase(index)
        }
        // The builder ignores the index and draws each series item as a BarItem. Each BarItem
        // scales against the same total, so all bars share one scale.
        BarChart(
            modifier = modifier,
            columnSpacing = contentPadding,
            series = phasesModels,
            selectedBar = initialPhaseIndex,
            colors = barChartColors,
            onBarSelectChanged = onPageSelected,
            stretchColumns = true,
            barBuilder = { _, item, colors ->
                BarItem(
                    count = item.cards,
                    label = item.label,
                    iconResource = item.icon,
                    allCardCount = allPhasesCount.value,
                    backgroundSelectedItemBarColor = colors.primary,
                    barColor = colors.secondary,
                    barValueColor = colors.background,
                    barTextColor = if (item.isLastPhase) {
                        // barTextColor only tints the icon in BarItem. The last phase gets the
                        // accent colour and every other phase gets primary.
                        Phase6Theme.colors.accent
                    } else {
                        colors.primary
                    }
                )
            }
        )
    }

    @Composable
    private fun BarItem(
        count: Long,
        label: TextRes,
        iconResource: ImageRes?,
        allCardCount: Long,
        backgroundSelectedItemBarColor: Color,
        barColor: Color,
        barValueColor: Color,
        barTextColor: Color
    ) {
        // Keying on count alone resets the bar to 0 and replays the fill from empty when the count
        // changes. A change in the total only retargets the running animation from its current
        // value.
        val animationProgress = remember(count) {
            Animatable(0f)
        }
        // Re-runs when count or the total changes. For example, 30 cards out of 120 animate to 0.25
        // of the bar height. A zero total gives 0 instead of a division by zero.
        LaunchedEffect(count, allCardCount) {
            animationProgress.animateTo(
                targetValue = if (allCardCount > 0) count.toFloat() / allCardCount else 0f
            )
        }
        // WIDTH + HEIGHT
        Column(
            Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The track is at most 60.dp wide and takes the column's remaining height through
            // weight. The label slot below keeps its fixed icon height.
            Box(
                modifier = Modifier
                    .widthIn(max = 60.dp)
                    .weight(1f)
                    .clip(shape = RoundedCornerShape(Dimen.roundCorner50)),
                contentAlignment = Alignment.BottomCenter
            ) {
                // Full-size background that shows the unfilled part of the track in barValueColor.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(barValueColor)
                )
                // Bottom arrangement stacks the count label directly on top of the filled bar, so
                // the label rides up as the fill grows.
                Column(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.Bottom
                ) {
                    // COUNT TEXT - WHEN FILLED BAR NOT HAVE ENOUGH SPACE
                    if (animationProgress.value < 0.95) {
                        // Below 95% fill the count sits above the bar in the selected colour, and
                        // at 95% or more it moves inside the fill. The two conditions are
                        // complements, so exactly one count is drawn. For example, 0.94 shows it
                        // above the bar and 0.95 shows it inside.
                        Text(
                            modifier = Modifier.padding(
                                bottom = Dimen.padding1
                            ).fillMaxWidth(),
                            text = count.toString(),
                            color = backgroundSelectedItemBarColor,
                            fontSize = 10.sp,
                            textAlign = TextAlign.Center
                        )
                    }
                    // FILLED BAR
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .fillMaxHeight(animationProgress.value)
                            .background(barColor),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // COUNT TEXT - WHEN FILLED BAR HAVE ENOUGH SPACE
                        if (animationProgress.value >= 0.95) {
                            // Inside the fill the count uses barValueColor, the track colour, so
                            // it contrasts with the barColor fill behind it.
                            Text(
                                modifier = Modifier.padding(
                                    top = Dimen.padding1
                                ).fillMaxWidth(),
                                text = count.toString(),
                                color = barValueColor,
                                fontSize = 10.sp,
                                textAlign = TextAlign.Center
                            )
                        }
                    }
                }
            }
            // ICON OR TEXT
            Box(
                modifier = Modifier
                    .padding(
                        top = Dimen.padding1
                    )
                    .height(Dimen.smallIconSize),
                contentAlignment = Alignment.Center
            ) {
                // When the phase has an icon, the label becomes its content description. Otherwise
                // the label is drawn as single-line text.
                if (iconResource != null) {
                    Icon(
                        iconResource.imageResource(),
                        label.stringResource(),
                        Modifier.size(Dimen.smallIconSize),
                        barTextColor
                    )
                } else {
                    TextPrimary(
                        text = label,
                        font = Font.Regular16,
                        singleLine = true,
                        color = backgroundSelectedItemBarColor,
                        textAlign = TextAlign.Center,
                    )
                }
            }
        }
    }

    /**
     * Mirrors the BarItem layout, with the same 60.dp max width, weight, corner radius and
     * icon-slot size, so the placeholder bars line up with the real ones.
     */
    @Composable
    internal fun ShimmerBarItem(shimmer: Shimmer, color: Color) {
        // WIDTH + HEIGHT
        Column(
            modifier = Modifier.fillMaxHeight(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Box(
                modifier = Modifier
                    .widthIn(max = 60.dp)
                    .weight(1f)
                    .clip(shape = RoundedCornerShape(Dimen.roundCorner50)),
                contentAlignment = Alignment.BottomCenter
            ) {
                // Fills the whole track, because there is no value to show yet.
                shimmer.Item(
                    Modifier
                        .fillMaxSize(),
                    color
                )
            }
            // SHIMMER ICON OR TEXT
            shimmer.Item(
                Modifier.padding(top = Dimen.padding1).size(size = Dimen.smallIconSize),
                color,
                Dimen.roundCorner5
            )
        }
    }

    /**
     * Shows an image, a title in accent colour and a body. Below them comes either the remind-me
     * button or a spacer.
     */
    @Composable
    internal fun MessageContainer(
        modifier: Modifier = Modifier,
        messageTitle: TextRes,
        messageBody: TextRes,
        showRemindMeButton: Boolean,
        onRemindMeButtonClick: () -> Unit,
    ) {
        Column(
            modifier = modifier,
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(Dimen.padding1),
        ) {
            // A null content description keeps this image out of accessibility announcements.
            Image(
                painter = ImageRes.IcoMonsterHands.imageResource(),
                contentDescription = null,
                modifier = Modifier.height(148.dp),
            )
            TextPrimary(
                text = messageTitle,
                font = Font.Semi18,
                textAlign = TextAlign.Center,
                color = Phase6Theme.colors.accent,
            )
            TextPrimary(
                text = messageBody,
                font = Font.Regular14,
                textAlign = TextAlign.Center,
            )
            if (showRemindMeButton) {
                RemindMeButtonContainer(onClick = onRemindMeButtonClick)
            } else {
                // Reserves the button's height so the message does not jump when the button hides.
                // It does not include the extra top padding that RemindMeButtonContainer adds.
                Spacer(modifier = Modifier.height(Dimen.dialogButtonHeight))
            }
        }
    }

    @Composable
    private fun RemindMeButtonContainer(
        onClick: () -> Unit
    ) {
        Box(
            modifier = Modifier
                .padding(top = Dimen.padding4)
                .fillMaxWidth(),
            contentAlignment = Alignment.Center
        ) {
            // isLoading is fixed at false, so the button never shows a loading state here.
            ButtonThird(
                text = TextRes.ReportsPhasesBtnPleaseRemindMe,
                leadingIconRes = ImageRes.IcoNotification,
                onClick = onClick,
                buttonTextFont = Phase6Theme.typography.regular16,
                height = Dimen.dialogButtonHeight,
                isLoading = false
            )
        }
    }

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Write order must match the read order in createFromParcel: subjectId, then subjectOwnerId,
     * then userId.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.subjectId)
        dest.writeString(this.subjectOwnerId)
        dest.writeString(this.userId)
    }

    class Creator : Parcelable.Creator<ReportsPhasesNode> {
        override fun createFromParcel(parcel: Parcel): ReportsPhasesNode {
            // Reads the strings back in write order. The !! throws NullPointerException if a null
            // is stored at any of those positions.
            return ReportsPhasesNode(parcel.readString()!!, parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<ReportsPhasesNode?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ReportsPhasesNode> = Creator()
    }
}
