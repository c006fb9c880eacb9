/*
 * Renders the achievements screen from AchievementsViewModel in an intent and action loop. Content
 * resolves the view model through Koin, turns every user event into an Intent, and reacts to
 * one-shot Actions by going back, sending a message or following a deeplink. The render state
 * decides whether the metric options bottom sheet and the share dialog appear. ContentView lays
 * out a toolbar, a collapsing header of metrics, and either a shimmer placeholder or a
 * three-column grid of grouped achievements. The private composables below keep no state of their
 * own and report clicks only through callbacks handed down from Content.
 */
package de.obviza.ui.node.achievements

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import de.obviza.shared.domain.manager.MessageManager
import de.obviza.shared.domain.model.achievements.AchievementGroupModel
import de.obviza.shared.domain.model.achievements.AchievementModel
import de.obviza.shared.domain.model.achievements.AchievementsImportantMetricModel
import de.obviza.shared.domain.model.achievements.AchievementsUserMetricModel
import de.obviza.shared.domain.model.achievements.bundle.MetricOptionsBundleDataBundle
import de.obviza.shared.domain.model.enums.AchievementType
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.ImageResType
import de.obviza.shared.domain.res.TextRes
import de.obviza.shared.presentation.navigation.delegate.AchievementsNavigatorDelegate
import de.obviza.shared.presentation.navigation.delegate.DeeplinkNavigatorDelegate
import de.obviza.shared.presentation.viewmodel.achievements.AchievementsViewContract
import de.obviza.shared.presentation.viewmodel.achievements.AchievementsViewModel
import de.obviza.ui.activity.LocalRootNodeNavigator
import de.obviza.ui.composable.BottomSheetContent
import de.obviza.ui.composable.BottomSheetState
import de.obviza.ui.composable.CommonDialog
import de.obviza.ui.composable.Font
import de.obviza.ui.composable.HeroForegroundContainer
import de.obviza.ui.composable.shimmer.ShimmerContainer
import de.obviza.ui.composable.TextPrimary
import de.obviza.ui.composable.TopNavigationBarLite
import de.obviza.ui.composable.TransparentButton
import de.obviza.ui.composable.extension.applyBWFilter
import de.obviza.ui.composable.extension.gesturesDisabled
import de.obviza.ui.composable.getViewState
import de.obviza.ui.composable.handleBottomSheetState
import de.obviza.ui.composable.imageResource
import de.obviza.ui.composable.LocalBottomSheet
import de.obviza.ui.composable.observeActionState
import de.obviza.ui.composable.OnDisappear
import de.obviza.ui.extension.dashedBorder
import de.obviza.ui.node.Node
import de.obviza.ui.node.leaderboard.composable.CollapsingTopBarLayout
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme
import de.obviza.ui.theme.LocalMessage
import kotlinx.parcelize.Parcelize
import org.koin.compose.currentKoinScope
import org.koin.viewmodel.resolveViewModel

/**
 * The node declares no properties, so its parcel holds nothing beyond its type, and every piece of
 * screen data comes from the view model.
 */
@Parcelize
class AchievementsNode : Node() {

    @Composable
    override fun Content() {
        // Throws IllegalStateException with this message if the composition has no
        // ViewModelStoreOwner, so the node can only be shown under an owner.
        val viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        }
        // The view model is resolved against the owner's ViewModelStore and the current Koin
        // scope, so recompositions get the same instance for as long as that store lives. The
        // remaining arguments are left null or empty.
        val viewModel: AchievementsViewModel = resolveViewModel(
            AchievementsViewModel::class,
            viewModelStoreOwner.viewModelStore,
            null,
            CreationExtras.Empty,
            null,
            currentKoinScope(),
            null
        )
        // The same root navigator is cast to two interfaces here and on the next line, so it must
        // implement both or a ClassCastException is thrown on first composition.
        val navigator = LocalRootNodeNavigator.current as AchievementsNavigatorDelegate
        val deeplinkNavigator = LocalRootNodeNavigator.current as DeeplinkNavigatorDelegate
        val bottomSheetState: BottomSheetState = LocalBottomSheet.current
        val messageManager: MessageManager = LocalMessage.current

        // Each new state emitted by the view model recomposes Content, so every read of viewState
        // below reflects the latest state.
        val viewState = viewModel.getViewState()

        // System back is routed through the same ClickBack intent as the toolbar arrow. Navigation
        // then happens only when the view model answers with NavigateBack.
        BackHandler(onBack = { viewModel.obtainIntent(AchievementsViewContract.Intent.ClickBack) })
        // When the node leaves the composition, onCleared is called on the view model directly.
        OnDisappear { viewModel.onCleared() }

        // Keyed on Unit, this effect runs once each time the node enters the composition and is
        // not repeated on recompositions, so LoadAllData is sent once per entry.
        LaunchedEffect(Unit) { viewModel.obtainIntent(AchievementsViewContract.Intent.LoadAllData) }

        // Maps each one-shot action to its handler: back navigation, a message through the
        // MessageManager from LocalMessage, or deeplink handling with the action's bundle.
        viewModel.observeActionState { action ->
            when (action) {
                is AchievementsViewContract.Action.NavigateBack -> navigator.popBackFromAchievements()
                is AchievementsViewContract.Action.ShowMessage -> messageManager.send(action.message)
                is AchievementsViewContract.Action.NavigateToDeeplink -> deeplinkNavigator.handleDeeplinkDataBundle(action.bundle)
            }
        }

        // Metric options handling
        val metricOptionsDataBundle = viewState.metricOptionsDataBundle
        // The sheet is driven by the nullable bundle from the view state, and its close callback
        // reports CloseMetricOptions back to the view model. ContentView sets the sheet's contents
        // from the same bundle, so visibility and contents follow one value.
        bottomSheetState.handleBottomSheetState(metricOptionsDataBundle) {
            viewModel.obtainIntent(AchievementsViewContract.Intent.CloseMetricOptions)
        }

        // Share app dialog
        val shareDialogDataBundle = viewState.shareAppAchievementsDialogDataBundle
        // The dialog stays on screen only while the bundle is non-null. None of its three
        // callbacks hides it directly; it disappears only when a later state arrives without the
        // bundle.
        if (shareDialogDataBundle != null) {
            ShareAppDialog(
                res = shareDialogDataBundle.description,
                onShareClick = { viewModel.obtainIntent(AchievementsViewContract.Intent.ClickShareAppDialog) },
                onCancelClick = { viewModel.obtainIntent(AchievementsViewContract.Intent.ClickCancelShareAppDialog) },
                onDismissClick = { viewModel.obtainIntent(AchievementsViewContract.Intent.ClickDismissShareAppDialog) }
            )
        }

        // ContentView gets plain values plus lambdas that only wrap intents, so it never touches
        // the view model itself.
        ContentView(
            loading = viewState.loading,
            bottomSheetState = bottomSheetState,
            headerMetrics = viewState.headerMetrics,
            achievementGroups = viewState.achievementGroups,
            metricOptions = metricOptionsDataBundle,
            onBack = { viewModel.obtainIntent(AchievementsViewContract.Intent.ClickBack) },
            onHeaderMetricClick = { metric ->
                viewModel.obtainIntent(AchievementsViewContract.Intent.ClickHeader(metric))
            },
            onMetricClick = { metric, index ->
                viewModel.obtainIntent(AchievementsViewContract.Intent.ClickMetricOption(metric, index))
            },
            onAchievementClick = { item ->
                viewModel.obtainIntent(AchievementsViewContract.Intent.ClickAchievementItem(item))
            }
        )
    }


    /**
     * Stacks the toolbar over a collapsing layout. It installs the metric options sheet content
     * when options exist and switches the list area between the shimmer and the grid depending on
     * loading.
     */
    @Composable
    private fun ContentView(
        loading: Boolean,
        bottomSheetState: BottomSheetState,
        headerMetrics: List<AchievementsImportantMetricModel>,
        achievementGroups: List<AchievementGroupModel>,
        metricOptions: MetricOptionsBundleDataBundle?,
        onBack: () -> Unit,
        onHeaderMetricClick: (AchievementsImportantMetricModel) -> Unit,
        onMetricClick: (AchievementsUserMetricModel, Int) -> Unit,
        onAchievementClick: (AchievementModel) -> Unit,
    ) {
        // The same height is used as the layout's expanded height and as the header's height, so
        // the header fills the expanded area exactly.
        val collapsableTopBarHeight = remember { 140.dp }
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {

            // The toolbar sits outside CollapsingTopBarLayout, so it stays in place while the
            // header collapses.
            Toolbar(onBack)
            // Metric options setup
            if (metricOptions != null) {
                // setSheetContent is called during composition on each recomposition while options
                // are non-null, so the sheet always shows the current metrics and order.
                bottomSheetState.setSheetContent {
                    MetricOptionsSheetContent(
                        metrics = metricOptions.metrics,
                        order = metricOptions.order,
                        onMetricClick = onMetricClick
                    )
                }
            }

            // The horizontal padding applies to the whole layout, so the header and the grid share
            // the same side insets.
            CollapsingTopBarLayout(
                modifier = Modifier.padding(horizontal = Dimen.padding4),
                expandedHeight = collapsableTopBarHeight,
                topBarContent = {
                    HeaderMetric(
                        height = collapsableTopBarHeight,
                        metrics = headerMetrics,
                        onClick = onHeaderMetricClick
                    )
                },
                lazyColumn = {
                    if (loading) {
                        // While loading is true the shimmer replaces the grid, even if
                        // achievementGroups already holds data.
                        ShimmerView()
                    } else {
                        AchievementsList(
                            modifier = Modifier.fillMaxSize(),
                            groups = achievementGroups,
                            onAchievementClick = onAchievementClick
                        )
                    }
                }
            )
        }
    }

    @Composable
    private fun Toolbar(onBack: () -> Unit) {
        // The back icon has a null contentDescription, and its tint comes from the theme's primary
        // color.
        TopNavigationBarLite(
            title = {
                TextPrimary(
                    text = TextRes.AchievementsTabTitle,
                    font = Font.Semi16,
                )
            },
            navigationIcon = {
                TransparentButton(onClick = onBack) {
                    Icon(
                        painter = imageResource(ImageRes.IcoBack),
                        contentDescription = null,
                        tint = Phase6Theme.colors.primary,
                    )
                }
            }
        )
    }

    /**
     * Builds one full-width button per metric. Every button passes the bundle's order value, not
     * the metric's position in the list. For example, with order 2, tapping the third metric sends
     * ClickMetricOption(thirdMetric, 2).
     */
    @Composable
    private fun MetricOptionsSheetContent(
        metrics: List<AchievementsUserMetricModel>,
        order: Int,
        onMetricClick: (AchievementsUserMetricModel, Int) -> Unit,
    ) {
        BottomSheetContent {
            metrics.forEach { userMetric ->
                TransparentButton(
                    modifier = Modifier.fillMaxWidth(),
                    onClick = { onMetricClick(userMetric, order) },
                ) {
                    TextPrimary(
                        text = userMetric.title,
                        font = Font.Semi16,
                    )
                }
            }
        }
    }

    @Composable
    private fun HeaderMetric(
        modifier: Modifier = Modifier,
        height: Dp,
        metrics: List<AchievementsImportantMetricModel>,
        onClick: (AchievementsImportantMetricModel) -> Unit,
    ) {
        // The container is given the fixed height passed from ContentView, which is the collapsing
        // layout's expanded height.
        HeroForegroundContainer(modifier = modifier.height(height)) {
            Row(
                modifier = Modifier.fillMaxSize(),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // SpaceEvenly spreads however many metrics there are across the row. An empty list
                // leaves an empty hero container.
                metrics.forEach { metric ->
                    HeaderMetricItem(
                        model = metric,
                        onClick = onClick,
                    )
                }
            }
        }
    }

    @Composable
    private fun HeaderMetricItem(
        modifier: Modifier = Modifier,
        model: AchievementsImportantMetricModel,
        onClick: (AchievementsImportantMetricModel) -> Unit,
    ) {
        // Favorite metrics get the theme background behind them; all others sit on a transparent
        // container.
        val containerColor = if (model.isFavorite) {
            Phase6Theme.colors.background
        } else {
            Color.Transparent
        }
        // Content color follows the same flag: accent on favorites, heroAccent otherwise, so the
        // icon and title always match.
        val contentColor = if (model.isFavorite) {
            Phase6Theme.colors.accent
        } else {
            Phase6Theme.colors.heroAccent
        }

        Box(contentAlignment = Alignment.Center, modifier = modifier) {
            // Metrics that are not changeable are still drawn the same way, but gesturesDisabled
            // blocks their clicks, so onClick cannot fire for them.
            TransparentButton(
                modifier = Modifier.gesturesDisabled(!model.isChangeable),
                corner = Dimen.roundCorner50,
                onClick = { onClick(model) }
            ) {
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                    modifier = Modifier
                        .background(containerColor, RoundedCornerShape(Dimen.roundCorner50))
                        .padding(Dimen.padding2),
                ) {
                    // The metric's title already carries its value, so the icon stands above it.
                    Icon(
                        painter = imageResource(model.icon),
                        contentDescription = null,
                        tint = contentColor,
                        modifier = Modifier.size(Dimen.defaultIconSize),
                    )
                    TextPrimary(
                        text = model.title,
                        color = contentColor,
                        font = Font.Semi16,
                    )
                }
            }
        }
    }

    @Composable
    private fun AchievementsList(
        modifier: Modifier,
        groups: List<AchievementGroupModel>,
        onAchievementClick: (AchievementModel) -> Unit,
    ) {
        // The grid has three fixed columns. Each group header spans all three, so every group
        // starts on a new row. For example, a group with 4 achievements takes a header row, a row
        // of 3 tiles and a row of 1.
        LazyVerticalGrid(
            columns = GridCells.Fixed(3),
            modifier = modifier,
            verticalArrangement = Arrangement.spacedBy(Dimen.padding2),
            horizontalArrangement = Arrangement.spacedBy(Dimen.padding2),
        ) {
            // Group ids and achievement ids share one key space in this grid. Compose requires
            // every key in a lazy grid to be unique, so no groupId may equal an achievement id,
            // and ids may not repeat across groups.
            groups.forEach { group ->
                item(key = group.groupId, span = { GridItemSpan(3) }) {
                    AchievementGroupHeader(group)
                }
                items(group.achievements, key = { it.id }) { achievementModel ->
                    AchievementItem(
                        model = achievementModel,
                        onClick = onAchievementClick,
                    )
                }
            }
        }
    }

    @Composable
    private fun AchievementGroupHeader(model: AchievementGroupModel) {
        // Vertical padding separates each header from the rows of tiles above and below it.
        TextPrimary(
            text = model.title,
            modifier = Modifier.padding(vertical = Dimen.padding1),
            font = Font.Semi16,
        )
    }

    @Composable
    private fun AchievementItem(
        model: AchievementModel,
        onClick: (AchievementModel) -> Unit,
    ) {
        // Achieved tiles use the foreground color and unachieved ones the background color. The
        // dashed border below is the other visual difference.
        val containerColor =
            if (model.isAchieved) Phase6Theme.colors.foreground else Phase6Theme.colors.background
        val shape = RoundedCornerShape(Dimen.roundCorner15)
        // Achievements not yet reached get a dashed outline
        val backgroundModifier = Modifier
            .fillMaxSize()
            .background(containerColor, shape)
            .let {
                // The dashed border uses the same corner radius as the tile shape, so the outline
                // follows the rounded background.
                if (!model.isAchieved) {
                    it.dashedBorder(
                        width = 1.dp,
                        color = Phase6Theme.colors.primary.copy(alpha = 0.3f),
                        cornerRadiusDp = Dimen.roundCorner15,
                    )
                } else {
                    it
                }
            }
        // Clipping with the tile shape comes after the background and border, so the button's
        // content and press feedback stay inside the rounded corners.
        Box(
            contentAlignment = Alignment.TopStart,
            modifier = backgroundModifier
                .clip(shape)
                .fillMaxWidth(),
        ) {
            TransparentButton(
                modifier = Modifier.fillMaxSize(),
                onClick = { onClick(model) },
                content = {
                    Column(
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally,
                        modifier = Modifier.padding(Dimen.padding1),
                    ) {
                        // The icon's look depends on both the achievement type and whether it has
                        // been achieved.
                        AchievementIcon(
                            resType = model.icon,
                            achievementType = model.type,
                            achieved = model.isAchieved,
                        )
                        TextPrimary(
                            text = model.title,
                            font = Font.Semi16,
                            modifier = Modifier.padding(top = Dimen.padding1),
                        )
                    }
                }
            )
        }
    }

    @Composable
    private fun AchievementIcon(
        modifier: Modifier = Modifier,
        resType: ImageResType,
        achievementType: AchievementType,
        achieved: Boolean,
    ) {
        // key makes Compose recreate the block when the image or achieved state changes, rather
        // than reusing remembered state from the previous icon.
        key(resType, achieved) {
            when (achievementType) {
                // Achievement icons are tinted: accent once achieved, otherwise primary at 30
                // percent alpha. This matches the faded tone of the dashed border.
                AchievementType.ACHIEVEMENT -> {
                    Icon(
                        painter = imageResource(resType),
                        contentDescription = null,
                        modifier = Modifier.size(Dimen.bigIconSize),
                        tint = if (achieved) {
                            Phase6Theme.colors.accent
                        } else {
                            Phase6Theme.colors.primary.copy(alpha = 0.3f)
                        },
                    )
                }

                // Avatars are drawn as an image over a colored circle instead of a tinted icon, so
                // their own colors show.
                AchievementType.AVATAR -> {
                    Box(
                        contentAlignment = Alignment.TopStart,
                        modifier = modifier.size(Dimen.bigIconSize),
                    ) {
                        // The unbounded wrapContentSize lets the stack measure at its own height
                        // instead of being clamped to the outer box, and BottomCenter aligns its
                        // bottom. The black-and-white filter covers both the circle and the image
                        // when the avatar is not achieved.
                        Box(
                            contentAlignment = Alignment.BottomCenter,
                            modifier = Modifier
                                .wrapContentSize(Alignment.BottomCenter, true)
                                .then(if (!achieved) Modifier.applyBWFilter() else Modifier),
                        ) {
                            Box(
                                modifier = Modifier
                                    .size(Dimen.bigIconSize)
                                    .background(
                                        color = Phase6Theme.colors.avatarBackground,
                                        shape = CircleShape,
                                    )
                            )
                            // Only the image width is fixed, so its height follows the picture and
                            // can exceed the circle above it while the bottoms stay aligned.
                            Image(
                                painter = imageResource(resType),
                                contentDescription = null,
                                modifier = Modifier.width(Dimen.bigIconSize),
                            )
                        }
                    }
                }
            }
        }
    }

    @Composable
    private fun ShimmerView(modifier: Modifier = Modifier) {
        // The placeholder tiles use the same foreground color and corner radius as achieved tiles,
        // and a header box padding4 tall stands in for the group title.
        ShimmerContainer(
            modifier = modifier,
            height = 142.dp,
            horizontalSpacing = Dimen.padding2,
            item = {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Phase6Theme.colors.foreground, RoundedCornerShape(Dimen.roundCorner15))
                )
            },
            header = {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(Dimen.padding4)
                )
            }
        )
    }

    @Composable
    private fun ShareAppDialog(
        res: TextRes,
        onShareClick: () -> Unit,
        onCancelClick: () -> Unit,
        onDismissClick: () -> Unit,
    ) {
        // cancelable is true, and dismissal goes to its own callback separate from the cancel
        // button, so the view model can tell a cancel tap from a dismiss.
        CommonDialog(
            confirmEnabled = true,
            icon = ImageRes.IcoShare,
            title = TextRes.AchievementsShareDialogTitle,
            desc = res,
            cancelable = true,
            confirm = {
                TransparentButton(onClick = onShareClick) {
                    TextPrimary(
                        text = TextRes.AchievementsShareDialogConfirm,
                        font = Font.Semi16,
                    )
                }
            },
            cancel = {
                TransparentButton(onClick = onCancelClick) {
                    TextPrimary(
                        text = TextRes.AchievementsShareDialogCancel,
                        font = Font.Semi16,
                    )
                }
            },
            onDismiss = onDismissClick,
        )
    }
}
