/*
 * Renders the family-members screen as a navigation node. Content resolves a Koin-provided view
 * model, turns user actions into intents for it, and redraws from its view state. ContentView
 * picks the loading, error, empty or filled state, while a footer with the add and create buttons
 * stays below it. One-shot actions from the view model go to handleFamilyMembersListAction along
 * with the root navigator and message manager. A share dialog is laid over the screen whenever the
 * state carries a dialog bundle, and because the node holds no fields, parceling only writes and
 * reads a single marker integer.
 */
package de.obviza.ui.node.settings.family

import android.os.Parcel
import android.os.Parcelable
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import de.obviza.shared.domain.model.settings.family_settings.ChildAccountModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import de.obviza.shared.presentation.navigation.delegate.FamilyNavigatorDelegate
import de.obviza.shared.presentation.navigation.delegate.MoreOptionsNavigatorDelegate
import de.obviza.shared.presentation.viewmodel.settings.family.family_members_list.FamilyMembersListViewContract
import de.obviza.shared.presentation.viewmodel.settings.family.family_members_list.FamilyMembersListViewModel
import de.obviza.ui.activity.LocalRootNodeNavigator
import de.obviza.ui.composable.ButtonPrimary
import de.obviza.ui.composable.ButtonThird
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
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.LocalMessage
import org.koin.compose.currentKoinScope
import org.koin.viewmodel.resolveViewModel
import de.obviza.ui.composable.CommonDialog
import de.obviza.ui.theme.Phase6Theme

/**
 * Stateless node; Creator rebuilds it with this empty constructor when it is read back from a
 * parcel.
 */
class FamilyMembersListNode() : Node() {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Writes one marker int; createFromParcel must read exactly one int back so the parcel
        // position stays aligned for whatever follows.
        parcel.writeInt(1)
    }

    override fun describeContents(): Int {
        return 0
    }

    @Composable
    override fun Content() {
        // Fails fast with this message when composed outside an owner, because the view model
        // store used below comes from it.
        val viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        }
        // Looks the view model up in the owner's store through the current Koin scope, so
        // recompositions reuse the instance kept in that store rather than creating a new one.
        val viewModel = resolveViewModel(
            FamilyMembersListViewModel::class,
            viewModelStoreOwner.viewModelStore,
            null,
            CreationExtras.Empty,
            null,
            currentKoinScope(),
            null
        )
        val rootNodeNavigator = LocalRootNodeNavigator.current
        val messageManager = LocalMessage.current
        val viewState = viewModel.getViewState()
        // System back sends the same ClickBack intent as the toolbar arrow, so the view model
        // alone decides where back leads.
        BackHandler {
            viewModel.obtainIntent(FamilyMembersListViewContract.Intent.ClickBack)
        }
        // Calls onCleared when the node disappears, which ties teardown to this screen rather than
        // to the lifetime of the owning store.
        OnDisappear {
            viewModel.onCleared()
        }
        // Keyed on Unit, so the initial load runs once each time Content enters composition, not
        // on every recomposition.
        LaunchedEffect(Unit) {
            viewModel.obtainIntent(FamilyMembersListViewContract.Intent.LoadAllData)
        }

        // The root navigator must implement both MoreOptionsNavigatorDelegate and
        // FamilyNavigatorDelegate; otherwise one of these casts throws ClassCastException.
        val inviteNavigator = LocalRootNodeNavigator.current as MoreOptionsNavigatorDelegate
        // An invite result coming back from the family flow is turned into an InviteMember intent
        // that carries that result.
        handleFamilyMemberInviteResult(inviteNavigator as FamilyNavigatorDelegate) { viewModel.obtainIntent(FamilyMembersListViewContract.Intent.InviteMember(it)) }

        // Actions are one-off side effects such as navigation or messages, handled apart from the
        // view state that drives the layout.
        viewModel.observeActionState { action ->
            handleFamilyMembersListAction(rootNodeNavigator, messageManager, action)
        }

        // The dialog is composed only while the bundle is non-null, and it is always visible, so
        // closing it depends on the view model clearing the bundle.
        viewState.childInviteShareAppDialogBundle?.let {
            ShareChildInviteDialog(
                it.title,
                it.description,
                { viewModel.obtainIntent(FamilyMembersListViewContract.Intent.ClickShareChildInviteShareDialog) },
                { viewModel.obtainIntent(FamilyMembersListViewContract.Intent.ClickCancelChildInviteShareDialog) },
                { viewModel.obtainIntent(FamilyMembersListViewContract.Intent.ClickDismissChildInviteShareDialog) }
            )
        }

        ContentView(
            loading = viewState.loading,
            list = viewState.data,
            unknownError = viewState.unknownError,
            noConnectionError = viewState.noConnectionError,
            onChildClick = { viewModel.obtainIntent(FamilyMembersListViewContract.Intent.ClickChildItem(it)) },
            onResendInvitation = { viewModel.obtainIntent(FamilyMembersListViewContract.Intent.ClickResendInvitation(it)) },
            onBackClick = { viewModel.obtainIntent(FamilyMembersListViewContract.Intent.ClickBack) },
            onAddChildAccount = { viewModel.obtainIntent(FamilyMembersListViewContract.Intent.ClickAddChildAccount) },
            onCreateChildAccount = { viewModel.obtainIntent(FamilyMembersListViewContract.Intent.ClickCreateChildAccount) },
            onReloadClick = { viewModel.obtainIntent(FamilyMembersListViewContract.Intent.ClickReload) }
        )
    }

    @Composable
    private fun ContentView(
        loading: Boolean,
        list: List<ChildAccountModel>,
        unknownError: Boolean,
        noConnectionError: Boolean,
        onChildClick: (ChildAccountModel) -> Unit,
        onResendInvitation: (ChildAccountModel) -> Unit,
        onBackClick: () -> Unit,
        onAddChildAccount: () -> Unit,
        onCreateChildAccount: () -> Unit,
        onReloadClick: () -> Unit,
    ) {
        // Header, a weighted middle region and the footer stack vertically; the weight gives the
        // middle all remaining height, so the footer stays at the bottom.
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            TopNavigationBar(
                onBackClick = onBackClick,
            )
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Shared horizontal inset for the shimmer, the empty placeholder and the list; the
                // two error placeholders get none.
                val contentPadding = Modifier.padding(horizontal = Dimen.padding4)

                // Branch order sets precedence. With loading=true and unknownError=true the
                // shimmer shows, and an empty list with noConnectionError=true shows the
                // no-connection placeholder, so the empty placeholder appears only when no flag is
                // set.
                when {
                    loading -> {
                        ShimmerView(modifier = contentPadding)
                    }

                    noConnectionError -> {
                        NoInternetConnectionPlaceHolder(onReloadClick = onReloadClick)
                    }

                    unknownError -> {
                        UnknownErrorPlaceHolder(onReloadClick = onReloadClick)
                    }

                    list.isEmpty() -> {

                        NotFoundPlaceholder(
                            modifier = contentPadding,
                            image = ImageRes.IcoFamily,
                            title = TextRes.FamilyMembersListNotFoundHolderTitle,
                            subtitle = TextRes.FamilyMembersListNotFoundHolderSubtitle,
                            topSpacerEnabled = false,
                            centerVertically = true
                        )
                    }

                    else -> {
                        List(
                            modifier = contentPadding,
                            list = list,
                            onChildClick = onChildClick,
                            onResendInvitation = onResendInvitation,
                        )
                    }
                }
            }
            // Rendered in every state, so the add and create actions stay reachable while loading
            // or on error.
            Footer(onCreateChildAccount, onAddChildAccount)
        }
    }

    @Composable
    private fun Footer(
        onCreateChildAccount: () -> Unit,
        onAddChildAccount: () -> Unit,
    ) {
        Column(modifier = Modifier.padding(Dimen.padding4), verticalArrangement = Arrangement.spacedBy(
            Dimen.padding2
        )) {
            ButtonThird(
                textRes = TextRes.FamilyMembersListBtnAddExistingAccount,
                onClick = onAddChildAccount
            )
            ButtonPrimary(textRes = TextRes.FamilyMembersListBtnCreateNewAccount, onClick = onCreateChildAccount)
        }
    }

    @Composable
    private fun List(
        modifier: Modifier,
        list: List<ChildAccountModel>,
        onChildClick: (ChildAccountModel) -> Unit,
        onResendInvitation: (ChildAccountModel) -> Unit,
    ) {
        LazyColumn(
            modifier
                .fillMaxWidth()
                .clipRounded(),
            verticalArrangement = Arrangement.spacedBy(Dimen.padding2)
        ) {
            // userId is the stable item key, so it must be unique within the list, since Compose
            // rejects duplicate keys in a lazy list.
            items<ChildAccountModel>(list, key = { it.userId }) { item ->
                ChildAccountItem(item, onChildClick, onResendInvitation)
            }

        }
    }

    /**
     * Wraps one child row in the shared foreground container and passes the row click through to
     * ChildAccountItemContent.
     */
    @Composable
    internal fun ChildAccountItem(
        child: ChildAccountModel,
        onClick: (ChildAccountModel) -> Unit,
        onResendInvitation: (ChildAccountModel) -> Unit
    ) {
        ForegroundContainer {
            ChildAccountItemContent(onClick, child)
        }

    }

    @Composable
    private fun TopNavigationBar(onBackClick: () -> Unit) {
        // The title and content slots are passed positionally to the lite bar, title first.
        TopNavigationBarLite(
            { TopNavigationBarTitle(TextRes.FamilyMembersListTitle) },
            { TopNavigationBarContent(onBack = onBackClick) }
        )
    }

    @Composable
    fun ShimmerView(modifier: Modifier = Modifier) {
        // The caller's modifier is applied before fillMaxSize, so its padding insets the full-size
        // shimmer; the per-item slot lambda draws nothing.
        ShimmerContainer(Modifier.then(modifier).fillMaxSize(), 100.dp, itemSpacing = Dimen.padding2) { _, _, _ ->
        }
    }

    /**
     * Rebuilds the node from a parcel; since the node has no state, each restore yields a fresh
     * instance.
     */
    class Creator : Parcelable.Creator<FamilyMembersListNode> {

        override fun createFromParcel(parcel: Parcel): FamilyMembersListNode {
            // Consumes the marker written by writeToParcel
            parcel.readInt()
            return FamilyMembersListNode()
        }

        override fun newArray(size: Int): Array<FamilyMembersListNode?> {
            // Slots start as null, as Parcelable.Creator.newArray expects.
            return arrayOfNulls(size)
        }
    }

    companion object {

        /**
         * JvmField exposes CREATOR as a static field, which the Android parcel machinery looks up
         * by that exact name.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<FamilyMembersListNode> = Creator()

    }

}

/**
 * Modal for the child invite share prompt; isVisible is fixed at true because the caller only
 * composes it while the dialog bundle exists, and share, cancel and dismiss each map to their own
 * callback.
 */
@Composable
private fun ShareChildInviteDialog(
    title: TextRes,
    message: TextRes,
    onShareClick: () -> Unit,
    onCancelClick: () -> Unit,
    onDismiss: () -> Unit,
) {
    CommonDialog(
        isVisible = true,
        iconRes = ImageRes.IcoShare,
        title = title,
        message = message,
        showCloseIcon = true,
        primaryButton = {
            ButtonPrimary(
                text = TextRes.FamilyChildInviteDialogBtnShareNow,
                height = Dimen.dialogButtonHeight,
                textStyle = Phase6Theme.typography.regular16,
                onClick = onShareClick,
            )
        },
        thirdButton = {
            ButtonThird(
                text = TextRes.FamilyChildInviteDialogBtnCancel,
                height = Dimen.dialogButtonHeight,
                textStyle = Phase6Theme.typography.regular16,
                onClick = onCancelClick,
            )
        },
        onDismiss = onDismiss,
    )
}
