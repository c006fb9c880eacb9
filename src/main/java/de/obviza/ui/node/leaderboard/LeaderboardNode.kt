/*
 * Renders the leaderboard screen as a Node. It gets a LeaderboardViewModel, reads its view state
 * and turns each user gesture into a LeaderboardViewContract intent. One-off actions coming back
 * from the view model go to LeaderboardActionHandler together with the root navigator and the
 * message manager. Content wires up the dialogs and hands every state field to ContentView.
 * ContentView stacks a navigation bar, a collapsing general-statistics card and a lazy area
 * holding the tab row, the time-period switcher and the page, whose lists report reaching their
 * end through rememberIsListAtBottom. The node is Parcelable: it writes its four constructor
 * values in a fixed order, and Creator reads them back in that same order.
 */
package de.obviza.ui.node.leaderboard

import android.os.Parcel
import android.os.Parcelable
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.CreationExtras
import de.obviza.shared.domain.model.leaderboard.LeaderboardGeneralStatisticsDataModel
import de.obviza.shared.domain.model.leaderboard.LeaderboardSchoolStatisticsModel
import de.obviza.shared.domain.model.leaderboard.LeaderboardStatisticTabContentModel
import de.obviza.shared.domain.model.leaderboard.LeaderboardStatisticTabItemModel
import de.obviza.shared.domain.model.leaderboard.LeaderboardTab
import de.obviza.shared.domain.model.leaderboard.LeaderboardTimePeriodItemModel
import de.obviza.shared.domain.model.leaderboard.LeaderboardUserStatisticsModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import de.obviza.shared.presentation.navigation.delegate.LeaderboardNavigatorDelegate
import de.obviza.shared.presentation.viewmodel.leaderboard.LeaderboardViewContract
import de.obviza.shared.presentation.viewmodel.leaderboard.LeaderboardViewModel
import de.obviza.ui.activity.LocalRootNodeNavigator
import de.obviza.ui.composable.ButtonPrimary
import de.obviza.ui.composable.ForegroundContainer
import de.obviza.ui.composable.OnAppear
import de.obviza.ui.composable.OnDisappear
import de.obviza.ui.composable.TransparentButton
import de.obviza.ui.composable.observeActionState
import de.obviza.ui.composable.getViewState
import de.obviza.ui.composable.outerShadow
import de.obviza.ui.composable.TopNavigationBarLite
import de.obviza.ui.composable.shimmer.ShimmerContainer
import de.obviza.ui.node.Node
import de.obviza.ui.node.leaderboard.composable.CollapsingTopBarLayout
import de.obviza.ui.node.leaderboard.composable.LeaderboardWelcomeDialog
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme
import de.obviza.ui.theme.LocalMessage
import org.koin.compose.viewmodel.koinViewModel

/**
 * Holds the screen's starting arguments. The tab is also compared with the active tab to decide
 * page corner rounding, and all four values are written to and restored from a Parcel. The
 * nullable Ints are encoded with a presence flag so that null survives the round trip.
 */
class LeaderboardNode(
    internal val tab: LeaderboardTab,
    internal val schoolId: Int?,
    internal val schoolName: String?,
    internal val referralId: Int?
) : Node() {

    /**
     * Collects state, registers the back, appear and disappear hooks, and shows each dialog while
     * its bundle is present, then draws ContentView. Every callback only sends an intent: the view
     * model owns all state changes, and this function keeps no state of its own.
     */
    @Composable
    override fun Content() {
        // This alias is needed because inside the OnAppear lambda `this` is that lambda's
        // receiver, which is itself passed to the appear handler.
        val node = this
        // Empty creation extras mean the view model gets nothing from this call beyond what Koin
        // supplies.
        val viewModel = koinViewModel<LeaderboardViewModel>(extras = CreationExtras.Empty)
        val messageManager = LocalMessage.current
        // The cast requires the root navigator in the composition to implement
        // LeaderboardNavigatorDelegate; any other navigator throws ClassCastException here.
        val navigatorDelegate = LocalRootNodeNavigator.current as LeaderboardNavigatorDelegate

        // This is read on each recomposition, and every branch below reflects this snapshot of the
        // state.
        val viewState = getViewState(viewModel = viewModel)

        // System back is routed as the same ClickBack intent as the toolbar arrow, so both paths
        // go through one view-model decision instead of popping the node directly.
        BackHandler { viewModel.obtainIntent(LeaderboardViewContract.Intent.ClickBack) }
        // Clears the view model when the node leaves the screen, so its cleanup is tied to this
        // node's disappearance.
        OnDisappear { viewModel.onCleared() }
        // One-shot actions from the view model are handled by a LeaderboardActionHandler built
        // from the navigator and message manager. The receiver scope is passed along as its first
        // argument.
        viewModel.observeActionState { action ->
            LeaderboardActionHandler(navigatorDelegate, messageManager)(this, action)
        }
        // Runs the appear logic with the view model and this node, passing the appear scope as the
        // receiver.
        OnAppear {
            LeaderboardOnAppear(viewModel, node)(this)
        }

        // The welcome dialog is composed only while the state holds a bundle, so it disappears as
        // soon as the view model sets the bundle back to null.
        val dialogBundle = viewState.leaderboardWelcomeDialogBundle
        dialogBundle?.let {
            // The arguments are positional: lock flag, enabled flag, points, then the toggle,
            // dismiss and understood callbacks. The two Booleans would swap silently if reordered,
            // because the types match.
            LeaderboardWelcomeDialog(
                it.isReplaceFirstNameLocked,
                it.isReplaceFirstNameEnabled,
                it.learningActivityPoints,
                { isEnabled ->
                    viewModel.obtainIntent(
                        LeaderboardViewContract.Intent.ClickShowUserNameEnabledWelcomeDialog(
                            enabled = isEnabled
                        )
                    )
                },
                {
                    viewModel.obtainIntent(LeaderboardViewContract.Intent.ClickDismissWelcomeDialog)
                },
                {
                    viewModel.obtainIntent(LeaderboardViewContract.Intent.ClickUnderstoodWelcomeDialog)
                }
            )
        }

        // The share dialog follows the same rule: it is visible only while shareDialogBundle is
        // non-null.
        val shareDialogBundle = viewState.shareDialogBundle
        shareDialogBundle?.let {
            // Share, cancel and dismiss each map to their own intent, so the view model can treat
            // the three outcomes differently.
            ShareAppDialog(
                it.image,
                it.title,
                it.subTitle,
                it.isSchoolInvite,
                {
                    viewModel.obtainIntent(LeaderboardViewContract.Intent.ClickShareDialog)
                },
                {
                    viewModel.obtainIntent(LeaderboardViewContract.Intent.ClickCancelShareDialog)
                },
                {
                    viewModel.obtainIntent(LeaderboardViewContract.Intent.ClickDismissShareDialog)
                }
            )
        }

        // This is a pure state-to-UI call: each flag and model comes straight from viewState, and
        // each callback wraps exactly one intent. onScrollToBottom forwards the Int produced by
        // the list effect as the page to load.
        ContentView(
            loading = viewState.loading,
            generalStatistics = viewState.generalStatistics,
            tabHeaders = viewState.tabHeaders,
            tabContent = viewState.tabContent,
            timePeriod = viewState.timePeriod,
            activeStatisticsTab = viewState.activeStatisticsTab,
            noConnectionError = viewState.noConnectionError,
            unknownError = viewState.unknownError,
            showSchoolSearchButton = viewState.showSchoolSearchButton,
            onBackClick = {
                viewModel.obtainIntent(LeaderboardViewContract.Intent.ClickBack)
            },
            onInfoClick = {
                viewModel.obtainIntent(LeaderboardViewContract.Intent.ClickInfo)
            },
            onShareClick = {
                viewModel.obtainIntent(LeaderboardViewContract.Intent.ClickShare)
            },
            onParticipantsCountClick = {
                viewModel.obtainIntent(LeaderboardViewContract.Intent.ClickParticipantsCount)
            },
            onTotalCardsCountClick = {
                viewModel.obtainIntent(LeaderboardViewContract.Intent.ClickTotalCardsCount)
            },
            onLeaderboardPositionClick = {
                viewModel.obtainIntent(LeaderboardViewContract.Intent.ClickLeaderboardPosition)
            },
            onPreviousTimePeriodClick = {
                viewModel.obtainIntent(LeaderboardViewContract.Intent.ClickSelectPreviousTimePeriod)
            },
            onNextTimePeriodClick = {
                viewModel.obtainIntent(LeaderboardViewContract.Intent.ClickSelectNextTimePeriod)
            },
            onTabClick = {
                viewModel.obtainIntent(LeaderboardViewContract.Intent.ClickStatisticsTab(it))
            },
            onUserStatisticsInvertClick = {
                viewModel.obtainIntent(
                    LeaderboardViewContract.Intent.ClickInvertUserStatisticsDetails(
                        userStatistics = it
                    )
                )
            },
            onSchoolStatisticsInvertClick = {
                viewModel.obtainIntent(
                    LeaderboardViewContract.Intent.ClickInvertSchoolStatisticsDetails(
                        schoolStatistics = it
                    )
                )
            },
            onPersonalUserStatisticsInvertClick = { viewModel.obtainIntent(LeaderboardViewContract.Intent.ClickInvertPersonalUserStatisticsDetails(it)) },
            onMySchoolStatisticsInvertClick = { viewModel.obtainIntent(LeaderboardViewContract.Intent.ClickInvertMySchoolStatisticsDetails(it)) },
            onRetryClick = {
                viewModel.obtainIntent(LeaderboardViewContract.Intent.ClickRetryLoad)
            },
            onScrollToBottom = {
                viewModel.obtainIntent(LeaderboardViewContract.Intent.LoadStatisticsPage(it))
            },
            onFindYourSchoolClick = {
                viewModel.obtainIntent(LeaderboardViewContract.Intent.ClickFindYourSchool)
            }
        )
    }

    /**
     * A stateless layout. The navigation bar sits on top, then a padded column gives
     * CollapsingTopBarLayout the statistics card as its top bar and the tab row, period switcher
     * and page as its lazy content.
     */
    @Composable
    private fun ContentView(
        loading: Boolean,
        generalStatistics: LeaderboardGeneralStatisticsDataModel?,
        tabHeaders: List<LeaderboardStatisticTabItemModel>,
        tabContent: LeaderboardStatisticTabContentModel?,
        timePeriod: LeaderboardTimePeriodItemModel?,
        activeStatisticsTab: LeaderboardTab,
        noConnectionError: Boolean,
        unknownError: Boolean,
        showSchoolSearchButton: Boolean,
        onBackClick: () -> Unit,
        onInfoClick: () -> Unit,
        onShareClick: () -> Unit,
        onParticipantsCountClick: () -> Unit,
        onTotalCardsCountClick: () -> Unit,
        onLeaderboardPositionClick: () -> Unit,
        onPreviousTimePeriodClick: () -> Unit,
        onNextTimePeriodClick: () -> Unit,
        onTabClick: (LeaderboardTab) -> Unit,
        onUserStatisticsInvertClick: (LeaderboardUserStatisticsModel) -> Unit,
        onSchoolStatisticsInvertClick: (LeaderboardSchoolStatisticsModel) -> Unit,
        onPersonalUserStatisticsInvertClick: (LeaderboardUserStatisticsModel) -> Unit,
        onMySchoolStatisticsInvertClick: (LeaderboardSchoolStatisticsModel) -> Unit,
        onRetryClick: () -> Unit,
        onScrollToBottom: (Int) -> Unit,
        onFindYourSchoolClick: () -> Unit,
    ) {
        // The same Dp is passed as the layout's expanded height and as the card's fixed height, so
        // the card fills exactly the space the layout reserves at full expansion.
        val collapsableTopBarHeight = remember { 118.dp }

        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The navigation bar stays outside the collapsing layout, so it is not part of what
            // the layout collapses.
            TopNavigationBar(
                onBackClick = onBackClick,
                onInfoClick = onInfoClick,
                onShareClick = onShareClick
            )

            // Side and bottom padding of padding4 frame the card and page; there is no top
            // padding, so the card sits directly under the navigation bar.
            Column(
                modifier = Modifier.padding(
                    start = Dimen.padding4,
                    end = Dimen.padding4,
                    bottom = Dimen.padding4
                ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // roundTop below is true only when the active tab equals the tab this node was
                // opened with. When tabContent is missing, the page gets empty lists and null
                // personal entries instead.
                CollapsingTopBarLayout(
                    expandedHeight = collapsableTopBarHeight,
                    topBarContent = {
                        CollapsingTopBar(
                            loading = loading,
                            height = collapsableTopBarHeight,
                            model = generalStatistics,
                            onParticipantsCountClick = onParticipantsCountClick,
                            onTotalCardsCountClick = onTotalCardsCountClick,
                            onLeaderboardPositionClick = onLeaderboardPositionClick
                        )
                    },
                    lazyColumn = {
                        TabLayout(
                            tab = activeStatisticsTab,
                            list = tabHeaders,
                            onTabClick = onTabClick
                        )
                        timePeriod?.let {
                            // The period switcher is left out entirely when the state has no time
                            // period.
                            TimePeriod(
                                model = it,
                                onPreviousClick = onPreviousTimePeriodClick,
                                onNextClick = onNextTimePeriodClick
                            )
                        }
                        Page(
                            loading = loading,
                            showSchoolSearchButton = showSchoolSearchButton,
                            roundTop = tab == activeStatisticsTab,
                            noConnectionError = noConnectionError,
                            unknownError = unknownError,
                            isSchoolTab = activeStatisticsTab.isSchoolStatistics,
                            schoolsStatistics = tabContent?.schoolsStatistics.orEmpty(),
                            usersStatistics = tabContent?.usersStatistics.orEmpty(),
                            personalUserStatistics = tabContent?.personalUserStatistics,
                            mySchoolStatistics = tabContent?.mySchoolStatistics,
                            onSchoolStatisticsExpandInvertClick = onSchoolStatisticsInvertClick,
                            onUserStatisticsExpandInvertClick = onUserStatisticsInvertClick,
                            onRetryClick = onRetryClick,
                            onScrollToBottom = onScrollToBottom,
                            onMyUserStatisticsExpandInvertClick = onPersonalUserStatisticsInvertClick,
                            onMySchoolStatisticsExpandInvertClick = onMySchoolStatisticsInvertClick,
                            onFindYourSchoolClick = onFindYourSchoolClick
                        )
                    }
                )
            }
        }
    }

    /**
     * A fixed-height shadowed card. The shimmer takes priority over data while loading. When not
     * loading and the model is null, the card stays empty at its full height.
     */
    @Composable
    private fun CollapsingTopBar(
        loading: Boolean,
        height: Dp,
        model: LeaderboardGeneralStatisticsDataModel?,
        onParticipantsCountClick: () -> Unit,
        onTotalCardsCountClick: () -> Unit,
        onLeaderboardPositionClick: () -> Unit,
    ) = ForegroundContainer(
        modifier = Modifier
            .height(height)
            .outerShadow(Phase6Theme.colors.shadow.copy(alpha = Dimen.lightShadowAlpha), Dimen.roundCorner15),
        content = {
            if (loading) {
                GeneralStatisticsShimmer(height = height)
            } else if (model != null) {
                GeneralStatistics(
                    model = model,
                    onParticipantsClick = onParticipantsCountClick,
                    onTotalCardsClick = onTotalCardsCountClick,
                    onLeaderboardPositionClick = onLeaderboardPositionClick
                )
            }
        }
    )

    /**
     * Three slots are passed positionally to TopNavigationBarLite: the title, the back action, and
     * the info action, which also receives the share callback.
     */
    @Composable
    private fun TopNavigationBar(
        onBackClick: () -> Unit,
        onInfoClick: () -> Unit,
        onShareClick: () -> Unit,
    ) {
        TopNavigationBarLite(
            { TopNavigationBarTitle(TextRes.LeaderboardTitle) },
            { TopNavigationBarActionBack(onBackClick) },
            { TopNavigationBarActionInfo(onInfoClick, onShareClick) },
        )
    }

    /**
     * Draws nothing for zero or one tab, so a single-tab leaderboard shows no switcher. Each
     * header gets weight 1f, giving equal widths; with three tabs, each takes a third of the row.
     */
    @Composable
    internal fun TabLayout(
        modifier: Modifier = Modifier,
        tab: LeaderboardTab,
        list: List<LeaderboardStatisticTabItemModel>,
        onTabClick: (LeaderboardTab) -> Unit,
    ) {
        if (list.size > 1) {
            Row(
                modifier = modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Each header is selected by comparing its tab with the active tab, so exactly one
                // is highlighted when the active tab appears once in the list.
                list.forEach {
                    // The selected tab animates to the foreground background and accent content
                    // colour; the others animate to background and primary. Switching tabs
                    // therefore fades the colours instead of snapping them.
                    val backgroundColor by animateColorAsState(
                        if (it.tab == tab) Phase6Theme.colors.foreground else Phase6Theme.colors.background
                    )
                    val contentColor by animateColorAsState(
                        if (it.tab == tab) Phase6Theme.colors.accent else Phase6Theme.colors.primary
                    )
                    // Zero paddings leave all inner spacing and the click handling to
                    // TabLayoutItemContent, which receives onTabClick.
                    ForegroundContainer(
                        modifier = Modifier.weight(1f),
                        horizontalPadding = Dimen.zero,
                        verticalPadding = Dimen.zero,
                        backgroundColor = backgroundColor,
                        content = {
                            TabLayoutItemContent(
                                onTabClick = onTabClick,
                                data = it,
                                contentColor = contentColor
                            )
                        }
                    )
                }
            }
        }
    }

    /**
     * Picks exactly one state in a fixed precedence: loading shimmer, no-connection retry,
     * unknown-error retry, school list, user list, then empty. The lists are checked by content,
     * not by tab type, so a non-empty school list wins even if usersStatistics is also filled.
     */
    @Composable
    internal fun Page(
        loading: Boolean,
        showSchoolSearchButton: Boolean,
        roundTop: Boolean,
        noConnectionError: Boolean,
        unknownError: Boolean,
        isSchoolTab: Boolean,
        schoolsStatistics: List<LeaderboardSchoolStatisticsModel>,
        usersStatistics: List<LeaderboardUserStatisticsModel>,
        personalUserStatistics: LeaderboardUserStatisticsModel?,
        mySchoolStatistics: LeaderboardSchoolStatisticsModel?,
        onSchoolStatisticsExpandInvertClick: (LeaderboardSchoolStatisticsModel) -> Unit,
        onUserStatisticsExpandInvertClick: (LeaderboardUserStatisticsModel) -> Unit,
        onRetryClick: () -> Unit,
        onScrollToBottom: (Int) -> Unit,
        onMyUserStatisticsExpandInvertClick: (LeaderboardUserStatisticsModel) -> Unit,
        onMySchoolStatisticsExpandInvertClick: (LeaderboardSchoolStatisticsModel) -> Unit,
        onFindYourSchoolClick: () -> Unit,
    ) {
        // Every state container uses this radius for both its top and bottom corners. Dimen.zero
        // gives square corners when the node's starting tab is not the active one.
        val topCornerRadius = remember(roundTop) {
            if (roundTop) Dimen.roundCorner15 else Dimen.zero
        }
        // Space kept under the list for the overlay pinned to the bottom of the Box. With the
        // search button it is defaultButtonHeight plus padding2. With neither a personal nor a
        // my-school entry it is zero. Otherwise it is 80.dp, which clears
        // PersonalStatisticsContainer's 72.dp minimum height with 8.dp to spare. Both personal
        // entries are checked, whichever list is shown.
        val bottomPadding = remember(showSchoolSearchButton, mySchoolStatistics, personalUserStatistics) {
            if (showSchoolSearchButton) {
                Dimen.defaultButtonHeight + Dimen.padding2
            } else if (mySchoolStatistics == null && personalUserStatistics == null) {
                Dimen.zero
            } else {
                80.dp
            }
        }
        // Loading beats every error and content flag. The shimmer variant follows the tab type,
        // and a fixed 80f is passed as the shimmer height.
        if (loading && isSchoolTab) {
            ForegroundContainer(
                content = { SchoolsStatisticsListShimmer(height = 80f) },
                roundTopCornersRadius = topCornerRadius,
                roundBottomCornersRadius = topCornerRadius
            )
        } else if (loading && !isSchoolTab) {
            ForegroundContainer(
                content = { UsersStatisticsListShimmer(height = 80f) },
                roundTopCornersRadius = topCornerRadius,
                roundBottomCornersRadius = topCornerRadius
            )
        } else if (noConnectionError) {
            // A connection failure ranks above an unknown error when both are set. Both error
            // views offer onRetryClick, which sends ClickRetryLoad.
            ForegroundContainer(
                content = {
                    PageRetryContent(onRetryClick = onRetryClick)
                },
                roundTopCornersRadius = topCornerRadius,
                roundBottomCornersRadius = topCornerRadius
            )
        } else if (unknownError) {
            ForegroundContainer(
                content = {
                    PageUnknownErrorContent(onRetryClick = onRetryClick)
                },
                roundTopCornersRadius = topCornerRadius,
                roundBottomCornersRadius = topCornerRadius
            )
        } else if (schoolsStatistics.isNotEmpty()) {
            // With BottomCenter alignment, the list fills the box minus bottomPadding, and the
            // overlay sits in the reserved strip at the bottom.
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.BottomCenter,
            ) {
                // The bottom padding stops the last rows from hiding behind the pinned card or
                // button.
                ForegroundContainer(
                    modifier = Modifier.fillMaxSize().padding(bottom = bottomPadding),
                    roundTopCornersRadius = topCornerRadius,
                    roundBottomCornersRadius = topCornerRadius,
                    content = {
                        SchoolsStatisticsList(
                            schools = schoolsStatistics,
                            onSchoolStatisticsExpandInvertClick = onSchoolStatisticsExpandInvertClick,
                            onScrollToBottom = onScrollToBottom
                        )
                    }
                )
                // The user's own school card takes priority over the search button, so the button
                // appears only when there is no my-school entry.
                if (mySchoolStatistics != null)
                    PersonalStatisticsContainer {
                        // mine = true marks this pinned copy, while list rows pass false, so the
                        // same item composable renders both variants.
                        SchoolStatisticsItem(
                            mine = true,
                            model = mySchoolStatistics,
                            onItemClick = onMySchoolStatisticsExpandInvertClick,
                        )
                    }
                else if (showSchoolSearchButton) {
                    // The same find-your-school button appears in all three content branches, each
                    // sending ClickFindYourSchool.
                    ButtonPrimary(
                        text = TextRes.LeaderboardBtnFindYourSchool,
                        placeholderImage = ImageRes.IcoMySchool,
                        onClick = onFindYourSchoolClick,
                    )
                }
            }
        } else if (usersStatistics.isNotEmpty()) {
            // Same layout as the school branch, with the personal user entry pinned instead of the
            // school.
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.BottomCenter
            ) {
                ForegroundContainer(
                    modifier = Modifier.fillMaxSize().padding(bottom = bottomPadding),
                    roundTopCornersRadius = topCornerRadius,
                    roundBottomCornersRadius = topCornerRadius,
                    content = {
                        UsersStatisticsList(
                            list = usersStatistics,
                            onUserStatisticsExpandInvertClick = onUserStatisticsExpandInvertClick,
                            onScrollToBottom = onScrollToBottom
                        )
                    }
                )
                // When the personal entry exists, the search button is not shown, even if
                // showSchoolSearchButton is true.
                if (personalUserStatistics != null)
                    PersonalStatisticsContainer {
                        UserStatisticsItem(
                            model = personalUserStatistics,
                            onItemClick = onMyUserStatisticsExpandInvertClick,
                        )
                    }
                else if (showSchoolSearchButton) {
                    ButtonPrimary(
                        text = TextRes.LeaderboardBtnFindYourSchool,
                        placeholderImage = ImageRes.IcoMySchool,
                        onClick = onFindYourSchoolClick,
                    )
                }
            }
        } else {
            // Empty state: the empty card takes all remaining height through weight, and the
            // optional search button sits below it, spaced by padding2. bottomPadding is not used
            // here.
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.spacedBy(Dimen.padding2),
                horizontalAlignment = Alignment.Start,
            ) {
                ForegroundContainer(
                    modifier = Modifier.weight(1f),
                    roundTopCornersRadius = topCornerRadius,
                    roundBottomCornersRadius = topCornerRadius,
                    content = { PageEmptyContent() }
                )
                if (showSchoolSearchButton) {
                    ButtonPrimary(
                        text = TextRes.LeaderboardBtnFindYourSchool,
                        placeholderImage = ImageRes.IcoMySchool,
                        onClick = onFindYourSchoolClick,
                    )
                }
            }
        }
    }

    /**
     * Wraps the placeholder in a shimmer and gives it the card's height.
     */
    @Composable
    internal fun GeneralStatisticsShimmer(
        height: Dp,
    ) = ShimmerContainer(
        content = { GeneralStatisticsShimmerContent(height = height) },
    )

    /**
     * Three tappable cells with weights 1, 1.5 and 1. The total-cards cell gets 1.5/3.5, about 43%
     * of the row, and each side cell about 29%. Each cell reads the same model and only forwards
     * its own click.
     */
    @Composable
    internal fun GeneralStatistics(
        model: LeaderboardGeneralStatisticsDataModel,
        onParticipantsClick: () -> Unit,
        onTotalCardsClick: () -> Unit,
        onLeaderboardPositionClick: () -> Unit,
    ) = Row(
        modifier = Modifier.fillMaxSize().padding(horizontal = Dimen.padding4),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        TransparentButton(
            modifier = Modifier.weight(1f),
            onClick = onParticipantsClick,
            contentPadding = PaddingValues(all = Dimen.padding2),
            content = { GeneralStatisticsParticipantsContent(model = model) }
        )
        TransparentButton(
            modifier = Modifier.weight(1.5f),
            onClick = onTotalCardsClick,
            contentPadding = PaddingValues(all = Dimen.padding2),
            content = { GeneralStatisticsTotalCardsContent(model = model) }
        )
        TransparentButton(
            modifier = Modifier.weight(1f),
            onClick = onLeaderboardPositionClick,
            contentPadding = PaddingValues(all = Dimen.padding2),
            content = { GeneralStatisticsPositionContent(model = model) }
        )
    }

    /**
     * The arrow boxes keep their Dp size even when the arrows fade out, so the centre text keeps
     * the same width on the first or last period.
     */
    @Composable
    internal fun TimePeriod(
        modifier: Modifier = Modifier,
        model: LeaderboardTimePeriodItemModel,
        onPreviousClick: () -> Unit,
        onNextClick: () -> Unit,
    ) = Row(
        modifier = modifier
            .defaultMinSize(minHeight = 30.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // TopStart alignment places the arrow at the box's corner; the box itself only reserves
        // the space.
        Box(
            modifier = Modifier.size(Dimen.defaultIconSize),
            contentAlignment = Alignment.TopStart
        ) {
            // The back arrow is visible only while model.canGoBack is true, and it fades in and
            // out instead of appearing abruptly.
            androidx.compose.animation.AnimatedVisibility(
                visible = model.canGoBack,
                enter = fadeIn(),
                exit = fadeOut()
            ) {
                TimePeriodBackIcon(
                    onClick = onPreviousClick
                )
            }
        }
        // Keyed on the title and text pair, so a change in either one fades the old text out while
        // the new one fades in. An identical pair does not animate.
        AnimatedContent(
            modifier = Modifier.weight(1f),
            targetState = model.title to model.text,
            content = { (title, text) ->
                TimePeriodContent(
                    title = title,
                    text = text
                )
            },
            transitionSpec = { fadeIn() togetherWith fadeOut() }
        )
        Box(
            modifier = Modifier.size(Dimen.defaultIconSize),
            contentAlignment = Alignment.TopStart
        ) {
            // The forward arrow mirrors the back arrow and is tied to canMoveForward.
            androidx.compose.animation.AnimatedVisibility(
                visible = model.canMoveForward,
                enter = fadeIn(),
                exit = fadeOut()
            ) {
                TimePeriodForwardIcon(
                    onClick = onNextClick
                )
            }
        }
    }

    /**
     * A lazy list of schools that reports reaching its end to onScrollToBottom through
     * schoolsStatisticsListEffect.
     */
    @Composable
    private fun SchoolsStatisticsList(
        schools: List<LeaderboardSchoolStatisticsModel>,
        onSchoolStatisticsExpandInvertClick: (LeaderboardSchoolStatisticsModel) -> Unit,
        onScrollToBottom: (Int) -> Unit
    ) {
        // The list state is remembered here, so the scroll position survives recomposition as long
        // as this composable stays in the tree.
        val listState = rememberLazyListState()
        // A derived flag: it is recomputed from layout info but only triggers readers when its
        // Boolean value changes.
        val isAtBottom by rememberIsListAtBottom(listState)
        // Relaunches only when isAtBottom flips. A new schools list alone does not restart it, so
        // the effect sees the list and callback captured at the last flip.
        LaunchedEffect(isAtBottom) {
            schoolsStatisticsListEffect(
                onScrollToBottom = onScrollToBottom,
                schools = schools,
                isAtBottom = isAtBottom
            )
        }
        // The content lambda is rebuilt only when the list, the node or the callback changes, so
        // LazyColumn does not get a new lambda on every recomposition.
        val content: LazyListScope.() -> Unit = remember(schools, this, onSchoolStatisticsExpandInvertClick) {
            {
                // schoolPosition is the item key, so positions must be unique within the list,
                // because lazy layouts reject duplicate keys. Keys also let rows keep their state
                // when the list is replaced.
                items(
                    count = schools.size,
                    key = { schools[it].schoolPosition },
                    itemContent = {
                        SchoolStatisticsItem(
                            mine = false,
                            model = schools[it],
                            onItemClick = onSchoolStatisticsExpandInvertClick,
                        )
                    })
            }
        }
        LazyColumn(
            state = listState,
            content = content
        )
    }

    /**
     * The accent colour follows model.isMine, while the mine argument goes separately to the
     * content. The two can differ: the user's own school inside the main list has mine = false but
     * still gets the accent colour.
     */
    @Composable
    internal fun SchoolStatisticsItem(
        mine: Boolean,
        model: LeaderboardSchoolStatisticsModel,
        onItemClick: (LeaderboardSchoolStatisticsModel) -> Unit,
    ) {
        val accentColor = if (model.isMine) Phase6Theme.colors.accent else Phase6Theme.colors.primary
        // Zero corner radius keeps each row square, so the rows stack into a continuous list
        // inside the rounded container. A click passes the whole model back.
        TransparentButton(
            cornerRadius = Dimen.zero,
            onClick = { onItemClick(model) },
            content = {
                SchoolStatisticsItemContent(
                    mine = mine,
                    accentColor = accentColor,
                    model = model
                )
            })
    }

    /**
     * Same structure as SchoolsStatisticsList, for users, with usersStatisticsListEffect doing the
     * end-of-list reporting.
     */
    @Composable
    private fun UsersStatisticsList(
        list: List<LeaderboardUserStatisticsModel>,
        onUserStatisticsExpandInvertClick: (LeaderboardUserStatisticsModel) -> Unit,
        onScrollToBottom: (Int) -> Unit
    ) {
        val listState = rememberLazyListState()
        val isAtBottom by rememberIsListAtBottom(listState)

        // Relaunches only when isAtBottom flips, capturing the list and callback at that moment.
        LaunchedEffect(isAtBottom) {
            usersStatisticsListEffect(
                onScrollToBottom = onScrollToBottom,
                list = list,
                isAtBottom = isAtBottom
            )
        }
        // Rebuilt only when the list, the node or the callback changes.
        val content: LazyListScope.() -> Unit = remember(list, this, onUserStatisticsExpandInvertClick) {
            {
                // userPosition is the key, so each user's position must be unique within the list.
                items(
                    count = list.size,
                    key = { list[it].userPosition },
                    itemContent = {
                        UserStatisticsItem(
                            model = list[it],
                            onItemClick = onUserStatisticsExpandInvertClick
                        )
                    })
            }
        }
        LazyColumn(
            state = listState,
            content = content
        )
    }

    /**
     * Uses the accent colour when the row is the current user (model.isMe) and primary otherwise.
     * A click passes the whole model back, which the caller turns into an invert-details intent.
     */
    @Composable
    internal fun UserStatisticsItem(
        model: LeaderboardUserStatisticsModel,
        onItemClick: (LeaderboardUserStatisticsModel) -> Unit,
    ) {
        val accentColor = if (model.isMe) Phase6Theme.colors.accent else Phase6Theme.colors.primary
        TransparentButton(
            cornerRadius = Dimen.zero,
            onClick = { onItemClick(model) },
            content = {
                UserStatisticsItemContent(
                    model = model,
                    accentColor = accentColor
                )
            })
    }

    /**
     * A pinned card for the user's own entry: at least 72.dp tall, with a 1.dp accent border and
     * the same 15-radius shadow as the statistics card. It is drawn in the list's reserved bottom
     * strip.
     */
    @Composable
    private fun PersonalStatisticsContainer(
        modifier: Modifier = Modifier,
        content: @Composable () -> Unit
    ) = ForegroundContainer(
        modifier = modifier
            .defaultMinSize(minHeight = 72.dp)
            .border(
                width = 1.dp,
                color = Phase6Theme.colors.accent,
                shape = RoundedCornerShape(Dimen.roundCorner15)
            )
            .outerShadow(Phase6Theme.colors.shadow.copy(alpha = Dimen.lightShadowAlpha), Dimen.roundCorner15),
        content = content
    )

    // True once the last visible item is close enough to the end of the list.
    @Composable
    private fun rememberIsListAtBottom(listState: LazyListState, minDistanceToBottom: Int = 6): State<Boolean> {
        // remember has no keys, so the derived state is created once and keeps reading the first
        // listState it was given. Each caller passes a state it remembered itself.
        return remember {
            derivedStateOf {
                val layoutInfo = listState.layoutInfo
                val visibleItemsInfo = layoutInfo.visibleItemsInfo
                // An empty list is never at the bottom, so no end-of-list reporting fires before
                // items exist.
                if (layoutInfo.totalItemsCount == 0) {
                    false
                } else {
                    // The threshold is capped at totalItemsCount - 1 for short lists. Example: 3
                    // items give maxDistance 2; last visible index 2 yields 3 - 2 + 1 = 2, which
                    // is true, while index 1 yields 3, which is false.
                    val maxDistance = minDistanceToBottom.coerceAtMost(layoutInfo.totalItemsCount - 1)
                    val lastVisibleItem = visibleItemsInfo.last()

                    // Example with 20 items and the default 6: last visible index 15 gives 20 - 15
                    // + 1 = 6, which is true; index 14 gives 7, which is false.
                    layoutInfo.totalItemsCount - lastVisibleItem.index + 1 <= maxDistance
                }
            }
        }
    }

    /**
     * The parcel carries no file descriptors, hence 0.
     */
    override fun describeContents(): Int = 0

    /**
     * Writes in a fixed order that createFromParcel must read identically: tab name, schoolId flag
     * and value, schoolName, then referralId flag and value.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.run {
        // The tab is stored by enum name, so restoring depends on the constant still existing
        // under that name; valueOf throws otherwise.
        writeString(tab.name)
        // Null is encoded as a single 0 flag with no value; non-null as 1 followed by the value.
        // For example, schoolId 42 writes 1 and then 42.
        if (schoolId == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(schoolId)
        }
        // writeString accepts null, so schoolName needs no presence flag.
        writeString(schoolName)
        // Same flag scheme as schoolId, so a null referralId takes one Int and a set one takes
        // two.
        if (referralId == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(referralId)
        }
    }

    /**
     * Rebuilds the node from a parcel by reading values in writeToParcel's order.
     */
    class Creator : Parcelable.Creator<LeaderboardNode> {

        override fun createFromParcel(parcel: Parcel) = parcel.run {
            // Kotlin evaluates these named arguments in source order, which matches the write
            // order. Each flag read decides whether a second readInt follows. The referral check
            // uses != 0 and the schoolId check uses == 0, but in both a flag of 1 reads a value.
            LeaderboardNode(
                tab = LeaderboardTab.valueOf(readString()!!),
                schoolId = if (readInt() == 0) null else readInt(),
                schoolName = readString(),
                referralId = if (readInt() != 0) readInt() else null,
            )
        }

        /**
         * Returns an array of nulls of the requested size, as Parcelable.Creator requires.
         */
        override fun newArray(size: Int) = arrayOfNulls<LeaderboardNode>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LeaderboardNode> = Creator()
    }
}
