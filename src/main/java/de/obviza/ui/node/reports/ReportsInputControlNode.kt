/*
 * A node that fetches its view model from Koin, starts loading once, hands actions to the reports
 * navigator and draws from the view state. Content chooses between the no-connection placeholder
 * and a ReportsTabContainer. Its tab slot holds the parent-settings entry, and its content slot
 * goes to ReportsInputControlNodeContentView2 together with the node itself. The card rows come
 * from InputControlCardsList, which calls ReportsInputControlNodeItemContent per index, which
 * calls back into InputControlCardItem. Header image and texts come from the constructor; card
 * data comes only from the view state.
 */
package de.obviza.ui.node.reports

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.CreationExtras
import de.obviza.shared.domain.model.reports.input_control.ReportsInputControlCardModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import de.obviza.shared.presentation.navigation.delegate.ReportsNavigatorDelegate
import de.obviza.shared.presentation.viewmodel.reports.input_control.ReportsInputControlViewContract.Intent
import de.obviza.shared.presentation.viewmodel.reports.input_control.ReportsInputControlViewModel
import de.obviza.ui.activity.LocalRootNodeNavigator
import de.obviza.ui.composable.Font
import de.obviza.ui.composable.NoInternetConnectionPlaceHolder
import de.obviza.ui.composable.OnDisappear
import de.obviza.ui.composable.SwipeRefreshPrimary
import de.obviza.ui.composable.TextPrimary
import de.obviza.ui.composable.getViewState
import de.obviza.ui.composable.observeActionState
import de.obviza.ui.composable.reports.ReportExplanationInfoView
import de.obviza.ui.composable.reports.ReportsTabContainer
import de.obviza.ui.node.Node
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme
import kotlinx.parcelize.Parcelize
import org.koin.compose.viewmodel.koinViewModel

/**
 * The parent's input-control report tab: the cards the child entered under the tab info, with the
 * parent-settings entry. The list is blurred for accounts without premium.
 */
@Parcelize
class ReportsInputControlNode(
    val subjectId: String,
    val subjectOwnerId: String,
    val userId: String,
    private val hasPremiumAccount: Boolean,
    private val infoImage: ImageRes?,
    private val infoTitle: TextRes?,
    private val infoMessage: TextRes?,
) : Node() {

    @Composable
    override fun Content() {
        // No extras are given to Koin, so this call does not pass subjectId, subjectOwnerId or
        // userId on to the view model.
        val viewModel = koinViewModel<ReportsInputControlViewModel>(extras = CreationExtras.Empty)
        // Throws ClassCastException unless the root navigator implements ReportsNavigatorDelegate.
        val navigator = LocalRootNodeNavigator.current as ReportsNavigatorDelegate
        // The view state is read on every recomposition; every branch below depends on it.
        val viewState = viewModel.getViewState()

        OnDisappear { viewModel.onCleared() }
        // Keyed on Unit, the load runs once when Content enters composition, not on each
        // recomposition.
        LaunchedEffect(Unit) { loadAllData(viewModel) }
        // Each action the view model emits goes to handleAction together with the navigator.
        viewModel.observeActionState { action -> handleAction(navigator, action) }

        // The return skips the tab container entirely. While noConnection is true only the
        // placeholder shows, and its retry intent is the way back to the list.
        if (viewState.noConnection) {
            NoInternetConnectionPlaceHolder(onClick = { viewModel.obtainIntent(Intent.RetryLoadListData) })
            return
        }
        // The parent-settings entry appears only when data and its parentInfo are both non-null.
        // During loading the tab slot therefore stays empty.
        ReportsTabContainer(
            tabs = {
                viewState.data?.parentInfo?.let { parentInfo ->
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { viewModel.obtainIntent(Intent.ClickParentSettings) }
                            .padding(Dimen.padding4),
                    ) {
                        // Title and subtitle come from the model, and the whole padded column is
                        // the click target for ClickParentSettings.
                        TextPrimary(res = parentInfo.title, font = Font.Semi16)
                        TextPrimary(res = parentInfo.subtitle, font = Font.Regular14)
                    }
                }
            },
            content = { paddingValues ->
                ReportsInputControlNodeContentView2(
                    hasPremiumAccount = hasPremiumAccount,
                    node = this,
                    data = viewState.data,
                    loading = viewState.loading,
                    refreshing = viewState.refreshing,
                    onRefresh = { viewModel.obtainIntent(Intent.RefreshListData) },
                    paddingValues = paddingValues,
                )
            },
        )
    }

    /**
     * Wraps the card list in swipe-to-refresh. refreshing drives the indicator, and onRefresh is
     * the caller's refresh intent.
     */
    @Composable
    internal fun InputControlCardsList(
        modifier: Modifier,
        cards: List<ReportsInputControlCardModel>?,
        loading: Boolean,
        refreshing: Boolean,
        paddingValues: PaddingValues,
        onRefresh: () -> Unit,
    ) {
        SwipeRefreshPrimary(modifier = modifier, refreshing = refreshing, onRefresh = onRefresh) {
            // paddingValues is applied as contentPadding, so it sits inside the scrolling area
            // rather than around it.
            LazyColumn(contentPadding = paddingValues) {
                // The header item is always emitted, so the tab info shows during loading and with
                // an empty list.
                item { InputControlHeader() }
                // While loading is true the card rows are left out. A null cards list yields no
                // rows through orEmpty.
                if (!loading) {
                    // Only the index is used. The row reads the card again from cards.orEmpty() by
                    // that index, which stays in range because both calls see the same list.
                    itemsIndexed(cards.orEmpty()) { index, _ ->
                        ReportsInputControlNodeItemContent(cards.orEmpty(), this@ReportsInputControlNode, index)
                    }
                }
            }
        }
    }

    @Composable
    internal fun InputControlHeader() {
        // The three info values may each be null and are passed unchanged.
        ReportExplanationInfoView(
            modifier = Modifier.padding(Dimen.padding4),
            imageRes = infoImage,
            headlineText = infoTitle,
            descriptionText = infoMessage,
        )
    }

    @Composable
    internal fun InputControlCardItem(question: TextRes, answer: TextRes, userAnswer: TextRes?) {
        Column(modifier = Modifier.fillMaxWidth().padding(Dimen.padding4)) {
            TextPrimary(res = question, font = Font.Semi16)
            TextPrimary(res = answer, font = Font.Regular14)
            // userAnswer is optional; when present it is drawn in the accent colour below the
            // answer.
            userAnswer?.let {
                TextPrimary(res = it, font = Font.Regular14, color = Phase6Theme.colors.accent)
            }
        }
    }
}
