/*
 * Shows a screen for choosing an avatar and an app theme, as a navigation node that binds a
 * Koin-provided view model to Compose UI. Content gets the view model, turns back presses,
 * appearance and clicks into intents, reacts to one-off actions by navigating back or showing a
 * message, and keeps the options bottom sheet in step with the view state. ContentView lays out a
 * toolbar, a tappable user-avatar header, a tab row and a grid that switches between avatar groups
 * and app themes by the selected tab's type. Grid cells and sheet entries share ItemContainer for
 * the selection ring, greyscale lock and lock badge. Parcelling writes one marker int and restores
 * a fresh node, so no screen state travels through the parcel.
 */
package de.obviza.ui.node.avatars

import android.os.Parcel
import android.os.Parcelable
import androidx.activity.compose.BackHandler
import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import de.obviza.shared.domain.model.AvatarsTabType
import de.obviza.shared.domain.model.avatars.AppThemeModel
import de.obviza.shared.domain.model.avatars.AvatarGroupModel
import de.obviza.shared.domain.model.avatars.AvatarModel
import de.obviza.shared.domain.model.avatars.AvatarsTabModel
import de.obviza.shared.domain.model.avatars.UserAvatarDataModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import de.obviza.shared.presentation.navigation.delegate.LearnCenterNavigatorDelegate
import de.obviza.shared.presentation.viewmodel.avatars.AvatarsViewContract
import de.obviza.shared.presentation.viewmodel.avatars.AvatarsViewContract.Intent
import de.obviza.shared.presentation.viewmodel.avatars.AvatarsViewModel
import de.obviza.ui.activity.LocalRootNodeNavigator
import de.obviza.ui.composable.BottomSheetContent
import de.obviza.ui.composable.BottomSheetState
import de.obviza.ui.composable.Font
import de.obviza.ui.composable.ForegroundContainer
import de.obviza.ui.composable.HeroForegroundContainer
import de.obviza.ui.composable.LocalBottomSheet
import de.obviza.ui.composable.OnAppear
import de.obviza.ui.composable.OnDisappear
import de.obviza.ui.composable.TabItem
import de.obviza.ui.composable.TextPrimary
import de.obviza.ui.composable.TintClickIndication
import de.obviza.ui.composable.TopNavigationBarLite
import de.obviza.ui.composable.extension.applyBWFilter
import de.obviza.ui.composable.getViewState
import de.obviza.ui.composable.handleBottomSheetState
import de.obviza.ui.composable.imageResource
import de.obviza.ui.composable.observeActionState
import de.obviza.ui.composable.shimmer.ShimmerContainer
import de.obviza.ui.node.Node
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.LocalMessage
import de.obviza.ui.theme.Phase6Theme
import kotlinx.coroutines.CoroutineScope
import org.koin.compose.viewmodel.koinViewModel

/**
 * The node has no fields of its own, so everything it shows comes from the view model's state, and
 * a node restored from a parcel starts with nothing but that view model.
 */
class AvatarsNode : Node(), Parcelable {

    @Composable
    override fun Content() {
        // The view model is scoped to the current LocalViewModelStoreOwner; checkNotNull throws
        // IllegalStateException with the given message when no owner is provided, and empty
        // CreationExtras means no creation arguments are passed.
        val viewModel = koinViewModel<AvatarsViewModel>(
            viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
                "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
            },
            extras = CreationExtras.Empty,
        )
        // This is a hard cast, so composing the node under a root navigator that does not
        // implement LearnCenterNavigatorDelegate throws ClassCastException.
        val navigatorDelegate = LocalRootNodeNavigator.current as LearnCenterNavigatorDelegate
        val manager = LocalMessage.current

        // Every value passed to the sheet handler and to ContentView below is read from this one
        // state object.
        val viewState = viewModel.getViewState()
        val bottomSheetState = LocalBottomSheet.current

        // Keying remember on the view model keeps the same callback across recompositions. System
        // back does not pop the screen itself; it sends ClickBack, and navigation happens only
        // when the view model answers with NavigateBack.
        BackHandler(onBack = remember(viewModel) {
            {
                viewModel.obtainIntent(Intent.ClickBack)
            }
        })

        // Same keyed-remember pattern as the back handler; the node itself calls the view model's
        // onCleared here.
        OnDisappear(remember(viewModel) {
            {
                viewModel.onCleared()
            }
        })

        // Init is sent through OnAppear instead of directly in this body, which runs again on
        // every recomposition.
        OnAppear {
            viewModel.obtainIntent(Intent.Init)
        }

        // The action handler is rebuilt only when the navigator or the message manager changes.
        // NavigateBack pops this screen, ShowMessage forwards its message, and any other action is
        // ignored.
        viewModel.observeActionState(
            remember<suspend CoroutineScope.(AvatarsViewContract.Action) -> Unit>(navigatorDelegate, manager) {
                { action ->
                    when (action) {
                        is AvatarsViewContract.Action.NavigateBack -> navigatorDelegate.popBackFromAvatars()
                        is AvatarsViewContract.Action.ShowMessage -> manager.send(action.message)
                        else -> Unit
                    }
                }
            },
        )

        // The nullable options bundle is passed on together with a close callback, so dismissing
        // the sheet reaches the view model as CloseAvatarOptions.
        bottomSheetState.handleBottomSheetState(
            viewState.avatarOptionsBundle,
            remember(viewModel) {
                {
                    viewModel.obtainIntent(Intent.CloseAvatarOptions)
                }
            },
        )

        // Each callback is remembered per view model, so ContentView gets the same lambda
        // instances across recompositions; each wraps a click in its matching intent, e.g. tapping
        // the third tab sends ClickTabItem(2).
        ContentView(
            isLoading = viewState.loading,
            bottomSheetState = bottomSheetState,
            avatarOptionsBundle = viewState.avatarOptionsBundle,
            selectedTabPosition = viewState.activeTabIndex,
            userAvatarData = viewState.userData,
            tabs = viewState.tabs,
            avatarGroups = viewState.avatarGroups,
            appThemes = viewState.themes,
            onClickBack = remember(viewModel) { { viewModel.obtainIntent(Intent.ClickBack) } },
            onAvatarGroupsClick = remember(viewModel) {
                { model: AvatarGroupModel -> viewModel.obtainIntent(Intent.ClickAvatarGroupItem(model)) }
            },
            onAppThemeClick = remember(viewModel) {
                { model: AppThemeModel -> viewModel.obtainIntent(Intent.ClickAppThemeItem(model)) }
            },
            onTabClick = remember(viewModel) {
                { position: Int -> viewModel.obtainIntent(Intent.ClickTabItem(position)) }
            },
            onUserAvatarClick = remember(viewModel) { { viewModel.obtainIntent(Intent.ClickUserAvatar) } },
            onAvatarItemOptionClick = remember(viewModel) { { model: AvatarModel -> viewModel.obtainIntent(Intent.ClickAvatarItemOption(model)) } },
        )
    }

    /**
     * Stateless layout: all data and callbacks arrive as parameters, and it does not touch the
     * view model, so it can be driven with any state values.
     */
    @Composable
    internal fun ContentView(
        isLoading: Boolean,
        bottomSheetState: BottomSheetState,
        avatarOptionsBundle: AvatarsViewContract.AvatarOptionsBundle?,
        selectedTabPosition: Int,
        userAvatarData: UserAvatarDataModel?,
        tabs: List<AvatarsTabModel>,
        avatarGroups: List<AvatarGroupModel>,
        appThemes: List<AppThemeModel>,
        onClickBack: () -> Unit,
        onAvatarGroupsClick: (AvatarGroupModel) -> Unit,
        onAppThemeClick: (AppThemeModel) -> Unit,
        onTabClick: (Int) -> Unit,
        onUserAvatarClick: () -> Unit,
        onAvatarItemOptionClick: (AvatarModel) -> Unit,
    ) {
        // getOrNull returns null for an index outside the list, e.g. position 2 with two tabs or
        // any position while tabs is empty; the when below then renders nothing. The lookup is
        // recomputed only when tabs or the position change.
        val currentTabType: AvatarsTabType? = remember(tabs, selectedTabPosition) {
            tabs.getOrNull(selectedTabPosition)?.tabType
        }

        // This runs on every composition that has a bundle and replaces the sheet content with the
        // bundle's avatars; when the bundle is null this code leaves the sheet content untouched.
        avatarOptionsBundle?.let {
            bottomSheetState.setSheetContent {
                AvatarOptionsSheetContent(
                    avatars = it.avatars,
                    onAvatarItemOptionClick = onAvatarItemOptionClick,
                )
            }
        }
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Toolbar(
                onClickBack = onClickBack,
            )

            // fillMaxSize gives this column all remaining space below the toolbar, which the
            // weighted container further down divides up.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = Dimen.padding4),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                HeaderView(
                    userAvatarData = userAvatarData,
                    onUserAvatarClick = onUserAvatarClick,
                )

                TabLayout(
                    modifier = Modifier.padding(
                        top = Dimen.padding4,
                    ),
                    selectedTabPosition = selectedTabPosition,
                    tabs = tabs,
                    onTabClick = onTabClick,
                )

                // weight(1F) gives the container all height left after the header and the tab row,
                // so the lazy grid inside gets a bounded height to scroll in.
                ForegroundContainer(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1F)
                        .padding(
                            bottom = Dimen.padding4,
                        ),
                    Dimen.zero,
                    Dimen.zero,
                ) {
                    // AVATARS shows the group grid and THEMES the theme grid; a null type or any
                    // other type leaves the container empty.
                    when (currentTabType) {
                        AvatarsTabType.AVATARS -> AvatarGroupsListView(
                            isLoading = isLoading,
                            avatarGroups = avatarGroups,
                            onAvatarGroupsClick = onAvatarGroupsClick,
                        )

                        AvatarsTabType.THEMES -> AppThemesListView(
                            isLoading = isLoading,
                            appThemes = appThemes,
                            onAppThemeClick = onAppThemeClick,
                        )

                        else -> {}
                    }
                }
            }
        }
    }

    /**
     * Loading placeholder: a shimmer of circles of bigIconSize with padding6 spacing, the same
     * size and spacing the grid cells use.
     */
    @Composable
    private fun ShimmerView() {
        ShimmerContainer(
            modifier = Modifier
                .fillMaxSize()
                .padding(
                    horizontal = Dimen.padding4,
                    vertical = Dimen.padding6,
                ),
            itemHeight = Dimen.bigIconSize,
            itemSpacing = Dimen.padding6,
        ) { _, _, _ ->
            Box(
                modifier = Modifier
                    .size(Dimen.bigIconSize)
                    .background(Phase6Theme.colors.foreground, CircleShape),
            )
        }
    }

    /**
     * While loading, the shimmer replaces the grid entirely, so the group list is not read at all.
     */
    @Composable
    internal fun AvatarGroupsListView(
        isLoading: Boolean,
        avatarGroups: List<AvatarGroupModel>,
        onAvatarGroupsClick: (AvatarGroupModel) -> Unit,
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            if (isLoading) {
                ShimmerView()
            } else {
                // Fixed(4) always gives four columns; each cell is one quarter of the width left
                // after the horizontal content padding and three padding6 gaps, and spacedBy with
                // CenterHorizontally centres a short last row.
                LazyVerticalGrid(
                    columns = GridCells.Fixed(4),
                    contentPadding = PaddingValues(
                        horizontal = Dimen.padding4,
                        vertical = Dimen.padding6,
                    ),
                    verticalArrangement = Arrangement.spacedBy(Dimen.padding6),
                    horizontalArrangement = Arrangement.spacedBy(
                        space = Dimen.padding6,
                        alignment = Alignment.CenterHorizontally,
                    ),
                ) {
                    // Lazy grid keys must be unique, so two groups with the same achievementId
                    // make the grid throw; the key also lets an item's state follow its group when
                    // the list is reordered.
                    items(
                        count = avatarGroups.size,
                        key = { avatarGroups[it].achievementId },
                    ) {
                        val avatarGroup = avatarGroups[it]
                        AvatarGroupItem(
                            model = avatarGroup,
                            onAvatarGroupsClick = onAvatarGroupsClick,
                        )
                    }
                }
            }
        }
    }

    /**
     * Same loading and grid rules as the avatar groups, but the outer column aligns to the start
     * instead of the centre.
     */
    @Composable
    internal fun AppThemesListView(
        isLoading: Boolean,
        appThemes: List<AppThemeModel>,
        onAppThemeClick: (AppThemeModel) -> Unit,
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            if (isLoading) {
                ShimmerView()
            } else {
                LazyVerticalGrid(
                    columns = GridCells.Fixed(4),
                    contentPadding = PaddingValues(
                        horizontal = Dimen.padding4,
                        vertical = Dimen.padding6,
                    ),
                    verticalArrangement = Arrangement.spacedBy(Dimen.padding6),
                    horizontalArrangement = Arrangement.spacedBy(
                        space = Dimen.padding6,
                        alignment = Alignment.CenterHorizontally,
                    ),
                ) {
                    // Keys come from the theme's enum name, so the list must not contain the same
                    // theme twice.
                    items(
                        count = appThemes.size,
                        key = { appThemes[it].theme.name },
                    ) {
                        val appTheme = appThemes[it]
                        AppThemeItem(
                            model = appTheme,
                            onAppThemeClick = onAppThemeClick,
                        )
                    }
                }
            }
        }
    }

    /**
     * Locked groups are drawn in greyscale with a lock badge, the selected one with an accent
     * ring; the click lambda is rebuilt only when the model or the callback changes.
     */
    @Composable
    internal fun AvatarGroupItem(
        model: AvatarGroupModel,
        onAvatarGroupsClick: (AvatarGroupModel) -> Unit,
    ) {
        ItemContainer(
            showLock = model.isLocked,
            showAccent = model.isSelected,
            itemBackgroundColor = Phase6Theme.colors.avatarBackground,
            itemContent = {
                Image(
                    imageResource(model.avatarImage),
                    contentDescription = null,
                    modifier = Modifier.fillMaxWidth(),
                )
            },
            onClick = remember(model, onAvatarGroupsClick) {
                { onAvatarGroupsClick(model) }
            },
        )
    }

    /**
     * Same cell as a group item, but for a single avatar; it is used in the options sheet, where
     * its click becomes ClickAvatarItemOption.
     */
    @Composable
    internal fun AvatarItem(
        model: AvatarModel,
        onAvatarClick: (AvatarModel) -> Unit,
    ) {
        ItemContainer(
            showLock = model.isLocked,
            showAccent = model.isSelected,
            itemBackgroundColor = Phase6Theme.colors.avatarBackground,
            itemContent = {
                Image(
                    imageResource(model.avatarImage),
                    contentDescription = null,
                    modifier = Modifier.fillMaxWidth(),
                )
            },
            onClick = remember(model, onAvatarClick) {
                { onAvatarClick(model) }
            },
        )
    }

    /**
     * Themes sit on a white circle; the image is padded by the ring width and clipped to a circle
     * so it stays inside the 2 dp ring. borderSize feeds both the container and this padding, so
     * they change together.
     */
    @Composable
    internal fun AppThemeItem(
        model: AppThemeModel,
        onAppThemeClick: (AppThemeModel) -> Unit,
    ) {
        val borderSize = 2.dp
        ItemContainer(
            showLock = model.isLocked,
            showAccent = model.isSelected,
            borderSize = borderSize,
            itemBackgroundColor = Color.White,
            itemContent = {
                Image(
                    imageResource(model.image),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(borderSize)
                        .clip(CircleShape),
                )
            },
            onClick = remember(model, onAppThemeClick) { { onAppThemeClick(model) } },
        )
    }

    /**
     * The back icon uses the same callback as the system back handler, so both send ClickBack.
     */
    @Composable
    private fun Toolbar(
        onClickBack: () -> Unit,
    ) {
        TopNavigationBarLite(
            {
                TextPrimary(
                    text = TextRes.AvatarsTitle,
                    font = Font.Semi16,
                )
            },
            {
                IconButton(onClick = onClickBack) {
                    Icon(
                        imageResource(ImageRes.IcoBack),
                        contentDescription = null,
                        tint = Phase6Theme.colors.secondary,
                    )
                }
            },
        )
    }

    /**
     * The header is at least 240 dp tall and holds a 135 dp circular, clickable avatar; with null
     * user data the circle stays empty but still sends ClickUserAvatar when tapped.
     */
    @Composable
    private fun HeaderView(
        userAvatarData: UserAvatarDataModel?,
        onUserAvatarClick: () -> Unit,
    ) {
        val avatarSize = 135.dp
        HeroForegroundContainer(
            modifier = Modifier.heightIn(
                min = 240.dp,
            ),
        ) {
            Box(
                modifier = Modifier
                    .size(avatarSize)
                    .clip(CircleShape)
                    .clickable(onClick = onUserAvatarClick),
            ) {
                userAvatarData?.let {
                    Image(
                        imageResource(it.userAvatar),
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                    )
                }
            }
        }
    }

    /**
     * Every tab gets weight(1F), so all tabs share the row width equally; e.g. two tabs each get
     * half.
     */
    @Composable
    private fun TabLayout(
        modifier: Modifier = Modifier,
        selectedTabPosition: Int,
        tabs: List<AvatarsTabModel>,
        onTabClick: (Int) -> Unit,
    ) {
        // The selected tab's title is semi-bold and the others regular; long titles are cut with
        // an ellipsis inside the fixed tab height.
        @Composable
        fun TabLayoutItem(
            modifier: Modifier = Modifier,
            text: TextRes,
            isSelected: Boolean,
        ) {
            Row(
                modifier = modifier.height(Dimen.tabHeight),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                TextPrimary(
                    text = text,
                    font = if (isSelected) Font.Semi16 else Font.Regular16,
                    textAlign = TextAlign.Center,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }

        Row(
            modifier = modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            tabs.forEachIndexed { index, tab ->
                val isActive = selectedTabPosition == index
                // The background carries its own rounded shape and is applied before clip; clip
                // then confines what TabItem draws afterwards to the same shape with rounded top
                // corners.
                var itemModifier: Modifier = Modifier.weight(1F)
                if (isActive) {
                    itemModifier = itemModifier.background(
                        color = Phase6Theme.colors.foreground,
                        shape = RoundedCornerShape(
                            topStart = Dimen.roundCorner15,
                            topEnd = Dimen.roundCorner15,
                        ),
                    )
                }
                itemModifier = itemModifier.clip(
                    RoundedCornerShape(
                        topStart = Dimen.roundCorner15,
                        topEnd = Dimen.roundCorner15,
                    )
                )
                // The click lambda is remembered per index and callback, so each tab keeps a
                // stable handler that reports its own position.
                TabItem(
                    isActive,
                    onClick = remember(index, onTabClick) {
                        {
                            onTabClick(index)
                        }
                    },
                    modifier = itemModifier,
                    itemContent = {
                        TabLayoutItem(
                            text = tab.title,
                            isSelected = isActive,
                        )
                    },
                )
            }
        }
    }

    /**
     * Shared cell for groups, avatars and themes: a fixed bigIconSize box whose inner box uses
     * unbounded wrapContentSize aligned BottomCenter, so content larger than the cell may be
     * measured larger and overflow upward and sideways instead of being squeezed.
     */
    @Composable
    private fun ItemContainer(
        showLock: Boolean,
        showAccent: Boolean,
        borderSize: Dp = 2.dp,
        backgroundColor: Color = Phase6Theme.colors.foreground,
        itemBackgroundColor: Color,
        itemContent: @Composable () -> Unit,
        onClick: () -> Unit,
    ) {
        // The ring colour is accent when selected and transparent otherwise; animateColorAsState
        // fades between them when selection changes instead of switching at once.
        val color = if (showAccent) Phase6Theme.colors.accent else Color.Transparent
        val itemBorderColor by animateColorAsState(targetValue = color)
        // The theme colour is read during composition, and the indication built from it is
        // remembered once per cell without a key.
        val clickIndicationColor = Phase6Theme.colors.primary
        Box(
            modifier = Modifier.size(Dimen.bigIconSize),
            contentAlignment = Alignment.Center,
        ) {
            Box(
                modifier = Modifier
                    .background(backgroundColor)
                    .wrapContentSize(Alignment.BottomCenter, unbounded = true),
                contentAlignment = Alignment.BottomCenter,
            ) {
                // Locked items are rendered in greyscale
                Box(
                    modifier = Modifier
                        .then(if (showLock) Modifier.applyBWFilter() else Modifier)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = remember { TintClickIndication(clickIndicationColor) },
                            onClick = onClick,
                        ),
                    contentAlignment = Alignment.BottomCenter,
                ) {
                    // Border, then padding, then size makes this ring bigIconSize plus twice the
                    // border width across, e.g. bigIconSize + 4 dp with the 2 dp default, which is
                    // why the parent allows unbounded size. It is drawn first, so itemContent
                    // paints on top of it.
                    Box(
                        modifier = Modifier
                            .border(borderSize, itemBorderColor, CircleShape)
                            .padding(borderSize)
                            .background(itemBackgroundColor, CircleShape)
                            .size(Dimen.bigIconSize),
                    )
                    // Padding plus width gives the content the same width as the ring; its height
                    // is left to the content, and with BottomCenter alignment a taller image
                    // extends above the ring.
                    Box(
                        modifier = Modifier
                            .padding(borderSize)
                            .width(Dimen.bigIconSize),
                    ) {
                        itemContent()
                    }
                }

                // The badge sits outside the greyscale box, so it keeps its colour and stays drawn
                // over the cell.
                if (showLock) {
                    // Padding by this offset from start and bottom, with BottomStart alignment,
                    // moves the badge right by lockOffset and up by lockOffset, placing it in the
                    // upper end corner of a bigIconSize square.
                    val lockOffset = Dimen.bigIconSize - Dimen.smallIconSize
                    Box(
                        modifier = Modifier
                            .padding(start = lockOffset, bottom = lockOffset)
                            .background(backgroundColor, CircleShape)
                            .align(Alignment.BottomStart),
                    ) {
                        // The icon is smallIconSize plus padding1 across, slightly larger than the
                        // gap left by lockOffset, and the circular background in backgroundColor
                        // surrounds it.
                        Icon(
                            imageResource(ImageRes.IcoLock),
                            contentDescription = null,
                            modifier = Modifier
                                .size(Dimen.smallIconSize + Dimen.padding1),
                            tint = Phase6Theme.colors.secondary,
                        )
                    }
                }
            }
        }
    }

    /**
     * All avatar options are laid out in one row with padding6 gaps, centred, inside the sheet
     * container; each tap goes through the option click callback.
     */
    @Composable
    private fun AvatarOptionsSheetContent(
        avatars: List<AvatarModel>,
        onAvatarItemOptionClick: (AvatarModel) -> Unit,
    ) {
        BottomSheetContent {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(Dimen.padding6),
                horizontalArrangement = Arrangement.spacedBy(
                    space = Dimen.padding6,
                    alignment = Alignment.CenterHorizontally,
                ),
            ) {
                avatars.forEach { avatar ->
                    AvatarItem(
                        model = avatar,
                        onAvatarClick = onAvatarItemOptionClick,
                    )
                }
            }
        }
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Only a constant marker int is written; the node has no state to save.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }

    /**
     * A companion named CREATOR is exposed as the static CREATOR field that Parcelable lookup
     * needs.
     */
    companion object CREATOR : Parcelable.Creator<AvatarsNode> {
        override fun createFromParcel(parcel: Parcel): AvatarsNode {
            // The marker is read to keep the parcel position in step with writeToParcel; its value
            // is ignored and a new node is always returned.
            parcel.readInt()
            return AvatarsNode()
        }

        /**
         * Returns an array of the requested size with every slot null, as Parcelable.Creator
         * requires.
         */
        override fun newArray(size: Int): Array<AvatarsNode?> {
            return arrayOfNulls(size)
        }
    }
}
