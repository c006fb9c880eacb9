/*
 * Renders the learn center screen as a Compose node. It gets a view model through Koin, starts the
 * initial load once, passes one-shot actions to handleLearnCenterAction together with the
 * navigator and message manager, and shows whichever of four dialogs the view state currently
 * holds. The main body is a MainLayout that moves six children, matched by layout id, between a
 * start and an end ConstraintSet built from the status bar height. Every user interaction becomes
 * a LearnCenterViewContract.Intent passed to obtainIntent, so the view model decides each
 * resulting state. Taps in the header and toolbar are ignored unless the layout's progress is
 * exactly 0 or exactly 1.
 */
package de.obviza.ui.node.learn_center

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.rememberSwipeableState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.layoutId
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintSet
import androidx.constraintlayout.compose.ExperimentalMotionApi
import androidx.compose.material.ExperimentalMaterialApi
import androidx.constraintlayout.compose.Dimension
import androidx.constraintlayout.compose.Visibility
import androidx.lifecycle.viewmodel.CreationExtras

import de.obviza.shared.domain.model.learn_center.LearnCenterBannerModel
import de.obviza.shared.domain.model.learn_center.LearnCenterHeaderModel
import de.obviza.shared.domain.model.learn_center.LearnCenterSubjectModel
import de.obviza.shared.domain.model.learn_center.LearnCenterUserModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import de.obviza.shared.presentation.navigation.delegate.LearnCenterNavigatorDelegate
import de.obviza.shared.presentation.viewmodel.learn_center.LearnCenterViewContract
import de.obviza.shared.presentation.viewmodel.learn_center.LearnCenterViewModel
import de.obviza.ui.activity.LocalRootNodeNavigator
import de.obviza.ui.composable.CommonDialog
import de.obviza.ui.composable.DefaultButton
import de.obviza.ui.composable.HeroBackgroundLite
import de.obviza.ui.composable.MainLayout
import de.obviza.ui.composable.MainLayoutMode
import de.obviza.ui.composable.MainLayoutState
import de.obviza.ui.composable.MainLayoutSwipingState
import de.obviza.ui.composable.NavigationBarIcon
import de.obviza.ui.composable.OnDisappear
import de.obviza.ui.composable.Text
import de.obviza.ui.composable.TopNavigationBarLite
import de.obviza.ui.composable.getViewState
import de.obviza.ui.composable.observeActionState
import de.obviza.ui.composable.rememberMainLayoutState
import de.obviza.ui.composable.rememberStatusBarHeight
import de.obviza.ui.node.Node
import de.obviza.ui.node.shop.composition.ShopRedeemForFreeDialog
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.LocalMessage
import de.obviza.ui.theme.Phase6Theme

import kotlinx.parcelize.Parcelize

import org.koin.compose.viewmodel.koinViewModel

/**
 * The class has no constructor properties, so the generated Parcelable writes no fields;
 * everything shown is read from the view model and from state remembered during composition.
 */
@Parcelize
class LearnCenterNode : Node() {

    /**
     * Layout ids shared by the children placed in Content and by both ConstraintSets; renaming one
     * means changing it in all three places, or that child loses its constraints.
     */
    companion object {
        private const val toolbarId = "toolbar"
        private const val toolbarActionsId = "toolbarActionsId"
        private const val contentId = "content"
        private const val headerFrontId = "headerFront"
        private const val headerBackId = "headerBack"
        private const val panelId = "panel"
    }

    /**
     * ExperimentalMaterialApi is needed for rememberSwipeableState below.
     */
    @OptIn(ExperimentalMotionApi::class, ExperimentalMaterialApi::class)
    @Composable
    override fun Content() {
        // The cast throws ClassCastException if the navigator provided through
        // LocalRootNodeNavigator does not implement LearnCenterNavigatorDelegate, so this node can
        // only be hosted under such a navigator.
        val navigator = LocalRootNodeNavigator.current as LearnCenterNavigatorDelegate
        // Empty extras mean the view model factory receives no default arguments or saved-state
        // data from this node.
        val viewModel = koinViewModel<LearnCenterViewModel>(extras = CreationExtras.Empty)
        val viewState = viewModel.getViewState()

        // The list state is created here and passed down into ContentView, so the scroll position
        // is remembered at this level rather than inside the content composable.
        val listState = rememberLazyListState()
        // The status bar height is treated as a number of dp and added to the fixed heights in
        // both ConstraintSets.
        val statusBarHeight = rememberStatusBarHeight().dp

        // The view model's onCleared is handed to OnDisappear as its callback, so clearing is tied
        // to this node disappearing.
        OnDisappear(viewModel::onCleared)

        // Keyed on Unit, the effect runs once when Content enters composition and is not restarted
        // by recompositions; it only runs again if Content leaves and re-enters.
        LaunchedEffect(Unit) { onAppearLoadAllData(viewModel) }

        // CompositionLocals can only be read in composable scope, so the message manager is read
        // here and captured by the action lambda.
        val messageManager = LocalMessage.current
        // Actions travel apart from view state: each emitted action goes to
        // handleLearnCenterAction, while everything else in Content is driven by the fields of
        // viewState.
        viewModel.observeActionState { action ->
            handleLearnCenterAction(navigator, messageManager, action)
        }

        // Each dialog below is composed only while its bundle in the view state is non-null. Its
        // buttons only send intents, so a dialog closes only once the view model clears that
        // bundle.
        val shopRedeemForFreeDialogDataBundle = viewState.redeemForFreeDialogBundle
        if (shopRedeemForFreeDialogDataBundle != null) {
            // The success callback forwards its argument into ClickSuccessRedeemForFreeDialog.
            // Cancel and dismiss map to two different intents, so a button tap and a dismissal
            // reach the view model as distinct events.
            ShopRedeemForFreeDialog(
                inAppId = shopRedeemForFreeDialogDataBundle.inAppId,
                availableItemsText = shopRedeemForFreeDialogDataBundle.availableItemsText,
                onSuccessClick = {
                    viewModel.obtainIntent(LearnCenterViewContract.Intent.ClickSuccessRedeemForFreeDialog(it))
                },
                onCancelClick = { viewModel.obtainIntent(LearnCenterViewContract.Intent.ClickCancelRedeemForFreeDialog) },
                onDismiss = { viewModel.obtainIntent(LearnCenterViewContract.Intent.ClickDismissRedeemForFreeDialog) }
            )
        }

        // Only whether this bundle is null matters; none of its contents are read.
        val leaderboardDialogBundle = viewState.remindLeaderboardUnlockedDialogBundle
        if (leaderboardDialogBundle != null) {
            RemindLeaderboardUnlockedDialog(
                onCancelClicked = { viewModel.obtainIntent(LearnCenterViewContract.Intent.ClickDismissLeaderboardUnlockedDialog) },
                onSelectSchoolClicked = { viewModel.obtainIntent(LearnCenterViewContract.Intent.ClickSelectSchoolLeaderboardUnlockedDialog) },
                onDoNotRemindClicked = { viewModel.obtainIntent(LearnCenterViewContract.Intent.ClickDoNotRemindLeaderboardUnlockedDialog) },
            )
        }

        // As with the leaderboard dialog, only the presence of the bundle is checked; close and
        // connect send separate intents.
        val remindTeltetecTrainingDialogBundle = viewState.remindTeltetecTrainingDialogBundle
        if (remindTeltetecTrainingDialogBundle != null) {
            ReminderTeltetecTrainingDialog(
                onCloseClicked = { viewModel.obtainIntent(LearnCenterViewContract.Intent.ClickDismissTeltetecTrainingDialog) },
                onConnectClicked = { viewModel.obtainIntent(LearnCenterViewContract.Intent.ClickConnectTeltetecTrainingDialog) },
            )
        }

        // A single intent, ClickUnderstoodTeltetecNextStepsInfoDialog, covers every way this
        // dialog offers to close.
        val remindTeltetecNextStepsDialog = viewState.reminderTeltetecNextStepsDialog
        if (remindTeltetecNextStepsDialog != null) {
            ReminderTeltetecNextStepsDialog(
                onCloseClicked = { viewModel.obtainIntent(LearnCenterViewContract.Intent.ClickUnderstoodTeltetecNextStepsInfoDialog) }
            )
        }

        // The forced panel mode follows the header mode: Expand when isAlwaysShowHeaderMode is
        // true, otherwise CollapseWithLock. The same flag is also passed to MainLayout below.
        val state: MutableState<MainLayoutState> = rememberMainLayoutState(
            isAlwaysShowHeaderMode = viewState.isAlwaysShowHeaderMode,
            getForcedPanelMode = { if (viewState.isAlwaysShowHeaderMode) MainLayoutMode.Expand else MainLayoutMode.CollapseWithLock }
        )
        // Swiping starts from COLLAPSED whenever this state is first remembered.
        val swipeableState = rememberSwipeableState(MainLayoutSwipingState.COLLAPSED)

        // Recomputed only when learnCenterUser changes. It is null while no user is loaded, and
        // TopNavigationBar then shows no title.
        val title = remember(viewState.learnCenterUser) { viewState.learnCenterUser?.firstName }

        // MainLayout gets both constraint sets and the swipe state. The click guards below read
        // state.value.progress, treating 0 as the start set (header expanded) and 1 as the end set
        // (header collapsed).
        MainLayout(
            state = state.value,
            swipeableState = swipeableState,
            startState = startConstraintSet(statusBarHeight),
            endState = endConstraintSet(statusBarHeight),
            isAlwaysShowHeaderMode = viewState.isAlwaysShowHeaderMode,
        ) {
            // Children are matched to constraints only by layoutId. Their order here sets drawing
            // order, so content, headerFront and the banner panel, declared later, draw over the
            // header background.
            HeroBackgroundLite(isTablet = false, modifier = Modifier.layoutId(headerBackId))
            // The Spacer draws nothing; it fills the toolbar slot so other children can link to
            // toolbar.bottom. The visible bar is TopNavigationBar, composed after MainLayout.
            Spacer(modifier = Modifier.layoutId(toolbarId))
            // Toolbar actions only react once the header is fully collapsed
            ToolbarActions(
                modifier = Modifier
                    .layoutId(toolbarActionsId)
                    .systemBarsPadding(),
                model = viewState.learnCenterHeader,
                onLeaderboardClicked = {
                    if (state.value.progress == 1f) viewModel.obtainIntent(LearnCenterViewContract.Intent.ClickLeaderboard)
                },
                onAchievementsClicked = {
                    if (state.value.progress == 1f) viewModel.obtainIntent(LearnCenterViewContract.Intent.ClickAchievements)
                },
            )

            // Each ContentView callback maps to exactly one intent. The subject model is passed
            // through unchanged for item and footer clicks.
            ContentView(
                Modifier.layoutId(contentId),
                viewState,
                listState,
                onSubjectClicked = { subjectModel ->
                    viewModel.obtainIntent(LearnCenterViewContract.Intent.ClickSubjectItem(subjectModel))
                },
                onFavoriteIconClicked = { subjectModel ->
                    viewModel.obtainIntent(LearnCenterViewContract.Intent.ClickSubjectItemFooter(subjectModel))
                },
                onShowMoreClicked = {
                    viewModel.obtainIntent(LearnCenterViewContract.Intent.ClickLearnCenterAction)
                },
                onAddFlashcardsClick = {
                    viewModel.obtainIntent(LearnCenterViewContract.Intent.ClickAddYourBook)
                }
            )
            // Header actions only react while the header is fully expanded
            Box(
                modifier = Modifier
                    .layoutId(headerFrontId)
                    .fillMaxWidth(),
                contentAlignment = Alignment.Center
            ) {
                // Uses the same ClickLeaderboard and ClickAchievements intents as the toolbar, but
                // gated on progress 0 instead of 1. At any progress in between, neither set of
                // buttons reacts.
                HeaderFront(
                    header = viewState.learnCenterHeader,
                    user = viewState.learnCenterUser,
                    onAvatarClicked = { if (state.value.progress == 0f) viewModel.obtainIntent(LearnCenterViewContract.Intent.ClickAvatar) },
                    onLeaderboardClicked = { if (state.value.progress == 0f) viewModel.obtainIntent(LearnCenterViewContract.Intent.ClickLeaderboard) },
                    onAchievementsClicked = { if (state.value.progress == 0f) viewModel.obtainIntent(LearnCenterViewContract.Intent.ClickAchievements) },
                )
            }
            // The banner can be null. BannerPanel then animates out whatever banner it last showed
            // rather than removing it instantly.
            BannerPanel(
                modifier = Modifier.layoutId(panelId),
                bannerModel = viewState.banner,
                onBannerClick = { viewModel.obtainIntent(LearnCenterViewContract.Intent.ClickBanner) },
                onCloseClick = { viewModel.obtainIntent(LearnCenterViewContract.Intent.ClickCloseBanner) },
            )
        }

        // Composed after MainLayout, so the navigation bar sits above every child of the layout.
        TopNavigationBar(title)
    }

    /**
     * Stacks the subject list over the action area. The list takes all height left over via
     * weight(1f), while the action area takes only the height of its content.
     */
    @Composable
    private fun ContentView(
        modifier: Modifier = Modifier,
        viewState: LearnCenterViewContract.State,
        listState: LazyListState,
        onSubjectClicked: (LearnCenterSubjectModel) -> Unit,
        onFavoriteIconClicked: (LearnCenterSubjectModel) -> Unit,
        onShowMoreClicked: () -> Unit,
        onAddFlashcardsClick: () -> Unit
    ) {
        // The caller's modifier carries the content layoutId. fillMaxSize fills the slot whose
        // height both constraint sets give as fillToConstraints.
        Column(modifier.fillMaxSize()) {
            LearnCenterContentView(
                modifier = Modifier.weight(1f),
                loading = viewState.loading,
                list = viewState.learnCenterSubjectsList,
                state = listState,
                onItemClick = onSubjectClicked,
                onFooterClick = onFavoriteIconClicked,
                onAddBookClick = onAddFlashcardsClick,
            )

            // When learnCenterAction changes, the old and new action content cross-fade.
            // AnimatedContent hands each target value in as actionModel, so outgoing content keeps
            // rendering its own old value. LearnCenterActionContent(onShowMoreClicked) returns a
            // composable that is then invoked with that value.
            AnimatedContent(
                modifier = Modifier.fillMaxWidth(),
                targetState = viewState.learnCenterAction,
                transitionSpec = { fadeIn().togetherWith(fadeOut()) },
                content = { actionModel ->
                    LearnCenterActionContent(onShowMoreClicked)(actionModel)
                }
            )
        }
    }

    /**
     * With a null header model, the row stays the same height but shows no icons.
     */
    @Composable
    private fun ToolbarActions(
        modifier: Modifier = Modifier,
        model: LearnCenterHeaderModel?,
        onLeaderboardClicked: () -> Unit,
        onAchievementsClicked: () -> Unit,
    ) {
        // The fixed navigation-bar height lines the icons up with the top bar. The caller's
        // systemBarsPadding pushes them below the status bar, because the toolbarActions slot is
        // pinned to the parent's top.
        Row(
            modifier = modifier
                .height(Dimen.topNavigationBarHeight)
                .padding(end = Dimen.padding2),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Both icons come from the same model the expanded header uses. The leaderboard metric
            // icon comes first, and the favorite metric icon triggers the achievements callback.
            model?.let {
                NavigationBarIcon(
                    icon = it.leaderBoardMetric.icon,
                    tintColor = Phase6Theme.colors.heroAccent,
                    onClick = onLeaderboardClicked
                )

                NavigationBarIcon(
                    icon = it.favoriteMetric.icon,
                    tintColor = Phase6Theme.colors.heroAccent,
                    onClick = onAchievementsClicked
                )
            }
        }
    }

    /**
     * Only the right-hand slot of the bar is filled. With a null title, that slot stays empty.
     */
    @Composable
    private fun TopNavigationBar(baseTitle: TextRes?) {
        TopNavigationBarLite(
            rightContent = {
                if (baseTitle != null) {
                    Column(
                        modifier = Modifier.padding(horizontal = Dimen.padding2),
                        verticalArrangement = Arrangement.Center
                    ) {
                        Text(
                            style = Phase6Theme.typography.bodyLarge,
                            color = Phase6Theme.colors.neutralsTextAndIcons,
                            text = baseTitle
                        )
                    }
                }
            }
        )
    }

    /**
     * Shows the banner with expand-and-fade animations and keeps showing the last banner while it
     * collapses out after the model turns null.
     */
    @Composable
    private fun BannerPanel(
        modifier: Modifier = Modifier,
        bannerModel: LearnCenterBannerModel?,
        onBannerClick: () -> Unit,
        onCloseClick: () -> Unit,
    ) {
        // Seeded once with the first bannerModel and not keyed. Later values reach it only through
        // the derived block below.
        var bannerState by remember { mutableStateOf(bannerModel) }
        // Recomputed whenever bannerModel changes. A switch to null makes it false, which starts
        // the exit animation.
        val isVisible = remember(bannerModel) { bannerModel != null }
        // Keeps the last non-null banner so it can still be shown while animating out
        val bannerStateDerive by remember(bannerModel) {
            // Writes each non-null model into bannerState and then returns bannerState. For
            // example, banner A followed by null gives isVisible false while this still yields A,
            // so A shrinks and fades out instead of vanishing.
            derivedStateOf {
                if (bannerModel != null) bannerState = bannerModel
                bannerState
            }
        }

        Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
            // If no banner has ever been non-null, nothing is composed here and the Box stays
            // empty. BannerPanelContent returns a function that is invoked with the
            // AnimatedVisibility scope as its receiver.
            bannerStateDerive?.let { bannerModel ->
                AnimatedVisibility(
                    visible = isVisible,
                    enter = fadeIn(spring(stiffness = Spring.StiffnessHigh)) +
                            expandVertically(),
                    exit =
                        shrinkVertically() +
                                fadeOut(spring(stiffness = Spring.StiffnessHigh)),
                    content = {
                        BannerPanelContent(bannerModel, onBannerClick, onCloseClick)(this)
                    }
                )
            }
        }
    }


    /**
     * Shows the avatar and the two header metrics in the expanded header and forwards their three
     * click callbacks.
     */
    @Composable
    private fun HeaderFront(
        modifier: Modifier = Modifier,
        header: LearnCenterHeaderModel?,
        user: LearnCenterUserModel?,
        onAvatarClicked: () -> Unit,
        onLeaderboardClicked: () -> Unit,
        onAchievementsClicked: () -> Unit,
    ) {
        // Nothing is shown until both user and header are loaded. The surrounding Box still
        // occupies the headerFront slot.
        if (user == null || header == null) return

        // The leaderboard metric goes on the left and the favorite metric on the right. Clicking
        // the right one reports achievements. The 30 dp bottom padding holds the header above the
        // bottom edge it is linked to.
        LearnCenterHeader(
            modifier = modifier.padding(bottom = 30.dp),
            avatarType = user.avatarImage,
            leftModel = header.leaderBoardMetric,
            rightModel = header.favoriteMetric,
            onLeftClick = onLeaderboardClicked,
            onAvatarClick = onAvatarClicked,
            onRightClick = onAchievementsClicked
        )
    }

    /**
     * Describes the expanded header, which is progress 0. Each height adds the status bar height
     * to a Dimen value. With a 24 dp status bar, for example, the toolbar slot is
     * topNavigationBarHeight plus 24 dp.
     */
    private fun startConstraintSet(statusBarHeight: Dp): ConstraintSet {
        return ConstraintSet {
            val toolbar = createRefFor(toolbarId)
            val toolbarActions = createRefFor(toolbarActionsId)
            val panel = createRefFor(panelId)
            val content = createRefFor(contentId)
            val headerBack = createRefFor(headerBackId)
            val headerFront = createRefFor(headerFrontId)

            constrain(toolbar) {
                height = Dimension.value(Dimen.topNavigationBarHeight + statusBarHeight)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
                top.linkTo(parent.top)
            }

            // Pinned only to top and end, so the actions row keeps its own width at the top-right
            // corner.
            constrain(toolbarActions) {
                end.linkTo(parent.end)
                top.linkTo(parent.top)
                alpha = 0f // toolbar actions hidden while the header is expanded
            }

            // Linked between toolbar.bottom and headerBack.bottom, so the front header is centred
            // in the part of the background below the toolbar.
            constrain(headerFront) {
                start.linkTo(parent.start)
                end.linkTo(parent.end)
                top.linkTo(toolbar.bottom)
                bottom.linkTo(headerBack.bottom)
                visibility = Visibility.Visible
            }

            // Uses the expandable height here and the collapse height in the end set. MainLayout
            // moves between the two, and the panel and content follow because they link to this
            // bottom edge.
            constrain(headerBack) {
                height = Dimension.value(Dimen.backHeaderExpandableHeight + statusBarHeight)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
                top.linkTo(parent.top)
            }
            // Top and bottom both link to headerBack.bottom, which centres the panel vertically on
            // that edge. The banner therefore overlaps the bottom line of the header background.
            constrain(panel) {
                start.linkTo(parent.start)
                end.linkTo(parent.end)
                top.linkTo(headerBack.bottom)
                bottom.linkTo(headerBack.bottom)
            }
            // Content fills from the panel's bottom to the parent's bottom. As the header shrinks,
            // the panel rises and the content slot grows taller.
            constrain(content) {
                height = Dimension.fillToConstraints
                start.linkTo(parent.start)
                bottom.linkTo(parent.bottom)
                end.linkTo(parent.end)
                top.linkTo(panel.bottom)
            }
        }
    }


    /**
     * Describes the collapsed header, which is progress 1. It matches the start set except for
     * toolbar action alpha, the headerFront links, scale and visibility, and the shorter
     * headerBack.
     */
    private fun endConstraintSet(statusBarHeight: Dp): ConstraintSet {
        return ConstraintSet {
            val toolbar = createRefFor(toolbarId)
            val toolbarActions = createRefFor(toolbarActionsId)
            val panel = createRefFor(panelId)
            val content = createRefFor(contentId)
            val headerBack = createRefFor(headerBackId)
            val headerFront = createRefFor(headerFrontId)

            constrain(toolbar) {
                height = Dimension.value(Dimen.topNavigationBarHeight + statusBarHeight)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
                top.linkTo(parent.top)
            }

            constrain(toolbarActions) {
                end.linkTo(parent.end)
                top.linkTo(parent.top)
                alpha = 1f // toolbar actions shown while the header is collapsed
            }

            // The bottom now links to panel.top instead of headerBack.bottom. The front header is
            // drawn at half scale and marked Invisible, so it still takes layout space but is not
            // shown.
            constrain(headerFront) {
                start.linkTo(parent.start)
                end.linkTo(parent.end)
                top.linkTo(toolbar.bottom)
                bottom.linkTo(panel.top)
                scaleX = .5f
                scaleY = .5f
                visibility = Visibility.Invisible
            }

            constrain(headerBack) {
                // The collapse height replaces the expandable height; it is still added to the
                // status bar height, so the collapsed background also covers the status bar.
                height = Dimension.value(Dimen.backHeaderCollapseHeight + statusBarHeight)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
                top.linkTo(parent.top)
            }

            constrain(panel) {
                start.linkTo(parent.start)
                end.linkTo(parent.end)
                top.linkTo(headerBack.bottom)
                bottom.linkTo(headerBack.bottom)
            }
            constrain(content) {
                height = Dimension.fillToConstraints
                start.linkTo(parent.start)
                bottom.linkTo(parent.bottom)
                end.linkTo(parent.end)
                top.linkTo(panel.bottom)
            }
        }
    }

    /**
     * The close button, wired through onContactClick, sends the cancel callback. The two buttons
     * below send select-school and do-not-remind.
     */
    @Composable
    private fun RemindLeaderboardUnlockedDialog(
        onCancelClicked: () -> Unit,
        onSelectSchoolClicked: () -> Unit,
        onDoNotRemindClicked: () -> Unit,
    ) {
        CommonDialog(
            imageRes = ImageRes.IcoLeaderboards,
            title = TextRes.LearnCenterDialogRemindLeaderboardUnlockedTitle,
            content = TextRes.LearnCenterDialogRemindLeaderboardUnlockedSubtitle,
            showCloseButton = true,
            onContactClick = onCancelClicked,
            content1 = {
                DefaultButton(text = TextRes.LearnCenterDialogRemindLeaderboardUnlockedButtonSelectSchoolText, onClick = { onSelectSchoolClicked() })
            },
            content2 = {
                DefaultButton(text = TextRes.LearnCenterDialogRemindLeaderboardUnlockedButtonDoNotRemindText, onClick = onDoNotRemindClicked)
            }
        )
    }

    /**
     * The close button reports close, and the single button reports connect. Each maps to its own
     * intent in Content.
     */
    @Composable
    private fun ReminderTeltetecTrainingDialog(
        onCloseClicked: () -> Unit,
        onConnectClicked: () -> Unit,
    ) {
        CommonDialog(
            imageRes = ImageRes.IcoTeltetec,
            title = TextRes.LearnCenterDialogRemindTeltetecTrainingTitle,
            content = TextRes.LearnCenterDialogRemindTeltetecTrainingSubtitle,
            showCloseButton = true,
            onContactClick = onCloseClicked,
            content1 = {
                DefaultButton(text = TextRes.LearnCenterDialogRemindTeltetecTrainingButtonConnectText, onClick = { onConnectClicked() })
            },
        )
    }

    /**
     * Turns off dismissal by clicking outside, so the dialog closes only through the close button
     * or the Understood button. Both call the same onCloseClicked.
     */
    @Composable
    private fun ReminderTeltetecNextStepsDialog(
        onCloseClicked: () -> Unit,
    ) {
        CommonDialog(
            dismissOnClickOutside = false,
            imageRes = ImageRes.IcoTeltetec,
            title = TextRes.LearnCenterDialogRemindTeltetecNextStepsTitle,
            content = TextRes.LearnCenterDialogRemindTeltetecNextStepsSubtitle,
            additionalContent = {
                Text(
                    style = Phase6Theme.typography.bodyLarge,
                    color = Phase6Theme.colors.neutralsTextAndIcons,
                    text = TextRes.LearnCenterDialogRemindTeltetecNextStepsDescription
                )
            },
            showCloseButton = true,
            onContactClick = onCloseClicked,
            content1 = {
                DefaultButton(text = TextRes.LearnCenterDialogRemindTeltetecNextStepsButtonUnderstoodText, onClick = onCloseClicked)
            }
        )
    }

}
