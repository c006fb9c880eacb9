/*
 * Renders the more-options tab from the MoreOptionsViewModel's view state and turns every click
 * into a MoreOptionsViewContract intent for that view model instead of handling it locally.
 * Content requests LoadAllData once, passes emitted actions to the root navigator, shows either
 * dialog while its bundle is present, and draws the main layout only after user data arrives.
 * ContentView stacks a top bar, a header panel, a weighted scrolling list and a packages button.
 * ListView turns each settings group into either one row of equal-width tiles or a vertical card
 * whose first and last items get rounded corners.
 */
package de.obviza.ui.node.more_options

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import de.obviza.shared.domain.model.options.MoreOptionsUserInfoModel
import de.obviza.shared.domain.model.settings.MoreOptionSettingsGroupModel
import de.obviza.shared.domain.model.settings.SettingsDataModel
import de.obviza.shared.domain.res.TextRes
import de.obviza.shared.presentation.navigation.delegate.MoreOptionsNavigatorDelegate
import de.obviza.shared.presentation.viewmodel.more_options.MoreOptionsViewContract
import de.obviza.shared.presentation.viewmodel.more_options.MoreOptionsViewModel
import de.obviza.ui.activity.LocalRootNodeNavigator
import de.obviza.ui.composable.ButtonPrimary
import de.obviza.ui.composable.ForegroundContainer
import de.obviza.ui.composable.OnDisappear
import de.obviza.ui.composable.TopNavigationBarLite
import de.obviza.ui.composable.NavigationBarTitle
import de.obviza.ui.composable.extension.clipRounded
import de.obviza.ui.composable.getViewState
import de.obviza.ui.composable.observeActionState
import de.obviza.ui.node.Node
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.LocalMessage
import kotlinx.parcelize.Parcelize
import org.koin.compose.viewmodel.koinViewModel

/**
 * Composable screen with more options.
 *
 * Does the following when *Disappears from the screen*:
 * 1. Clears the [MoreOptionsViewModel].
 */
@Parcelize
class MoreOptionsNode : Node() {

    @Composable
    override fun Content() {
        val viewModel = koinViewModel<MoreOptionsViewModel>()
        // The `as` cast throws ClassCastException if the navigator in LocalRootNodeNavigator does
        // not implement MoreOptionsNavigatorDelegate.
        val moreOptionsNavigator = LocalRootNodeNavigator.current as MoreOptionsNavigatorDelegate
        val state = viewModel.getViewState()
        val message = LocalMessage.current

        OnDisappear {
            viewModel.onCleared()
        }

        // Keyed on Unit, so loading starts once when Content enters composition and is not
        // repeated on recomposition; it runs again only if Content leaves composition and comes
        // back.
        LaunchedEffect(Unit) {
            viewModel.obtainIntent(MoreOptionsViewContract.Intent.LoadAllData)
        }

        // Each action from the view model goes to the navigator together with the current
        // LocalMessage value, so navigation and messages are handled outside this node.
        viewModel.observeActionState { action ->
            moreOptionsNavigator.observeActions(action = action, message = message)
        }


        // Nothing here hides the dialog; its callbacks only send intents, so it stays on screen
        // until the view model clears clientFeedbackDialogBundle from the state.
        state.clientFeedbackDialogBundle?.let {
            ClientFeedbackDialog(
                onSkipFeedbackDialogClick = {
                    viewModel.obtainIntent(
                        intent = MoreOptionsViewContract.Intent.ClickSkipClientFeedbackDialog,
                    )
                },
                onGiveFeedbackDialogClick = {
                    viewModel.obtainIntent(
                        intent = MoreOptionsViewContract.Intent.ClickGiveClientFeedbackDialog,
                    )
                },
                onDismissRequest = {
                    viewModel.obtainIntent(
                        intent = MoreOptionsViewContract.Intent.ClickDismissClientFeedbackDialog,
                    )
                },
            )
        }

        // Unlike the feedback dialog, this one takes its title and subtitle from the bundle.
        state.shareAppDialogBundle?.let {
            ShareAppDialog(
                title = it.title,
                subtitle = it.subTitle,
                onShareClick = {
                    viewModel.obtainIntent(
                        intent = MoreOptionsViewContract.Intent.ClickShareAppDialog,
                    )
                },
                onCancelClick = {
                    viewModel.obtainIntent(
                        intent = MoreOptionsViewContract.Intent.ClickCancelShareAppDialog,
                    )
                },
                onDismissRequest = {
                    viewModel.obtainIntent(
                        intent = MoreOptionsViewContract.Intent.ClickDismissShareAppDialog,
                    )
                },
            )
        }

        // Until userData is non-null the screen shows no layout at all, although a dialog can
        // still appear; the option groups come from state.data.
        state.userData?.let { userData -> ContentView(
            options = state.data,
            userData = userData,
            onMyAccountClick = {
                viewModel.obtainIntent(
                    intent = MoreOptionsViewContract.Intent.ClickMyAccountSettings,
                )
            },
            onOptionClick = {
                viewModel.obtainIntent(
                    intent = MoreOptionsViewContract.Intent.ClickOption(it),
                )
            },
            onPackagesClick = {
                viewModel.obtainIntent(
                    intent = MoreOptionsViewContract.Intent.ClickPackagesAndPrices,
                )
            },
        ) }
    }

    @Composable
    private fun ContentView(
        options: List<MoreOptionSettingsGroupModel>,
        userData: MoreOptionsUserInfoModel,
        onMyAccountClick: () -> Unit,
        onOptionClick: (SettingsDataModel) -> Unit,
        onPackagesClick: () -> Unit,
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            TopNavigationBar()
            // Padding is applied on start, end and bottom only, so the header sits directly under
            // the navigation bar.
            Column(
                modifier = Modifier
                    .padding(
                        start = Dimen.padding4,
                        end = Dimen.padding4,
                        bottom = Dimen.padding4,
                    )
                    .fillMaxSize(),
            ) {
                HeaderPanel(
                    userData,
                    onMyAccountClick
                )
                // weight(1f) gives the list whatever height the header and button leave, so the
                // button stays at the bottom and only the list scrolls.
                ListView(
                    options = options,
                    onOptionClick = onOptionClick,
                    modifier = Modifier
                        .padding(top = Dimen.padding4)
                        .weight(1f),
                )
                ButtonPrimary(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = Dimen.padding4),
                    text = TextRes.MoreOptionsBtnPlusFeatures,
                    onClick = onPackagesClick,
                )
            }
        }
    }


    @Composable
    fun RowItemView(
        modifier: Modifier = Modifier,
        option: SettingsDataModel.MoreOption,
        onOptionClick: (SettingsDataModel) -> Unit,
    ) {
        // The height is fixed at 83dp, and the width comes from the caller's modifier, which
        // ListView weights so that tiles share the row.
        ForegroundContainer(
            modifier = modifier.height(83.dp),
        ) {
            RowItemContent(
                option = option,
                onOptionClick = onOptionClick,
            )
        }
    }


    @Composable
    fun ColumnItemView(
        option: SettingsDataModel.MoreOption,
        roundTop: Boolean,
        roundBottom: Boolean,
        onOptionClick: (SettingsDataModel) -> Unit,
    ) {
        // remember is keyed on roundTop, so the corner size follows later values of roundTop.
        val topCorners = remember(roundTop) {
            if (roundTop) Dimen.roundCorner15 else Dimen.zero
        }
        // Like topCorners, this follows later values of roundBottom.
        val bottomCorners = remember(roundBottom) {
            if (roundBottom) Dimen.roundCorner15 else Dimen.zero
        }

        // For a three-item group the first item is rounded at the top only, the middle one is
        // square, and the last is rounded at the bottom only; a one-item group is rounded on all
        // four corners.
        ForegroundContainer(
            modifier = Modifier
                .height(50.dp)
                .fillMaxWidth(),
            topStart = topCorners,
            topEnd = topCorners,
            bottomStart = bottomCorners,
            bottomEnd = bottomCorners,
        ) {
            ColumnItemContent(
                option = option,
                onOptionClick = onOptionClick,
            )
        }
    }

    @Composable
    private fun ListView(
        modifier: Modifier,
        options: List<MoreOptionSettingsGroupModel>,
        onOptionClick: (SettingsDataModel) -> Unit,
    ) {
        // clipRounded is applied to the whole list, so its items are clipped to the list's outline
        // while scrolling.
        LazyColumn(
            modifier = modifier.clipRounded(),
        ) {
            options.forEachIndexed { groupIndex, group ->
                if (group.isHorizontal) {
                    // Horizontal groups are shown as a single row of tiles
                    item {
                        // Each tile gets weight 1f, so n tiles split the width left after the (n −
                        // 1) gaps of padding4 into equal parts. This item has no key, so Compose
                        // identifies it by position.
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(Dimen.padding4),
                        ) {
                            group.settings.forEach { option ->
                                RowItemView(
                                    modifier = Modifier.weight(1f),
                                    option = option,
                                    onOptionClick = onOptionClick,
                                )
                            }
                        }
                    }
                } else {
                    // For an empty group lastIndex is -1 and forEachIndexed emits no items, so an
                    // empty vertical group adds nothing, not even a spacer.
                    val lastOptionIndex = group.settings.lastIndex
                    group.settings.forEachIndexed { index, option ->
                        item(key = option.type.toString()) {
                            // The spacer sits inside the first item of the group, so it scrolls
                            // with that item. groupIndex counts horizontal groups too: for groups
                            // [horizontal, vertical, vertical], both vertical groups get a spacer,
                            // while a horizontal group never gets one.
                            if (index == 0 && groupIndex > 0) {
                                Spacer(modifier = Modifier.height(Dimen.padding4))
                            }
                            ColumnItemView(
                                option = option,
                                roundTop = index == 0,
                                roundBottom = index == lastOptionIndex,
                                onOptionClick = onOptionClick,
                            )
                        }
                    }
                }
            }
        }
    }

    @Composable
    private fun TopNavigationBar() {
        // The bar shows only the tab title; no navigation actions are passed.
        TopNavigationBarLite(
            title = {
                NavigationBarTitle(text = TextRes.TabMoreOptionTitle)
            },
        )
    }

    @Composable
    private fun HeaderPanel(
        userData: MoreOptionsUserInfoModel,
        onMyAccountClick: () -> Unit,
    ) {
        // ForegroundContainer uses its default shape here, unlike the list items, which pass
        // explicit corners.
        ForegroundContainer {
            HeaderPanelContent(
                userData = userData,
                onMyAccountClick = onMyAccountClick,
            )
        }
    }
}

