/*
 * Shows the family member list screen as a Node whose Content connects a Koin-provided view model
 * to a stateless layout. Taps, system back and reload requests become intents sent through
 * obtainIntent, while the view model's state decides what the middle area shows and whether the
 * share-invite dialog appears. One-off actions from the view model go to
 * handleFamilyMemberListAction together with the root navigator and the message manager. On
 * entering composition the node asks for a reload, and results from the member invite flow come
 * back as InviteMember intents. The layout keeps a back bar on top, a content area that fills the
 * remaining height, and two footer buttons for adding or creating child accounts.
 */
package de.obviza.ui.node.settings.family

import androidx.compose.runtime.Composable
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.ButtonPrimary
import de.obviza.ui.composable.ButtonThird
import de.obviza.ui.composable.CommonDialog
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import de.obviza.shared.domain.model.settings.family_settings.FamilyMemberInfoModel
import de.obviza.shared.presentation.navigation.delegate.FamilyNavigatorDelegate
import de.obviza.shared.presentation.viewmodel.settings.family.family_member_list.FamilyMemberListViewContract
import de.obviza.shared.presentation.viewmodel.settings.family.family_member_list.FamilyMemberListViewModel
import de.obviza.ui.activity.LocalRootNodeNavigator
import de.obviza.ui.composable.ForegroundContainer
import de.obviza.ui.composable.NoInternetConnectionPlaceHolder
import de.obviza.ui.composable.NotFoundPlaceholder
import de.obviza.ui.composable.OnDisappear
import de.obviza.ui.composable.TopNavigationBarLite
import de.obviza.ui.composable.UnknownErrorPlaceHolder
import de.obviza.ui.composable.extension.clipRounded
import de.obviza.ui.composable.getViewState
import de.obviza.ui.composable.observeActionState
import de.obviza.ui.composable.shimmer.ShimmerContainer
import de.obviza.ui.navigation.extension.handleFamilyMemberInviteResult
import de.obviza.ui.node.Node
import de.obviza.ui.theme.LocalMessage
import kotlinx.parcelize.Parcelize
import org.koin.compose.viewmodel.koinViewModel

/**
 * Builds the share-invite dialog from a title and description, with one primary share button and
 * one secondary cancel button at dialog button height. Share, cancel and close each have their own
 * callback, so the view model can tell the three exits apart. The caller composes it only while
 * the state holds a dialog bundle.
 */
@Composable
private fun ShareChildInviteDialog(
    title: TextRes,
    description: TextRes,
    onShareClick: () -> Unit,
    onCancelClick: () -> Unit,
    onDismiss: () -> Unit
) {
    CommonDialog(
        true,
        ImageRes.IcoShare,
        title,
        description,
        dismissible = true,
        primaryButton = {
            ButtonPrimary(
                text = TextRes.FamilyChildInviteDialogBtnShareNow,
                onClick = onShareClick,
                size = Dimen.dialogButtonHeight,
                style = Phase6Theme.typography.regular16
            )
        },
        secondaryButton = {
            ButtonThird(
                text = TextRes.FamilyChildInviteDialogBtnCancel,
                onClick = onCancelClick,
                size = Dimen.dialogButtonHeight,
                style = Phase6Theme.typography.regular16
            )
        },
        onCloseClick = onDismiss
    )
}

/**
 * The node has no constructor properties, so nothing besides its type is written when it is
 * parcelled.
 */
@Parcelize
class FamilyMemberListNode : Node() {

    /**
     * Screen state and navigation both go through the view model: every user event below is an
     * intent, and navigation happens only when an action comes back through observeActionState.
     */
    @Composable
    override fun Content() {
        val viewModel =
            koinViewModel<FamilyMemberListViewModel>()
        val rootNodeNavigator =
            LocalRootNodeNavigator.current
        val message = LocalMessage.current
        val state = viewModel.getViewState()

        BackHandler {
            viewModel.obtainIntent(
                FamilyMemberListViewContract.Intent.ClickBack
            )
        }

        // The OnDisappear callback calls onCleared on the view model directly.
        OnDisappear { viewModel.onCleared() }

        // Keyed on Unit, the reload runs once each time the node enters composition, not on every
        // recomposition.
        LaunchedEffect(Unit) {
            viewModel.obtainIntent(
                FamilyMemberListViewContract.Intent.Reload
            )
        }

        // The root navigator is cast to FamilyNavigatorDelegate; if it does not implement that
        // interface, the cast throws a ClassCastException here. Each invite result is passed into
        // the view model as an InviteMember intent.
        handleFamilyMemberInviteResult(LocalRootNodeNavigator.current as FamilyNavigatorDelegate) {
            viewModel.obtainIntent(FamilyMemberListViewContract.Intent.InviteMember(it))
        }
        viewModel.observeActionState { action ->
            action.handleFamilyMemberListAction(rootNodeNavigator, message)
        }

        // The dialog exists only while the bundle is non-null, so clearing the bundle in the view
        // model is what closes it.
        state.childInviteShareAppDialogBundle?.let {
            ShareChildInviteDialog(
                title = it.title,
                description = it.description,
                onShareClick = {
                    viewModel.obtainIntent(
                        FamilyMemberListViewContract.Intent.ClickShareChildInviteShareDialog
                    )
                },
                onCancelClick = {
                    viewModel.obtainIntent(
                        FamilyMemberListViewContract.Intent.ClickCancelChildInviteShareDialog
                    )
                },
                onDismiss = {
                    viewModel.obtainIntent(
                        FamilyMemberListViewContract.Intent.ClickDismissChildInviteShareDialog
                    )
                }
            )
        }

        // The layout receives plain values and lambdas, and each lambda wraps one intent; a
        // member-specific intent carries the tapped FamilyMemberInfoModel.
        ContentView(
            isLoading = state.loading,
            list = state.data,
            hasUnknownError = state.unknownError,
            hasInternetIssues = state.noConnectionError,
            onChildClick = {
                viewModel.obtainIntent(
                    FamilyMemberListViewContract.Intent.ClickChildItem(
                        child = it
                    )
                )
            },
            onResendInvitation = {
                viewModel.obtainIntent(
                    FamilyMemberListViewContract.Intent.ClickResendInvitation(
                        child = it
                    )
                )
            },
            onBack = {
                viewModel.obtainIntent(
                    FamilyMemberListViewContract.Intent.ClickBack
                )
            },
            onAddChildAccount = {
                viewModel.obtainIntent(
                    FamilyMemberListViewContract.Intent.ClickAddChildAccount
                )
            },
            onCreateChildAccount = {
                viewModel.obtainIntent(
                    FamilyMemberListViewContract.Intent.ClickCreateChildAccount
                )
            },
            onReload = {
                viewModel.obtainIntent(
                    FamilyMemberListViewContract.Intent.ClickReload
                )
            }
        )
    }

    /**
     * Stateless layout of the screen: the top bar, a middle area picked from the flags, and the
     * footer.
     */
    @Composable
    private fun ContentView(
        isLoading: Boolean,
        list: List<FamilyMemberInfoModel>,
        hasUnknownError: Boolean,
        hasInternetIssues: Boolean,
        onChildClick: (FamilyMemberInfoModel) -> Unit,
        onResendInvitation: (FamilyMemberInfoModel) -> Unit,
        onBack: () -> Unit,
        onAddChildAccount: () -> Unit,
        onCreateChildAccount: () -> Unit,
        onReload: () -> Unit,
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
        ) {
            TopNavigationBar(
                onNavigateBack = onBack
            )

            // Weight 1f gives this column all height left over after the bar and footer, so the
            // footer stays at the bottom whatever the list length.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
            ) {
                val modifierMargined = Modifier
                    .padding(horizontal = Dimen.padding4)

                // Loading wins over every other flag. For example, loading true with a connection
                // error still shows the shimmer; once loading is false, a connection error comes
                // before an unknown error, then an empty list, then the list itself.
                if (isLoading) {
                    ShimmerView(
                        modifier = modifierMargined
                    )
                } else {
                    // The two error placeholders get no horizontal margin, while the empty
                    // placeholder and the list use modifierMargined.
                    if (hasInternetIssues) {
                        NoInternetConnectionPlaceHolder(
                            button = onReload,
                        )
                    } else if (hasUnknownError) {
                        UnknownErrorPlaceHolder(
                            button = onReload,
                        )
                    } else if (list.isEmpty()) {
                        NotFoundPlaceholder(
                            modifier = modifierMargined,
                            iconImage = ImageRes.IcoFamily,
                            titleText = TextRes.FamilyMemberListNotFoundHolderTitle,
                            subtitleText = TextRes.FamilyMemberListNotFoundHolderSubtitle,
                            autoClip = true
                        )
                    } else {
                        List(
                            modifier = modifierMargined,
                            list = list,
                            onChildClick = onChildClick,
                            onResendInvitation = onResendInvitation,
                        )
                    }
                }
            }

            // The footer sits outside the weighted column, so both buttons remain visible in every
            // loading, error and empty case.
            Footer(
                onCreateNewAccount = onCreateChildAccount,
                onAddExistingAccount = onAddChildAccount,
            )
        }
    }


    /**
     * Stacks the add-existing button above the create-new button, separated by the small padding
     * and aligned to the start edge.
     */
    @Composable
    private fun Footer(
        onCreateNewAccount: () -> Unit,
        onAddExistingAccount: () -> Unit,
    ) {
        Column(
            modifier = Modifier
                .padding(Dimen.padding4),
            verticalArrangement = Arrangement.spacedBy(
                Dimen.padding2,
            ),
            horizontalAlignment = Alignment.Start,
        ) {
            ButtonThird(
                text = TextRes.FamilyMemberListBtnAddExistingAccount,
                onClick = onAddExistingAccount
            )
            ButtonPrimary(
                text = TextRes.FamilyMemberListBtnCreateNewAccount,
                onClick = onCreateNewAccount
            )
        }
    }

    /**
     * Lazily draws the members in a rounded, clipped column with small gaps between items.
     */
    @Composable
    private fun List(
        modifier: Modifier,
        list: List<FamilyMemberInfoModel>,
        onChildClick: (FamilyMemberInfoModel) -> Unit,
        onResendInvitation: (FamilyMemberInfoModel) -> Unit,
    ) {
        LazyColumn(
            modifier = modifier
                .fillMaxWidth()
                .clipRounded(),
            state = rememberLazyListState(),
            verticalArrangement = Arrangement.spacedBy(
                Dimen.padding2
            )
        ) {
            // Items are keyed by userId, so each item's state follows its member when the list
            // changes; two members with the same userId would make LazyColumn throw because keys
            // must be unique.
            items(
                items = list,
                key = { it.userId }
            ) {
                ChildAccountItem(
                    model = it,
                    onChildClick = onChildClick,
                    onResendInvitation = onResendInvitation,
                )
            }
        }
    }

    /**
     * Puts one member inside a foreground container; tapping anywhere on the content reports that
     * member's model to onChildClick.
     */
    @Composable
    internal fun ChildAccountItem(
        model: FamilyMemberInfoModel,
        onChildClick: (FamilyMemberInfoModel) -> Unit,
        onResendInvitation: (FamilyMemberInfoModel) -> Unit,
    ) {
        ForegroundContainer {
            ChildAccountItemContent(
                model = model,
                onClick = {
                    onChildClick(
                        model
                    )
                },
            )
        }

    }

    /**
     * Top bar with a back button wired to onNavigateBack and an empty ellipsis slot.
     */
    @Composable
    private fun TopNavigationBar(
        onNavigateBack: () -> Unit,
    ) {
        TopNavigationBarLite(
            ellipsisContent = {
                // no ellipsis
            },
            navigateBackContent = {
                NavigateBackButton(
                    onClick = onNavigateBack
                )
            }
        )
    }

    /**
     * Loading placeholder: fills the available space with member-item placeholders 100 dp tall,
     * separated by the small padding.
     */
    @Composable
    fun ShimmerView(
        modifier: Modifier = Modifier,
    ) {
        // The item lambda ignores its three arguments, so every placeholder looks the same.
        ShimmerContainer(
            modifier = modifier
                .fillMaxSize(),
            placeHoldersSize = 100.dp,
            placeHoldersSpacing = Dimen.padding2,
        ) { _, _, _ ->
            FamilyMemberListItemPlaceholder()
        }
    }
}
