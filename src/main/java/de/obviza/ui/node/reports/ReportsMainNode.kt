/*
 * Drives the reports screen from ReportsMainViewModel. Clicks, back presses and page changes go in
 * as intents. Tabs, active index, premium flag and up to four optional dialog bundles come out in
 * the view state. The pager takes its page count from viewState.tabs, while the tab row's
 * highlight comes from viewState.activeTabIndex. Each dialog is composed only while its bundle is
 * non-null and reports dismissal by an intent, so a dialog closes only when the view model clears
 * that bundle. ReportsPhasesInfoDialog holds the row layouts used by the phases info list.
 */
package de.obviza.ui.node.reports

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.CreationExtras
import de.obviza.shared.domain.model.reports.ReportsPhaseInfoModel
import de.obviza.shared.domain.model.reports.ReportsTabModel
import de.obviza.shared.domain.res.ImageResType
import de.obviza.shared.domain.res.TextRes
import de.obviza.shared.presentation.navigation.delegate.ReportsNavigatorDelegate
import de.obviza.shared.presentation.viewmodel.reports.main.ReportsMainViewContract.Intent
import de.obviza.shared.presentation.viewmodel.reports.main.ReportsMainViewModel
import de.obviza.ui.activity.LocalRootNodeNavigator
import de.obviza.ui.composable.CommonDialog
import de.obviza.ui.composable.Font
import de.obviza.ui.composable.Image
import de.obviza.ui.composable.OnDisappear
import de.obviza.ui.composable.TextPrimary
import de.obviza.ui.composable.TopNavigationBarLite
import de.obviza.ui.composable.getViewState
import de.obviza.ui.composable.observeActionState
import de.obviza.ui.node.Node
import de.obviza.ui.node.more_options.ShareAppDialog
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.LocalMessage
import de.obviza.ui.theme.Phase6Theme
import kotlinx.parcelize.Parcelize
import org.koin.compose.viewmodel.koinViewModel

/**
 * The reports screen: a tab row over a pager of the five report tabs (phases, activity, forecast,
 * difficult cards, input control), with share, info and the plus-features dialog.
 */
@Parcelize
class ReportsMainNode(
    val subjectId: String,
    val subjectOwnerId: String,
    val userId: String,
) : Node() {

    @OptIn(ExperimentalFoundationApi::class)
    @Composable
    override fun Content() {
        // No extras are given to Koin, so this call does not pass the node's subjectId,
        // subjectOwnerId or userId on.
        val viewModel = koinViewModel<ReportsMainViewModel>(extras = CreationExtras.Empty)
        // Throws ClassCastException unless the root navigator implements ReportsNavigatorDelegate.
        val navigator = LocalRootNodeNavigator.current as ReportsNavigatorDelegate
        // message is read here only to be handed to handleReportsAction.
        val message = LocalMessage.current
        val viewState = viewModel.getViewState()
        // The page count lambda reads viewState.tabs.size, so while tabs is empty the pager has
        // zero pages.
        val pagerState = rememberPagerState { viewState.tabs.size }

        // A system back press sends ClickBack, the same intent as the top bar's back icon.
        BackHandler { viewModel.obtainIntent(Intent.ClickBack) }
        OnDisappear { viewModel.onCleared() }
        // Keyed on Unit, the initial load runs once per entry into composition, not per
        // recomposition.
        LaunchedEffect(Unit) { loadAllDataOnAppear(viewModel) }
        // A swipe only stores the page; a tab click scrolls the pager through SelectTabItem.
        LaunchedEffect(pagerState.currentPage) { swipeToCurrentPage(viewModel, pagerState) }
        // The action handler gets the pager state and message as well as the navigator, so an
        // action can act on the pager as well as navigate.
        viewModel.observeActionState { action ->
            handleReportsAction(action, navigator, pagerState, message)
        }

        // A fill-size column on the theme background stacks the top bar, the tab row and the
        // pager.
        Column(modifier = Modifier.fillMaxSize().background(Phase6Theme.colors.background)) {
            // The info icon is shown only while tabs is non-empty. Share is always offered.
            TopNavigationBarLite(
                leftAction = { TopNavigationBarLeading(onBackClick = { viewModel.obtainIntent(Intent.ClickBack) }).invoke() },
                rightAction = {
                    TopNavigationBarActions(
                        showInfoIcon = viewState.tabs.isNotEmpty(),
                        onShareClick = { viewModel.obtainIntent(Intent.ClickShare) },
                        onInfoClick = { viewModel.obtainIntent(Intent.ClickInfo) },
                    ).invoke(this)
                },
            )
            // The tab row scrolls horizontally, so labels wider than the screen stay reachable.
            // Its highlight follows viewState.activeTabIndex, not pagerState.
            Row(modifier = Modifier.fillMaxWidth().horizontalScroll(rememberScrollState())) {
                TabLayoutItems(
                    tabs = viewState.tabs,
                    activeTabIndex = viewState.activeTabIndex,
                    onTabClick = { viewModel.obtainIntent(Intent.ClickTabItem(it)) },
                    node = this@ReportsMainNode,
                ).invoke()
            }
            // weight(1f) gives the pager the height left under the top bar and tab row. Each page
            // index is resolved against viewState.tabs by ReportsTabContent.
            HorizontalPager(state = pagerState, modifier = Modifier.weight(1f)) { page ->
                ReportsTabContent(page, viewState.tabs, this@ReportsMainNode, viewState.hasPremiumAccount)
            }
        }

        // The four dialog checks are independent, so if several bundles are set at once all of
        // them are composed.
        viewState.phaseInfoDialogBundle?.let { bundle ->
            CommonDialog(
                content = { PhasesInfoDialogContent(Modifier.fillMaxWidth(), bundle.data) },
                onDismiss = { viewModel.obtainIntent(Intent.ClickDismissPhasesInfoDialog) },
                primaryButton = {
                    PhasesInfoDialogButton { viewModel.obtainIntent(Intent.ClickUnderstoodPhasesInfoDialog) }
                },
            )
        }
        // The tab info dialog has no buttons; it shows the bundle's image, title and message and
        // closes through ClickDismissTabInfoDialog.
        viewState.tabInfoDialogBundle?.let { bundle ->
            CommonDialog(
                icon = bundle.info.infoImage,
                title = bundle.info.infoTitle,
                subtitle = bundle.info.infoMessage,
                onDismiss = { viewModel.obtainIntent(Intent.ClickDismissTabInfoDialog) },
            )
        }
        // This dialog reads nothing from its bundle. Only the activate button is wired, and
        // dismissal sends ClickCancelPlusFeaturesDialog.
        viewState.plusFeaturesDialogBundle?.let {
            CommonDialog(
                onDismiss = { viewModel.obtainIntent(Intent.ClickCancelPlusFeaturesDialog) },
                primaryButton = {
                    PlusFeaturesDialogButton { viewModel.obtainIntent(Intent.ClickActivatePlusFeaturesDialog) }
                },
            )
        }
        // Share, cancel and dismiss each send their own intent, so the view model can tell a
        // cancel tap from any other dismissal.
        viewState.shareAppDialogBundle?.let { bundle ->
            ShareAppDialog(
                title = bundle.title,
                subtitle = bundle.subTitle,
                onShareClick = { viewModel.obtainIntent(Intent.ClickShareAppDialog) },
                onCancelClick = { viewModel.obtainIntent(Intent.ClickCancelShareAppDialog) },
                onDismissRequest = { viewModel.obtainIntent(Intent.ClickDismissShareAppDialog) },
            )
        }
    }

    /** The list of the phases info dialog: one row per phase, the last one as footer. */
    object ReportsPhasesInfoDialog {
        /**
         * The composables here are stateless layouts; all values arrive as parameters.
         */
        object PhasesList {
            @Composable
            operator fun invoke(modifier: Modifier, data: List<ReportsPhaseInfoModel>) {
                // The caller's modifier goes to the LazyColumn unchanged.
                LazyColumn(modifier = modifier) {
                    // Each row is passed its index and the whole list along with number, duration
                    // and icon, so PhasesListItem knows the row's position in data.
                    itemsIndexed(data) { index, item ->
                        PhasesListItem(index, data, item.number, item.duration, item.ico)
                    }
                }
            }

            /**
             * The key sits on the left and the value on the right, pushed to the edges by
             * SpaceBetween, both in the caller's font.
             */
            @Composable
            fun Item(key: TextRes, value: TextRes, textTypography: Font) {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(vertical = Dimen.padding4),
                    horizontalArrangement = Arrangement.SpaceBetween,
                ) {
                    TextPrimary(res = key, font = textTypography)
                    TextPrimary(res = value, font = textTypography)
                }
            }

            /**
             * Same layout as Item, except the value side pairs an icon of defaultIconSize with the
             * text.
             */
            @Composable
            fun FooterItem(
                footerKey: TextRes,
                footerValue: TextRes,
                footerValueIcon: ImageResType,
                fontTypography: Font,
            ) {
                // Vertical centring keeps the key text aligned with the icon-and-text group, which
                // can be taller than a text line.
                Row(
                    modifier = Modifier.fillMaxWidth().padding(vertical = Dimen.padding4),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    TextPrimary(res = footerKey, font = fontTypography)
                    // The inner row centres the icon against its own text.
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Image(modifier = Modifier.size(Dimen.defaultIconSize), resourceId = footerValueIcon)
                        TextPrimary(res = footerValue, font = fontTypography)
                    }
                }
            }
        }
    }
}

/** Title of one report tab, in the accent colour while active. */
@Composable
internal fun TabLabel(node: ReportsMainNode, tabModel: ReportsTabModel, isActive: Boolean) {
    // Colour is the only difference between an active and an inactive label; font and padding stay
    // the same.
    TextPrimary(
        modifier = Modifier.padding(horizontal = Dimen.padding4),
        res = tabModel.title,
        font = Font.Regular16,
        color = if (isActive) Phase6Theme.colors.accent else Phase6Theme.colors.primary,
    )
}
