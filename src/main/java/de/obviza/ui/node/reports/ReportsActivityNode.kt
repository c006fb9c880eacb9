/*
 * Renders a report screen listing per-day learning activity as a three-column table (date, due,
 * learned) whose rows expand to show details. Content gets a ReportsActivityViewModel from Koin,
 * reads its view state and passes it down. Every user action goes back to the view model as an
 * Intent, and the view model owns all state, including which day is selected. ContentView picks
 * either a no-connection placeholder or a tab container holding DaysList. DaysList shows a shimmer
 * placeholder while loading, otherwise a swipe-refreshable list. Header, day and detail rows all
 * share TableRow so their columns line up.
 */
package de.obviza.ui.node.reports

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner

import de.obviza.shared.domain.model.reports.activity.DailyCardLimitInfoModel
import de.obviza.shared.domain.model.reports.activity.ReportsActivityDayInfoModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import de.obviza.shared.presentation.viewmodel.reports.activity.ReportsActivityViewContract
import de.obviza.shared.presentation.viewmodel.reports.activity.ReportsActivityViewModel
import de.obviza.ui.composable.Font
import de.obviza.ui.composable.NoInternetConnectionPlaceHolder
import de.obviza.ui.composable.OnDisappear
import de.obviza.ui.composable.SwipeRefreshPrimary
import de.obviza.ui.composable.TextPrimary
import de.obviza.ui.composable.TransparentButton
import de.obviza.ui.composable.extension.end
import de.obviza.ui.composable.extension.start
import de.obviza.ui.composable.getViewState
import de.obviza.ui.composable.reports.ReportsTabContainer
import de.obviza.ui.composable.shimmer.Shimmer
import de.obviza.ui.composable.shimmer.ShimmerContainer
import de.obviza.ui.extension.Item
import de.obviza.ui.node.Node
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme

import kotlinx.parcelize.Parcelize

import org.koin.compose.currentKoinScope
import org.koin.viewmodel.resolveViewModel

@Parcelize
class ReportsActivityNode(
    val subjectId: String,
    val subjectOwnerId: String,
    val userId: String,
    private val hasPremiumAccount: Boolean,
    val infoImage: ImageRes?,
    private val infoTitle: TextRes?,
    private val infoMessage: TextRes?
) : Node() {

    @Composable
    override fun Content() {
        // Throws IllegalStateException with this message when the composition provides no
        // ViewModelStoreOwner, so the node must be composed under one.
        val viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        }
        // Resolves the view model through the current Koin scope and stores it in the owner's
        // ViewModelStore, so recompositions under the same owner reuse the same instance instead
        // of creating a new one.
        val viewModel = resolveViewModel(
            vmClass = ReportsActivityViewModel::class,
            viewModelStore = viewModelStoreOwner.viewModelStore,
            extras = CreationExtras.Empty,
            scope = currentKoinScope()
        )
        // Inside run the view state is the receiver, so loading, refreshing, data and the other
        // bare names come from it; the this@ReportsActivityNode labels below make sure the node's
        // own constructor values are passed instead.
        getViewState(viewModel).run {
            // Calls onCleared directly when the content leaves the screen, so the view model's
            // cleanup runs then rather than only when its store is cleared.
            OnDisappear(action = { viewModel.onCleared() })
            // Keyed on Unit, this effect runs once each time the content enters composition, not
            // on every recomposition, so data loads again only after the node leaves and comes
            // back.
            LaunchedEffect(Unit) { loadAllDataOnAppear(viewModel) }
            // The lambdas below only wrap each action in an Intent; the resulting state returns
            // through getViewState and triggers recomposition.
            ContentView(
                loading = loading,
                hasPremiumAccount = this@ReportsActivityNode.hasPremiumAccount,
                refreshing = refreshing,
                noConnection = noConnection,
                selectedIndex = selectedIndex,
                infoTitle = this@ReportsActivityNode.infoTitle,
                infoMessage = this@ReportsActivityNode.infoMessage,
                data = data,
                dailyCardsLimitInfo = dailyCardsLimitInfoUi,
                onDayClick = { index: Int ->
                    viewModel.obtainIntent(ReportsActivityViewContract.Intent.ClickDayItem(index))
                },
                onRetry = {
                    viewModel.obtainIntent(ReportsActivityViewContract.Intent.RetryLoadListData)
                },
                onRefresh = {
                    viewModel.obtainIntent(ReportsActivityViewContract.Intent.RefreshListData)
                },
                onDailyCardsLimitChange = { value ->
                    viewModel.obtainIntent(ReportsActivityViewContract.Intent.UpdateDailyCardsLimit(value))
                }
            )
        }
    }

    @Composable
    private fun ContentView(
        loading: Boolean,
        hasPremiumAccount: Boolean,
        refreshing: Boolean,
        noConnection: Boolean,
        selectedIndex: Int,
        infoTitle: TextRes?,
        infoMessage: TextRes?,
        data: List<ReportsActivityDayInfoModel>,
        dailyCardsLimitInfo: DailyCardLimitInfoModel?,
        onDayClick: (index: Int) -> Unit,
        onRetry: () -> Unit,
        onRefresh: () -> Unit,
        onDailyCardsLimitChange: (Float) -> Unit
    ) {
        // noConnection is checked before anything else, so the placeholder replaces the whole
        // table even while loading or refreshing.
        if (!noConnection) {
            // The container supplies the PaddingValues passed to listContent; DaysList decides how
            // to split them between the list and its rows.
            ReportsTabContainer(
                header = {
                    Column(modifier = Modifier.fillMaxWidth()) {
                        TextPrimary(textRes = infoTitle, font = Font.Semi16)
                        TextPrimary(textRes = infoMessage, font = Font.Regular14)
                    }
                },
                listContent = { paddingValues ->
                    DaysList(
                        modifier = Modifier.fillMaxSize(),
                        data = data,
                        selectedIndex = selectedIndex,
                        showShimmer = loading,
                        refreshing = refreshing,
                        values = paddingValues,
                        onDayClick = onDayClick,
                        onRefresh = onRefresh
                    )
                }
            )
        } else {
            // Retry sends RetryLoadListData, and the screen stays here until the view model clears
            // noConnection.
            NoInternetConnectionPlaceHolder(onClick = onRetry)
        }
    }

    @Composable
    private fun ShimmerView(modifier: Modifier = Modifier) {
        // Mirrors the Cell inside TableRow (64.dp minimum width, the same weight rule and the same
        // alignments) so placeholder blocks sit under the real header columns.
        @Composable
        fun RowScope.ShimmerCell(
            modifier: Modifier = Modifier,
            shimmer: Shimmer,
            weight: Float = -1f,
            cellWidth: Dp,
            alignment: Alignment
        ) {
            // A negative weight means no weight, so the cell keeps its own width of at least
            // 64.dp; a weight of zero or more is applied and the cell takes a share of the
            // leftover row width.
            val finalModifier = modifier
                .widthIn(min = 64.dp)
                .let {
                    if (weight >= 0) {
                        it.weight(weight)
                    } else {
                        it
                    }
                }
            Box(modifier = finalModifier, contentAlignment = alignment) {
                Item(
                    shimmer,
                    Modifier.size(cellWidth, 20.dp),
                    cornerRadius = Dimen.roundCorner5
                )
            }
        }

        // Each placeholder row has three blocks matching the date, due and learned columns, with
        // the same spacing as TableRow.
        ShimmerContainer(modifier.fillMaxSize(), 50.dp) { shimmer, _, _ ->
            Row(
                horizontalArrangement = Arrangement.spacedBy(Dimen.padding2),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Only the first block is weighted, so like the date column it takes whatever
                // width the two fixed cells leave.
                ShimmerCell(shimmer = shimmer, weight = 1f, cellWidth = 64.dp, alignment = Alignment.CenterStart)
                ShimmerCell(shimmer = shimmer, cellWidth = 64.dp, alignment = Alignment.Center)
                ShimmerCell(shimmer = shimmer, cellWidth = 64.dp, alignment = Alignment.Center)
            }
        }
    }

    @Composable
    internal fun DaysList(
        modifier: Modifier,
        data: List<ReportsActivityDayInfoModel>,
        selectedIndex: Int,
        showShimmer: Boolean,
        refreshing: Boolean,
        values: PaddingValues,
        onDayClick: (index: Int) -> Unit,
        onRefresh: () -> Unit,
    ) {
        // Start and end padding are handed to each row, while top and bottom become the
        // LazyColumn's content padding, so the list's first and last items are inset vertically
        // and each row insets its own content horizontally.
        val listContentPadding = PaddingValues(start = values.start, end = values.end)

        // While loading there is no swipe-to-refresh and no scrolling list: a fixed header stays
        // above the shimmer, and the full padding is applied to the column.
        if (showShimmer) {
            Column(modifier = modifier.padding(values)) {
                HeaderItem(
                    res = TextRes.ReportsActivityItemHeaderDate,
                    res2 = TextRes.ReportsActivityItemHeaderDue,
                    res3 = TextRes.ReportsActivityItemHeaderLearned,
                    font = Font.Semi16
                )
                ShimmerView()
            }
        } else {
            // The refreshing flag only drives the pull indicator; the rows keep showing the
            // current data until the view model replaces it.
            SwipeRefreshPrimary(
                modifier = modifier,
                refreshing = refreshing,
                onRefresh = onRefresh,
                content = {
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(
                            top = values.calculateTopPadding(),
                            bottom = values.calculateBottomPadding()
                        )
                    ) {
                        // The header is the first lazy item, so it scrolls away with the rows
                        // instead of staying fixed.
                        item {
                            HeaderItem(
                                modifier = Modifier.padding(listContentPadding),
                                res = TextRes.ReportsActivityItemHeaderDate,
                                res2 = TextRes.ReportsActivityItemHeaderDue,
                                res3 = TextRes.ReportsActivityItemHeaderLearned,
                                font = Font.Semi16
                            )
                        }
                        // itemsIndexed numbers only the data, not the header item; with three days
                        // the lazy list holds four items, and a tap on the last day sends index 2,
                        // matching selectedIndex.
                        itemsIndexed(data) { index, item ->
                            ListItem(
                                values = listContentPadding,
                                index = index,
                                selectedIndex = selectedIndex,
                                data = item,
                                font = Font.Regular14,
                                onClickDay = onDayClick
                            )
                        }
                    }
                }
            )
        }
    }

    /**
     * Lays out one table line: three text cells and a fixed icon slot. Despite its name, center
     * does not change alignment; it only decides whether the cells are single-line with ellipsis
     * (false) or may wrap (true).
     */
    @Composable
    fun TableRow(
        modifier: Modifier = Modifier,

        res: TextRes,
        res2: TextRes,
        res3: TextRes,

        font: Font,
        center: Boolean = false,

        icon: @Composable () -> Unit = {},
    ) {
        @Composable
        fun RowScope.Cell(
            modifier: Modifier = Modifier,
            res: TextRes,
            weight: Float = -1f,
            font: Font,
            color: Color,
            alignment: Alignment,
            dotDot: Boolean = false
        ) {
            // Same width rule as ShimmerCell: at least 64.dp, and weighted only when weight is
            // zero or more.
            val finalModifier = modifier
                .widthIn(min = 64.dp)
                .let {
                    if (weight >= 0) {
                        it.weight(weight)
                    } else {
                        it
                    }
                }
            Box(modifier = finalModifier, contentAlignment = alignment) {
                // singleLine follows dotDot, so with center false long text is cut to one line and
                // ends in an ellipsis.
                TextPrimary(
                    textRes = res,
                    font = font,
                    color = color,
                    singleLine = dotDot,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }

        Row(
            modifier,
            horizontalArrangement = Arrangement.spacedBy(Dimen.padding2),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Only the first column is weighted, so it absorbs spare width; the second column uses
            // the accent color and the outer two use primary.
            Cell(
                res = res,
                weight = 1f,
                font = font,
                color = Phase6Theme.colors.primary,
                alignment = Alignment.CenterStart,
                dotDot = !center
            )
            Cell(
                res = res2,
                font = font,
                color = Phase6Theme.colors.accent,
                alignment = Alignment.Center,
                dotDot = !center
            )
            Cell(
                res = res3,
                font = font,
                color = Phase6Theme.colors.primary,
                alignment = Alignment.Center,
                dotDot = !center
            )
            // The icon slot keeps its size even when icon draws nothing, so header and detail rows
            // (no icon) keep the same column positions as day rows (arrow).
            Box(
                modifier = Modifier.size(Dimen.defaultIconSize),
                contentAlignment = Alignment.TopStart
            ) {
                icon()
            }
        }
    }

    @Composable
    fun HeaderItem(
        modifier: Modifier = Modifier,

        res: TextRes,
        res2: TextRes,
        res3: TextRes,

        font: Font
    ) {
        // The header is a 50.dp TableRow followed by a full-width divider in the background color.
        Column(
            modifier = modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            TableRow(
                modifier = Modifier.height(50.dp),
                res = res,
                res2 = res2,
                res3 = res3,
                font = font
            )
            Divider(
                modifier = Modifier.fillMaxWidth(),
                color = Phase6Theme.colors.background,
                thickness = Dimen.dividerThickness
            )
        }
    }

    @Composable
    fun ItemDetailInfo(modifier: Modifier, model: ReportsActivityDayInfoModel, font: Font = Font.Regular14) {
        // Four label/value rows taken from the model, padded more below than above to separate
        // them from the next divider.
        Column(
            modifier = modifier
                .padding(top = Dimen.padding2, bottom = Dimen.padding4)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            ItemDetailRow(
                res = TextRes.ReportsActivityItemDetailLearnedRegularText,
                res2 = model.learnedRegularly,
                font = font
            )
            ItemDetailRow(
                res = TextRes.ReportsActivityItemDetailLearnedForATestText,
                res2 = model.learnedForTest,
                font = font
            )
            ItemDetailRow(
                res = TextRes.ReportsActivityItemDetailNewCardsText,
                res2 = model.newCards,
                font = font
            )
            ItemDetailRow(
                res = TextRes.ReportsActivityItemDetailLearningTimeText,
                res2 = model.learningDuration,
                font = font
            )
        }
    }

    @Composable
    fun ItemDetailRow(res: TextRes, res2: TextRes, font: Font) {
        // The label goes in the first column, the middle column gets TextRes.empty, and the value
        // goes in the third, so values line up under the learned header. center = true lets long
        // labels wrap.
        TableRow(
            res = res,
            res2 = TextRes.empty,
            res3 = res2,
            font = font,
            center = true
        )
    }


    @Composable
    fun ListItem(
        values: PaddingValues,
        index: Int,
        selectedIndex: Int,
        data: ReportsActivityDayInfoModel,
        font: Font,
        onClickDay: (index: Int) -> Unit,
    ) {
        // The key is selectedIndex, so the state is rebuilt as index == selectedIndex each time
        // the selection changes and is never written here. With selectedIndex 2, only row 2 is
        // expanded; when it changes to 4, row 2 collapses and row 4 expands.
        val expanded = remember(selectedIndex) { mutableStateOf(index == selectedIndex) }
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The whole summary row is the click target; a click only reports this row's index,
            // and expansion follows from the selectedIndex that comes back.
            TransparentButton(
                Modifier,
                0.dp,
                values = values,
                onClick = {
                    onClickDay.invoke(index)
                },
                content = {
                    TableRow(
                        modifier = Modifier.height(50.dp),
                        res = data.date,
                        res2 = data.dueCards,
                        res3 = data.learned,
                        font = font,
                        icon = {
                            Icon(
                                imageVector = if (expanded.value) {
                                    // Up arrow while the details are open, down arrow while
                                    // closed.
                                    Icons.Filled.KeyboardArrowUp
                                } else {
                                    Icons.Filled.KeyboardArrowDown
                                },
                                contentDescription = null
                            )
                        }
                    )
                }
            )
            // Animates the details in and out each time expanded flips after a selection change;
            // the detail rows get the same horizontal padding as the summary row.
            AnimatedVisibility(
                visible = expanded.value,
                content = {
                    ItemDetailInfo(modifier = Modifier.padding(values), model = data)
                }
            )
            // Padded with the same values, so the divider covers the content width and not the
            // padded edges.
            Divider(
                modifier = Modifier
                    .padding(values)
                    .fillMaxWidth(),
                color = Phase6Theme.colors.background,
                thickness = Dimen.dividerThickness
            )
        }
    }
}
