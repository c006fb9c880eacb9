/*
 * Renders the difficult cards report tab for one subject and user, and lets the node be saved and
 * rebuilt through Android's Parcel mechanism. Content resolves a ReportsDifficultCardsViewModel
 * from Koin and starts the initial load. It feeds the view state's loading, refreshing,
 * noConnection and data values into ContentView, whose retry and refresh callbacks send intents
 * back to the view model. Below that, the list shows a shimmer under a header, an empty
 * placeholder or a swipe-to-refresh list, and each row is laid out for phone or tablet from
 * LocalScreenInfo. writeToParcel and CREATOR must handle the seven constructor values in the same
 * order.
 */
package de.obviza.ui.node.reports

import androidx.compose.foundation.layout.size
import de.obviza.ui.composable.shimmer.Shimmer
import androidx.compose.foundation.layout.ColumnScope
import android.os.Parcel
import android.os.Parcelable
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import de.obviza.shared.domain.model.common.ScreenInfo
import de.obviza.shared.domain.model.reports.difficult_cards.ReportsDifficultCardModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import de.obviza.shared.presentation.viewmodel.reports.difficult_cards.ReportsDifficultCardsViewContract
import de.obviza.shared.presentation.viewmodel.reports.difficult_cards.ReportsDifficultCardsViewModel
import de.obviza.ui.composable.Font
import de.obviza.ui.composable.NoInternetConnectionPlaceHolder
import de.obviza.ui.composable.NotFoundPlaceholder
import de.obviza.ui.composable.OnDisappear
import de.obviza.ui.composable.SwipeRefreshPrimary
import de.obviza.ui.composable.TextPrimary
import de.obviza.ui.composable.getViewState
import de.obviza.ui.composable.reports.ReportExplanationInfoView
import de.obviza.ui.composable.reports.ReportsTabContainer
import de.obviza.ui.composable.shimmer.ShimmerContainer
import de.obviza.ui.node.Node
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.LocalScreenInfo
import de.obviza.ui.theme.Phase6Theme
import kotlin.jvm.JvmField
import org.koin.compose.currentKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.viewmodel.resolveViewModel

/**
 * The three ids are internal, so module-level functions that receive this node, such as
 * loadAllDataOnAppear and the extracted tab and list content functions, can read them. The premium
 * flag and the three nullable info resources stay private and are used only by ContentView, the
 * tablet header and parceling.
 */
@Suppress("CyclomaticComplexMethod")
class ReportsDifficultCardsNode(
    internal val subjectId: String,
    internal val subjectOwnerId: String,
    internal val userId: String,
    private val hasPremiumAccount: Boolean,
    private val infoImage: ImageRes?,
    private val infoTitle: TextRes?,
    private val infoMessage: TextRes?,
) : Node() {

    /**
     * The opt-in covers the Koin scope and view model resolution calls below, which Koin marks as
     * internal API.
     */
    @OptIn(KoinInternalApi::class)
    @Composable
    override fun Content() {
        // Fails fast with IllegalStateException and this message when composed without a
        // ViewModelStoreOwner, because the view model store is needed to resolve the view model.
        val viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        }
        // Resolved from the current Koin scope without qualifier, key or parameters
        val viewModel: ReportsDifficultCardsViewModel = resolveViewModel(
            ReportsDifficultCardsViewModel::class,
            viewModelStoreOwner.viewModelStore,
            null,
            CreationExtras.Empty,
            null,
            currentKoinScope(),
            null,
        )
        val viewState = viewModel.getViewState()

        // Works with the LaunchedEffect below: when this content leaves composition the view
        // model's onCleared runs, and when it appears again the effect starts another load.
        OnDisappear {
            viewModel.onCleared()
        }
        // Keyed on Unit, so the load starts once each time Content enters composition and is not
        // restarted by recompositions from view state changes. The coroutine is cancelled when
        // Content leaves.
        LaunchedEffect(Unit) {
            loadAllDataOnAppear(viewModel, this@ReportsDifficultCardsNode)
        }

        // hasPremiumAccount comes from the constructor and the other values come from the current
        // view state. Both callbacks only post intents, so the view model decides how a retry
        // differs from a refresh.
        ContentView(
            loading = viewState.loading,
            refreshing = viewState.refreshing,
            hasPremiumAccount = hasPremiumAccount,
            noConnection = viewState.noConnection,
            data = viewState.data,
            onRetry = {
                viewModel.obtainIntent(ReportsDifficultCardsViewContract.Intent.RetryLoadListData)
            },
            onRefresh = {
                viewModel.obtainIntent(ReportsDifficultCardsViewContract.Intent.RefreshListData)
            },
        )
    }

    @Composable
    private fun ContentView(
        loading: Boolean,
        refreshing: Boolean,
        hasPremiumAccount: Boolean,
        noConnection: Boolean,
        data: List<ReportsDifficultCardModel>,
        onRetry: () -> Unit,
        onRefresh: () -> Unit,
    ) {
        // A lost connection takes precedence over loading and data. The whole tab is replaced by
        // the retry placeholder, and any data in the view state is not shown while noConnection is
        // true.
        if (noConnection) {
            NoInternetConnectionPlaceHolder(
                onRetryClick = onRetry,
            )
        } else {
            // The explanation header is added only when the device type is Tablet. On any other
            // type, tabletHeaderContent emits nothing and only the tab content is drawn.
            ReportsTabContainer(
                tabletHeaderContent = {
                    if (LocalScreenInfo.current.deviceType == ScreenInfo.Type.Tablet) {
                        ReportExplanationInfoView(
                            modifier = Modifier.padding(bottom = Dimen.padding6),
                            infoImage = infoImage,
                            infoTitle = infoTitle,
                            infoMessage = infoMessage,
                        )
                    }
                },
                tabContent = { paddingValues ->
                    ReportsDifficultCardsNodeContentView2(
                        hasPremiumAccount, this@ReportsDifficultCardsNode, data, loading, refreshing, onRefresh
                    )(paddingValues)
                }
            )
        }
    }

    /**
     * Loading placeholder with seven shimmer rows and 50.dp horizontal padding. Each row comes
     * from shimmerContent for the current screen info, so its layout follows the device type.
     */
    @Composable
    private fun ShimmerView(
        modifier: Modifier = Modifier,
    ) {
        val screenInfo = LocalScreenInfo.current
        ShimmerContainer(
            modifier = modifier.fillMaxSize(),
            horizontalPadding = 50.dp,
            itemCount = 7,
            content = screenInfo.shimmerContent()
        )
    }

    /**
     * Chooses one of three states in order. Loading wins over data, so even a non-empty list is
     * hidden while isLoading is true. Next, an empty list shows the not-found placeholder;
     * otherwise the swipe-refresh list is shown. Only the last branch uses modifier, while the
     * first two apply only contentPadding. Example: isLoading false with an empty data list gives
     * the placeholder, whose button calls the same onRefresh as the pull gesture.
     */
    @Composable
    internal fun DifficultCardsList(
        modifier: Modifier = Modifier,
        data: List<ReportsDifficultCardModel>,
        isLoading: Boolean,
        isRefreshing: Boolean,
        contentPadding: PaddingValues,
        onRefresh: () -> Unit,
    ) {
        // The header stays above the shimmer, so the column titles are visible before any rows
        // arrive.
        if (isLoading) {
            Column(
                modifier = Modifier.padding(contentPadding),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                DifficultCardHeader()
                ShimmerView()
            }
        } else {
            if (data.isEmpty()) {
                Column(
                    modifier = Modifier.padding(contentPadding),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The empty state is not wrapped in SwipeRefreshPrimary, so this button with
                    // IcoSync2 is the only way to reload from here. For that reason both the top
                    // icon and the button are switched on.
                    NotFoundPlaceholder(
                        title = TextRes.ReportsDifficultCardsNotFoundHolderTitle,
                        message = TextRes.ReportsDifficultCardsNotFoundHolderSubtitle,
                        btnText = TextRes.ReportsDifficultCardsNotFoundHolderBtnRefresh,
                        btnIco = ImageRes.IcoSync2,
                        btnAction = onRefresh,
                        isNeedToShowTopIco = true,
                        showButton = true
                    )
                }
            } else {
                // isRefreshing drives the pull indicator separately from isLoading. As long as the
                // view model keeps isLoading false during a refresh, the current rows stay visible
                // instead of falling back to the shimmer.
                SwipeRefreshPrimary(
                    modifier = modifier.fillMaxSize(),
                    isRefreshing = isRefreshing,
                    onRefresh = onRefresh,
                    content = {
                        ReportsDifficultCardsNodeDifficultCardsListContent(
                            contentPadding, this@ReportsDifficultCardsNode, modifier, data
                        )()
                    }
                )
            }

        }
    }

    /**
     * Chooses the row layout from the device type: Phone gets PhoneTableRow and every other type
     * gets TabletTableRow. All three values arrive as TextRes, so the counter is already formatted
     * text by the time it gets here.
     */
    @Composable
    fun DifficultCardItem(
        modifier: Modifier = Modifier,
        question: TextRes,
        answer: TextRes,
        counter: TextRes,
    ) {
        if (LocalScreenInfo.current.deviceType == ScreenInfo.Type.Phone) {
            PhoneTableRow(
                modifier = modifier, question = question, answer = answer, counter = counter
            )
        } else {
            TabletTableRow(
                modifier = modifier, question = question, answer = answer, counter = counter
            )
        }
    }

    /**
     * Question and answer are stacked in a column weighted 2 against the counter's 1. After the
     * padding4 gap, the text column therefore takes two thirds of the remaining width and the
     * counter one third. The answer is end-aligned inside its column while the question starts at
     * the left, and both are cut to two lines with an ellipsis.
     */
    @Composable
    private fun PhoneTableRow(
        modifier: Modifier = Modifier,
        question: TextRes,
        answer: TextRes,
        counter: TextRes,
    ) {
        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = Dimen.padding3),
                horizontalArrangement = Arrangement.spacedBy(
                    space = Dimen.padding4,
                ),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column(
                    modifier = Modifier.weight(2f),
                    verticalArrangement = Arrangement.spacedBy(Dimen.padding1),
                    horizontalAlignment = Alignment.Start,
                ) {
                    TextPrimary(
                        textRes = question,
                        font = Font.Regular14,
                        color = Phase6Theme.colors.primary,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis
                    )
                    TextPrimary(
                        textRes = answer,
                        font = Font.Semi14,
                        color = Phase6Theme.colors.primary,
                        maxLines = 2,
                        textAlign = TextAlign.End,
                        overflow = TextOverflow.Ellipsis
                    )
                }
                TextPrimary(
                    textRes = counter,
                    font = Font.Regular14,
                    color = Phase6Theme.colors.primary,
                    maxLines = 1,
                    textAlign = TextAlign.End,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier
                        .padding(horizontal = Dimen.padding1)
                        .weight(1f),
                )
            }
            // A 2.dp strip in the theme background color separates each row from the next; the
            // tablet row and the header draw the same strip.
            Box(
                modifier = Modifier
                    .height(2.dp)
                    .fillMaxWidth()
                    .background(
                        color = Phase6Theme.colors.background
                    )
            )
        }
    }

    /**
     * Uses three columns weighted 1.5, 1 and 1. Out of a total weight of 3.5, the question gets
     * about 43 percent and the answer and counter about 29 percent each of the width left after
     * the two gaps. On tablets the header uses the same weights, so its titles line up with these
     * columns. Top alignment keeps a two-line question from pushing the one-line counter down.
     */
    @Composable
    private fun TabletTableRow(
        modifier: Modifier = Modifier,
        question: TextRes,
        answer: TextRes,
        counter: TextRes,
    ) {
        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = Dimen.padding3),
                horizontalArrangement = Arrangement.spacedBy(
                    space = Dimen.padding4,
                ),
                verticalAlignment = Alignment.Top
            ) {
                TextPrimary(
                    modifier = Modifier.weight(1.5f),
                    textRes = question,
                    font = Font.Regular14,
                    color = Phase6Theme.colors.primary,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis
                )
                TextPrimary(
                    modifier = Modifier.weight(1f),
                    textRes = answer,
                    font = Font.Semi14,
                    color = Phase6Theme.colors.primary,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis
                )
                TextPrimary(
                    textRes = counter,
                    font = Font.Regular14,
                    color = Phase6Theme.colors.primary,
                    maxLines = 1,
                    textAlign = TextAlign.End,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier
                        .weight(1f)
                        .padding(horizontal = Dimen.padding1),
                )
            }
            Box(
                modifier = Modifier
                    .height(2.dp)
                    .fillMaxWidth()
                    .background(
                        color = Phase6Theme.colors.background
                    )
            )
        }
    }

    /**
     * Supplies the column titles that DifficultCardsList shows above the shimmer while loading. On
     * phones, a combined question-and-answer title takes weight 2 and a spacer takes weight 1,
     * both before the counter's weight 1, so the counter title gets a quarter of the row. Other
     * device types get separate question and answer titles with the tablet row's 1.5 and 1
     * weights.
     */
    @Composable
    fun DifficultCardHeader(modifier: Modifier = Modifier) {
        val screenInfo = LocalScreenInfo.current
        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier
                    .padding(vertical = Dimen.padding3)
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(
                    space = Dimen.padding4,
                ),
                verticalAlignment = Alignment.Top
            ) {
                if (screenInfo.deviceType == ScreenInfo.Type.Phone) {
                    TextPrimary(
                        modifier = Modifier.weight(2f),
                        textRes = TextRes.ReportsDifficultCardsItemHeaderQa,
                        font = Font.Semi16,
                        color = Phase6Theme.colors.primary,
                        lineHeight = 22.sp,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis
                    )
                    Spacer(modifier = Modifier.weight(1f))
                } else {
                    TextPrimary(
                        modifier = Modifier.weight(1.5f),
                        textRes = TextRes.ReportsDifficultCardsItemHeaderQuestion,
                        font = Font.Semi16,
                        color = Phase6Theme.colors.primary,
                        lineHeight = 22.sp,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis
                    )
                    TextPrimary(
                        modifier = Modifier.weight(1f),
                        textRes = TextRes.ReportsDifficultCardsItemHeaderAnswer,
                        font = Font.Semi16,
                        color = Phase6Theme.colors.primary,
                        maxLines = 2,
                        lineHeight = 22.sp,
                        overflow = TextOverflow.Ellipsis
                    )
                }
                TextPrimary(
                    modifier = Modifier.weight(1f),
                    textRes = TextRes.ReportsDifficultCardsItemHeaderFailureCounter,
                    font = Font.Semi16,
                    color = Phase6Theme.colors.primary,
                    maxLines = 2,
                    textAlign = TextAlign.End,
                    overflow = TextOverflow.Ellipsis,
                    lineHeight = 22.sp,
                )
            }
            Box(
                modifier = Modifier
                    .height(2.dp)
                    .fillMaxWidth()
                    .background(
                        color = Phase6Theme.colors.background
                    )
            )
        }
    }

    /**
     * Nothing here is a file descriptor, so no content flags are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order is a contract with createFromParcel: three strings, then the premium flag,
     * then image, title and message. Reordering or adding a field here needs the same change
     * there, or values land in the wrong constructor parameters.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(subjectId)
        dest.writeString(subjectOwnerId)
        dest.writeString(userId)
        // Parcel has no boolean field here, so the flag goes out as 1 or 0 and is read back with
        // != 0.
        dest.writeInt(if (hasPremiumAccount) 1 else 0)
        // writeParcelable stores the class name before the object and writes a null marker for
        // null. That is why the nullable resources come back through readParcelable with the class
        // loader.
        dest.writeParcelable(infoImage, flags)
        dest.writeParcelable(infoTitle, flags)
        dest.writeParcelable(infoMessage, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ReportsDifficultCardsNode> = object : Parcelable.Creator<ReportsDifficultCardsNode> {
            override fun createFromParcel(parcel: Parcel): ReportsDifficultCardsNode {
                // Every string read is asserted non-null with !!, so a parcel written with a null
                // string throws NullPointerException here instead of creating a node with a
                // missing value. The resources are nullable and are read as they were written.
                return ReportsDifficultCardsNode(
                    subjectId = parcel.readString()!!,
                    subjectOwnerId = parcel.readString()!!,
                    userId = parcel.readString()!!,
                    hasPremiumAccount = parcel.readInt() != 0,
                    infoImage = parcel.readParcelable(ReportsDifficultCardsNode::class.java.classLoader),
                    infoTitle = parcel.readParcelable(ReportsDifficultCardsNode::class.java.classLoader),
                    infoMessage = parcel.readParcelable(ReportsDifficultCardsNode::class.java.classLoader)
                )
            }

            // Part of the Parcelable.Creator contract for typed arrays; every slot starts as null.
            override fun newArray(size: Int): Array<ReportsDifficultCardsNode?> {
                return arrayOfNulls(size)
            }
        }
    }
}

/**
 * One placeholder row of the difficult cards table: question, answer and counter side by side on
 * a tablet, question and answer stacked beside the counter on a phone.
 */
private fun ScreenInfo.shimmerContent(): @Composable ColumnScope.(Shimmer) -> Unit = { shimmer ->
    Row(
        modifier = Modifier.fillMaxWidth().height(50.dp),
        horizontalArrangement = Arrangement.spacedBy(Dimen.padding2),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Only Tablet gets the side-by-side question and answer placeholders, and every other
        // device type gets the stacked pair. DifficultCardItem switches on Phone instead, so for a
        // type that is neither, the shimmer and the real rows differ.
        if (deviceType == ScreenInfo.Type.Tablet) {
            shimmer.Item(modifier = Modifier.weight(1f).height(20.dp))
            shimmer.Item(modifier = Modifier.weight(1f).height(20.dp))
        } else {
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(Dimen.padding1)) {
                shimmer.Item(modifier = Modifier.fillMaxWidth().height(16.dp))
                shimmer.Item(modifier = Modifier.fillMaxWidth().height(16.dp))
            }
        }
        // A fixed 40.dp by 20.dp block stands in for the counter. It sits outside the weights, so
        // the weighted placeholders share the rest of the row.
        shimmer.Item(modifier = Modifier.size(width = 40.dp, height = 20.dp))
    }
}
