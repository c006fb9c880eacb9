/*
 * Shows a per-day forecast of cards due, with a daily cards limit slider above the list. Content
 * gets a ReportsForecastViewModel through Koin, reads its view state, starts one data load, and
 * turns retry, pull-to-refresh and slider moves into view-model intents. ContentView shows either
 * a no-connection placeholder or a tab container, with the slider in its tab area and DaysList in
 * its list area. While loading, DaysList shows a header and shimmer rows. Otherwise it shows a
 * swipe-to-refresh list that DaysListContent builds from the node's ListItem.
 */
package de.obviza.ui.node.reports

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import de.obviza.shared.domain.model.reports.activity.DailyCardLimitInfoModel
import de.obviza.shared.domain.model.reports.forecast.ReportsForecastDayPredictionModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import de.obviza.shared.presentation.viewmodel.reports.forecast.ReportsForecastViewContract
import de.obviza.shared.presentation.viewmodel.reports.forecast.ReportsForecastViewModel
import de.obviza.ui.composable.Font
import de.obviza.ui.composable.NoInternetConnectionPlaceHolder
import de.obviza.ui.composable.OnDisappear
import de.obviza.ui.composable.SwipeRefreshPrimary
import de.obviza.ui.composable.TextPrimary
import de.obviza.ui.composable.getViewState
import de.obviza.ui.composable.reports.ReportsTabContainer
import de.obviza.ui.composable.reports.ReportExplanationInfoView
import de.obviza.ui.composable.reports.ReportsFooterCardsDailyLimitSlider
import de.obviza.ui.theme.Dimen
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import de.obviza.ui.composable.shimmer.Shimmer
import de.obviza.ui.composable.shimmer.ShimmerContainer
import de.obviza.ui.extension.Item
import de.obviza.ui.node.Node
import de.obviza.ui.theme.Phase6Theme
import kotlinx.parcelize.Parcelize
import org.koin.compose.currentKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.viewmodel.resolveViewModel

@Parcelize
class ReportsForecastNode(
    internal val subjectId: String,
    internal val subjectOwnerId: String,
    internal val userId: String,
    private val hasPremiumAccount: Boolean,
    internal val infoImage: ImageRes?,
    internal val infoTitle: TextRes?,
    internal val infoMessage: TextRes?
) : Node() {

    @OptIn(KoinInternalApi::class)
    @Composable
    override fun Content() {
        // checkNotNull throws IllegalStateException with this message when nothing provides
        // LocalViewModelStoreOwner, so this node must be composed under a ViewModelStoreOwner.
        val viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        }
        // Koin resolves the view model inside the owner's ViewModelStore with no key or qualifier,
        // so recompositions get the instance already held in that store instead of creating a new
        // one.
        val viewModel: ReportsForecastViewModel = resolveViewModel(
            vmClass = ReportsForecastViewModel::class,
            viewModelStore = viewModelStoreOwner.viewModelStore,
            key = null,
            extras = CreationExtras.Empty,
            qualifier = null,
            scope = currentKoinScope(),
            parameters = null
        )
        val viewState = viewModel.getViewState()
        OnDisappear { viewModel.onCleared() }
        // Keyed on Unit, this effect runs the load once each time Content enters composition, not
        // on every recomposition.
        LaunchedEffect(Unit) { loadAllData(viewModel) }
        // Inside with(viewState), loading, refreshing, noConnection and data come from the state.
        // hasPremiumAccount is qualified with this@ReportsForecastNode so the node's constructor
        // value is the one passed.
        with(viewState) {
            ContentView(
                loading = loading,
                refreshing = refreshing,
                hasPremiumAccount = this@ReportsForecastNode.hasPremiumAccount,
                noConnection = noConnection,
                items = data,
                dailyCardsLimitInfo = dailyCardsLimitInfoUi,
                onRetry = {
                    viewModel.obtainIntent(ReportsForecastViewContract.Intent.RetryLoadListData)
                },
                onRefresh = {
                    viewModel.obtainIntent(ReportsForecastViewContract.Intent.RefreshListData)
                },
                onDailyCardsLimitChange = { dailyCardsLimit ->
                    viewModel.obtainIntent(ReportsForecastViewContract.Intent.UpdateDailyCardsLimit(dailyCardsLimit))
                }
            )
        }
    }

    @Composable
    private fun ContentView(
        loading: Boolean,
        refreshing: Boolean,
        hasPremiumAccount: Boolean,
        noConnection: Boolean,
        items: List<ReportsForecastDayPredictionModel>,
        dailyCardsLimitInfo: DailyCardLimitInfoModel?,
        onRetry: () -> Unit,
        onRefresh: () -> Unit,
        onDailyCardsLimitChange: (Float) -> Unit
    ) {
        // A lost connection takes priority over loading: the placeholder replaces the whole tab,
        // and its retry sends RetryLoadListData.
        if (noConnection) {
            NoInternetConnectionPlaceHolder(onRetryClick = onRetry)
        } else {
            // The container calls listView with padding values, and DaysList applies them. In the
            // loading case they become Column padding; otherwise they become the LazyColumn's
            // content padding.
            ReportsTabContainer(
                tabView = {
                    ReportsForecastTabLayout(
                        loading = loading,
                        dailyCardsLimitInfo = dailyCardsLimitInfo,
                        onDailyCardsLimitUpdated = onDailyCardsLimitChange
                    )
                },
                listView = { paddingValues ->
                    DaysList(
                        paddings = paddingValues,
                        items = items,
                        loading = loading,
                        refreshing = refreshing,
                        onRefresh = onRefresh
                    )
                }
            )
        }
    }

    @Composable
    private fun ShimmerView(modifier: Modifier = Modifier) {
        // ShimmerCell uses the same 60dp minimum width as Cell, so the placeholder blocks line up
        // with the real weekday and due columns.
        @Composable
        fun RowScope.ShimmerCell(
            modifier: Modifier = Modifier,
            shimmer: Shimmer,
            width: Dp,
            alignment: Alignment
        ) {
            Box(
                modifier = modifier.widthIn(min = 60.dp),
                contentAlignment = alignment
            ) {
                shimmer.Item(
                    modifier = Modifier.size(width = width, height = 20.dp),
                    cornerRadius = Dimen.roundCorner5
                )
            }
        }

        // Draws seven placeholder rows, each 50dp high to match ListItem rows. The index arguments
        // of the lambda are not needed and are ignored.
        ShimmerContainer(modifier.fillMaxSize(), 50.dp, itemCount = 7) { shimmer, _, _ ->
            Row(
                modifier = Modifier
                    .height(50.dp)
                    .fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                ShimmerCell(shimmer = shimmer, width = 100.dp, alignment = Alignment.CenterStart)
                // The weighted spacer takes all free width and pushes the second placeholder to
                // the row's end, the same layout ListItem uses.
                Spacer(modifier = Modifier.weight(1f))
                ShimmerCell(shimmer = shimmer, width = 40.dp, alignment = Alignment.Center)
            }
        }
    }

    /**
     * The default weight of -1 leaves the cell sized by its text with a 60dp minimum width.
     * ListItem never passes a weight, so both of its cells take this path.
     */
    @Composable
    private fun RowScope.Cell(
        modifier: Modifier = Modifier,
        res: TextRes,
        weight: Float = -1f,
        font: Font,
        color: Color,
        textAlign: TextAlign
    ) {
        TextPrimary(
            modifier = modifier
                .widthIn(min = 60.dp)
                // A negative weight leaves the cell unweighted
                .then(if (weight >= 0) Modifier.weight(weight) else Modifier),
            res = res,
            font = font,
            color = color,
            textAlign = textAlign
        )
    }

    @Composable
    internal fun ListItem(
        modifier: Modifier = Modifier,
        headerText: TextRes,
        dueText: TextRes,
        textFont: Font
    ) {
        // The Column uses a fresh Modifier, so the caller's modifier reaches only the Row and the
        // divider always spans the full width.
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = modifier
                    .height(50.dp)
                    .fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                Cell(
                    res = headerText,
                    font = textFont,
                    color = Phase6Theme.colors.primary,
                    textAlign = TextAlign.Start
                )
                // The spacer absorbs the remaining width, so the day text stays at the start and
                // the due count sits at the end of the row.
                Spacer(modifier = Modifier.weight(1f))
                Cell(
                    res = dueText,
                    font = textFont,
                    color = Phase6Theme.colors.primary,
                    textAlign = TextAlign.Center
                )
            }
            // A divider in the theme's background color follows every row, including the header
            // row.
            Divider(
                modifier = Modifier.fillMaxWidth(),
                color = Phase6Theme.colors.background,
                thickness = Dimen.dividerThickness
            )
        }
    }

    /**
     * Fixes the header font to Semi16 for the loading view. DaysListContent builds the same header
     * by calling ListItem directly with the same texts and font.
     */
    @Composable
    private fun HeaderListItem(
        modifier: Modifier = Modifier,
        headerText: TextRes,
        dueText: TextRes
    ) = ListItem(
        modifier = modifier,
        headerText = headerText,
        dueText = dueText,
        textFont = Font.Semi16
    )

    @Composable
    internal fun DaysList(
        modifier: Modifier = Modifier,
        paddings: PaddingValues,
        items: List<ReportsForecastDayPredictionModel>,
        loading: Boolean,
        refreshing: Boolean,
        onRefresh: () -> Unit
    ) {
        // While loading, the header stays visible above seven shimmer rows, there is no swipe
        // refresh, and the refreshing flag is not used.
        if (loading) {
            Column(
                modifier = modifier.padding(paddings)
            ) {
                HeaderListItem(
                    headerText = TextRes.ReportsForecastItemHeaderWeekday,
                    dueText = TextRes.ReportsForecastItemHeaderDue
                )
                ShimmerView()
            }
        } else {
            // Once loaded, refreshing drives the pull-to-refresh indicator, and a pull sends
            // RefreshListData through onRefresh.
            SwipeRefreshPrimary(
                isRefreshing = refreshing,
                modifier = modifier.fillMaxSize(),
                onRefresh = onRefresh,
                content = {
                    DaysListContent(
                        paddings = paddings,
                        items = items,
                        node = this,
                        modifier = modifier
                    )
                }
            )
        }
    }
}

/** The daily cards limit slider under the tab's explanation, once the limit is loaded. */
@Composable
internal fun ReportsForecastNode.ReportsForecastTabLayout(
    loading: Boolean,
    dailyCardsLimitInfo: DailyCardLimitInfoModel?,
    onDailyCardsLimitUpdated: (Float) -> Unit
) {
    // The slider is hidden while loading or while no limit info exists. The explanation view is
    // the slider's content, so it is hidden in those cases too.
    if (!loading && dailyCardsLimitInfo != null) {
        ReportsFooterCardsDailyLimitSlider(
            cardsLimitInfoUi = dailyCardsLimitInfo,
            content = {
                ReportExplanationInfoView(
                    modifier = Modifier.padding(bottom = Dimen.padding6),
                    imageRes = infoImage,
                    headlineText = infoTitle,
                    descriptionText = infoMessage
                )
            },
            onValueChanged = onDailyCardsLimitUpdated
        )
    }
}

/** The column titles, then one row per day with the cards due that day. */
@Composable
internal fun DaysListContent(
    paddings: PaddingValues,
    items: List<ReportsForecastDayPredictionModel>,
    node: ReportsForecastNode,
    modifier: Modifier = Modifier
) {
    // The padding from ReportsTabContainer is applied as content padding, so it scrolls with the
    // rows rather than shrinking the viewport.
    LazyColumn(modifier = modifier, contentPadding = paddings) {
        // The column titles are the first lazy item, so they scroll away with the rows instead of
        // staying pinned.
        item {
            node.ListItem(
                headerText = TextRes.ReportsForecastItemHeaderWeekday,
                dueText = TextRes.ReportsForecastItemHeaderDue,
                textFont = Font.Semi16
            )
        }
        // Each prediction model becomes one Regular16 row with its dayName and recommendedDueCards
        // texts. An empty list leaves only the header row.
        items(items) { node.ListItem(headerText = it.dayName, dueText = it.recommendedDueCards, textFont = Font.Regular16) }
    }
}
