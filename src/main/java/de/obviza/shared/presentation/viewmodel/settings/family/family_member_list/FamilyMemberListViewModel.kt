/*
 * Drives the family member list screen by turning intents into data-store calls, state updates and
 * one-off actions. LoadAllData passes the current loading flag to initialize with a block that
 * requests a children load. It also starts a long-running collector that copies every children
 * flow emission into state. Click intents fetch a data bundle and emit a navigation action on
 * success. Inviting stores a share-dialog bundle in state, where the share and cancel intents read
 * or clear it.
 */
package de.obviza.shared.presentation.viewmodel.settings.family.family_member_list

import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.core.presentation.common.BaseViewModel
import de.obviza.shared.domain.data_store.settings.FamilyMemberListDataStore
import de.obviza.shared.domain.model.settings.family_settings.FamilyMemberInfoModel
import de.obviza.shared.domain.model.settings.family_settings.bundle.FamilyMemberInviteResultDataBundle
import de.obviza.shared.presentation.extension.handleError
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class FamilyMemberListViewModel(
    private val familyMemberListDataStore: FamilyMemberListDataStore,
    dispatcherProvider: DispatcherProvider,
) : BaseViewModel<
        FamilyMemberListViewContract.State,
        FamilyMemberListViewContract.Intent,
        FamilyMemberListViewContract.Action,
        >(
    FamilyMemberListViewContract.State(),
    dispatcherProvider,
) {

    /**
     * Holds the running children collector, so a repeated LoadAllData or Reload does not start a
     * second one.
     */
    private var childrenCollectJob: Job? = null

    override fun obtainIntent(intent: FamilyMemberListViewContract.Intent) {
        super.obtainIntent(intent)

        when (intent) {
            is FamilyMemberListViewContract.Intent.Reload -> obtainIntent(FamilyMemberListViewContract.Intent.LoadAllData)
            is FamilyMemberListViewContract.Intent.LoadAllData -> {
                initialize(state.loading) {
                    obtainIntent(FamilyMemberListViewContract.Intent.InternalLoadChildrenData)
                }
                // Requested outside the initialize block on every LoadAllData, so the guard in the
                // InternalCollectChildrenData branch is what prevents duplicate collectors.
                obtainIntent(FamilyMemberListViewContract.Intent.InternalCollectChildrenData)
            }
            is FamilyMemberListViewContract.Intent.ClickBack -> clickBack()
            is FamilyMemberListViewContract.Intent.ClickReload -> {
                obtainIntent(FamilyMemberListViewContract.Intent.InternalLoadChildrenData)
            }
            is FamilyMemberListViewContract.Intent.ClickChildItem -> clickChildItem(intent.child)
            is FamilyMemberListViewContract.Intent.ClickAddChildAccount -> clickAddChildAccount()
            is FamilyMemberListViewContract.Intent.ClickCreateChildAccount -> clickCreateChildAccount()
            is FamilyMemberListViewContract.Intent.ClickCancelChildInviteShareDialog -> clickCancelChildInviteShareDialog()
            is FamilyMemberListViewContract.Intent.ClickDismissChildInviteShareDialog -> {
                obtainIntent(FamilyMemberListViewContract.Intent.ClickCancelChildInviteShareDialog)
            }
            is FamilyMemberListViewContract.Intent.ClickShareChildInviteShareDialog -> clickShareChildInviteShareDialog()
            is FamilyMemberListViewContract.Intent.InternalLoadChildrenData -> loadChildrenData()
            is FamilyMemberListViewContract.Intent.InternalCollectChildrenData -> {
                // A null job yields null, which is not true, so a collector starts. An active job
                // is kept. A completed or cancelled job is replaced by a new one.
                if (childrenCollectJob?.isActive != true) childrenCollectJob = collectChildrenData()
            }
            is FamilyMemberListViewContract.Intent.ClickResendInvitation -> TODO()
            is FamilyMemberListViewContract.Intent.InviteMember -> {
                inviteChild(intent.bundle)
            }
        }
    }

    /**
     * Runs on the io dispatcher. A non-null childInviteShareAppDialogBundle is the value the share
     * and cancel intents act on.
     */
    private fun inviteChild(bundle: FamilyMemberInviteResultDataBundle) = vmScope.launch(dispatcherProvider.io) {

        val result = familyMemberListDataStore.getChildInviteShareAppDataBundle(
            bundle.link,
            bundle.title
        )

        result.onSuccess {
            updateState {
                copy(childInviteShareAppDialogBundle = it)
            }
        }

        // Clears any bundle left from an earlier invite before reporting the error as a message.
        result.onFailure { t ->
            updateState { copy(childInviteShareAppDialogBundle = null) }
            handleError(
                t,
                { messageInfo ->
                    emitAction(FamilyMemberListViewContract.Action.ShowMessage(messageInfo))
                },
            )
        }
    }

    private fun clickShareChildInviteShareDialog() = vmScope.launch {

        // Emits nothing when no bundle is stored, e.g. after a cancel or a failed invite. Sharing
        // does not clear the bundle; only cancel or dismiss does.
        state.childInviteShareAppDialogBundle?.let {
            emitAction(
                FamilyMemberListViewContract.Action.NavigateToShareChildInvite(
                    bundle = it.shareAppDataBundle,
                )
            )
        }
    }

    private fun clickCancelChildInviteShareDialog() = vmScope.launch {

        updateState {
            copy(childInviteShareAppDialogBundle = null)
        }
    }

    private fun clickCreateChildAccount() = vmScope.launch {

        val result = familyMemberListDataStore.getCreateChildAccountDataBundle()

        // Sets loading before navigating away. A failed result emits nothing and leaves the state
        // unchanged.
        result.onSuccess {
            updateState { copy(loading = true) }
            emitAction(FamilyMemberListViewContract.Action.NavigateToCreateChildAccountSettings(it))
        }
    }

    private fun clickAddChildAccount() = vmScope.launch {

        val result = familyMemberListDataStore.getAddChildAccountDataBundle()

        // Same flow as creating a child account, but with the add-account bundle and navigation
        // target.
        result.onSuccess {
            updateState { copy(loading = true) }
            emitAction(FamilyMemberListViewContract.Action.NavigateToAddChildAccountSettings(it))
        }
    }

    private fun loadChildrenData() = vmScope.launch(dispatcherProvider.io) {

        val result = familyMemberListDataStore.loadData()

        // Clears only the error flags; loading is reset by the collector when the flow emits.
        result.onSuccess {
            updateState { copy(unknownError = false, noConnectionError = false) }
        }
        result.onFailure {
            // The handler's flag selects the error kind: true sets noConnectionError, and false
            // sets unknownError. Both paths also reset loading.
            handleError(it) { isRefreshing ->
                updateState { copy(loading = false, unknownError = !isRefreshing, noConnectionError = isRefreshing) }
            }
        }
    }

    private fun clickBack() = vmScope.launch {

        emitAction(FamilyMemberListViewContract.Action.NavigateBack)
    }

    /**
     * Builds the details bundle from the tapped model on the io dispatcher. Nothing is emitted on
     * failure.
     */
    private fun clickChildItem(data: FamilyMemberInfoModel) = vmScope.launch(dispatcherProvider.io) {

        val result = familyMemberListDataStore.getFamilyMemberDetailsDataBundle(data)

        result.onSuccess {
            emitAction(FamilyMemberListViewContract.Action.NavigateToChildDetails(it))
        }
    }

    private fun collectChildrenData() = vmScope.launch(dispatcherProvider.io) {

        // collect suspends for the flow's lifetime, so the job stays active until the flow
        // completes or the scope is cancelled.
        familyMemberListDataStore.getChildrenDataFlow().collect {

            updateState {
                // Each emission replaces the whole list, with null mapped to an empty list, and
                // ends loading.
                copy(loading = false, data = it.orEmpty())
            }
        }
    }
}
