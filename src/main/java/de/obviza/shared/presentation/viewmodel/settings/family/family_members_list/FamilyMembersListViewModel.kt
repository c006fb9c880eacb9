/*
 * Drives a family-members list screen. obtainIntent sends each intent to a private handler, and
 * each handler launches a coroutine in vmScope and calls an interactor. The handler then either
 * changes the shared State through updateState or emits one-off Actions for navigation and
 * messages. The children list comes from a long-lived flow collector, which writes the list into
 * state and clears loading. The separate loader call only sets or clears the error flags. The
 * invite share dialog is tied to childInviteShareAppDialogBundle being non-null.
 */
package de.obviza.shared.presentation.viewmodel.settings.family.family_members_list

import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.core.presentation.common.BaseViewModel
import de.obviza.shared.domain.interactor.settings.family_settings.FamilyMembersAddChildDataBundleGetInteractor
import de.obviza.shared.domain.interactor.settings.family_settings.FamilyMembersChildInviteShareAppDataBundleGetInteractor
import de.obviza.shared.domain.interactor.settings.family_settings.FamilyMembersCreateChildDataBundleGetInteractor
import de.obviza.shared.domain.interactor.settings.family_settings.FamilyMembersListChildSettingsGetInteractor
import de.obviza.shared.domain.interactor.settings.family_settings.FamilyMembersListFlowInteractor
import de.obviza.shared.domain.interactor.settings.family_settings.FamilyMembersListLoaderInteractor
import de.obviza.shared.domain.model.settings.family_settings.ChildAccountModel
import de.obviza.shared.domain.model.settings.family_settings.bundle.FamilyMemberInviteResultDataBundle
import de.obviza.shared.domain.model.settings.family_settings.bundle.ParentSettingsDataBundle
import de.obviza.shared.presentation.extension.handleError

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class FamilyMembersListViewModel(
    private val childSettingsGetInteractor: FamilyMembersListChildSettingsGetInteractor,
    private val childrenListFlowInteractor: FamilyMembersListFlowInteractor,
    private val childrenListLoaderInteractor: FamilyMembersListLoaderInteractor,
    private val shareInviteChildExplanationGetInteractor: FamilyMembersChildInviteShareAppDataBundleGetInteractor,
    private val addChildDataBundleGetInteractor: FamilyMembersAddChildDataBundleGetInteractor,
    private val createChildDataBundleGetInteractor: FamilyMembersCreateChildDataBundleGetInteractor,
    dispatcherProvider: DispatcherProvider
) : BaseViewModel<FamilyMembersListViewContract.State, FamilyMembersListViewContract.Intent, FamilyMembersListViewContract.Action>(
    FamilyMembersListViewContract.State(),
    dispatcherProvider
) {

    /**
     * Holds the running collector so that InternalCollectChildrenData starts at most one. When the
     * job is null or has finished, the next request starts a new one.
     */
    private var collectChildrenJob: Job? = null

    override fun obtainIntent(intent: FamilyMembersListViewContract.Intent) {
        // The base class sees every intent before the dispatch below.
        super.obtainIntent(intent)
        when (intent) {
            is FamilyMembersListViewContract.Intent.LoadAllData -> {
                // Only the loading step goes through initialize. The collector below is started
                // when none is running, whatever initialize decides.
                initialize(state.loading) {
                    // This re-enters obtainIntent, so the first load runs the same handler as
                    // ClickReload.
                    obtainIntent(FamilyMembersListViewContract.Intent.InternalLoadChildrenData)
                }
                obtainIntent(FamilyMembersListViewContract.Intent.InternalCollectChildrenData)
            }

            is FamilyMembersListViewContract.Intent.InternalCollectChildrenData ->
                if (collectChildrenJob?.isActive != true) collectChildrenJob = collectChildrenData()
            is FamilyMembersListViewContract.Intent.ClickChildItem -> clickChildItem(intent.child)
            is FamilyMembersListViewContract.Intent.ClickBack -> clickBack()
            is FamilyMembersListViewContract.Intent.ClickAddChildAccount -> clickAddChildAccount()
            is FamilyMembersListViewContract.Intent.ClickCreateChildAccount -> clickCreateChildAccount()
            is FamilyMembersListViewContract.Intent.ClickCancelChildInviteShareDialog -> clickCancelChildInviteShareDialog()
            is FamilyMembersListViewContract.Intent.ClickShareChildInviteShareDialog -> clickShareChildInviteShareDialog()
            is FamilyMembersListViewContract.Intent.InternalLoadChildrenData -> loadChildrenData()
            is FamilyMembersListViewContract.Intent.InviteMember -> inviteChild(intent.bundle)
            is FamilyMembersListViewContract.Intent.ClickReload -> obtainIntent(FamilyMembersListViewContract.Intent.InternalLoadChildrenData)
            is FamilyMembersListViewContract.Intent.ClickDismissChildInviteShareDialog -> obtainIntent(FamilyMembersListViewContract.Intent.ClickCancelChildInviteShareDialog)
            is FamilyMembersListViewContract.Intent.ClickResendInvitation -> TODO()
        }
    }

    /**
     * Runs on the io dispatcher. On success the stored bundle opens the share dialog through
     * state. On failure the bundle is cleared, so no stale dialog stays open.
     */
    private fun inviteChild(bundle: FamilyMemberInviteResultDataBundle) = vmScope.launch(dispatcherProvider.io) {
        shareInviteChildExplanationGetInteractor.exec(bundle.link, bundle.title)
            .onSuccess { shareAppBundle ->
                updateState {
                    copy(childInviteShareAppDialogBundle = shareAppBundle)
                }
            }.onFailure { throwable ->
                updateState { copy(childInviteShareAppDialogBundle = null) }
                // Only the message path emits an action. The view gets the error text as a
                // ShowMessage.
                handleError(throwable, handleErrorMessage = {
                    emitAction(FamilyMembersListViewContract.Action.ShowMessage(it))
                })
            }
    }

    /**
     * Does nothing when no bundle is stored, for example after cancel has cleared it. Otherwise it
     * navigates with the inner shareAppDataBundle and leaves the dialog bundle in state.
     */
    private fun clickShareChildInviteShareDialog() = vmScope.launch {
        state.childInviteShareAppDialogBundle?.let { shareAppBundle ->
            emitAction(
                FamilyMembersListViewContract.Action.NavigateToShareChildInvite(shareAppBundle.shareAppDataBundle)
            )
        }
    }

    /**
     * Clearing the bundle closes the dialog. ClickDismissChildInviteShareDialog is routed here as
     * well.
     */
    private fun clickCancelChildInviteShareDialog() = vmScope.launch {
        updateState {
            copy(childInviteShareAppDialogBundle = null)
        }
    }

    private fun clickCreateChildAccount() = vmScope.launch {
        // A failed bundle lookup is ignored: no state change and no action. On success, loading is
        // set before navigating and stays true until the collector emits again.
        createChildDataBundleGetInteractor.exec().onSuccess { bundle ->
            updateState { copy(loading = true) }
            emitAction(FamilyMembersListViewContract.Action.NavigateToCreateChildAccountSettings(bundle))
        }
    }

    private fun clickAddChildAccount() = vmScope.launch {
        // Follows the same pattern as clickCreateChildAccount. Failure is silent, and success
        // raises loading before the navigation action.
        addChildDataBundleGetInteractor.exec().onSuccess { bundle ->
            updateState { copy(loading = true) }
            emitAction(FamilyMembersListViewContract.Action.NavigateToAddChildAccountSettings(bundle))
        }
    }

    /**
     * The list data is not touched here; the collector delivers it. On success both error flags
     * are cleared.
     */
    private fun loadChildrenData() = vmScope.launch(dispatcherProvider.io) {
        childrenListLoaderInteractor.exec()
            .onSuccess {
                updateState { copy(unknownError = false, noConnectionError = false) }
            }.onFailure { throwable ->
                handleError(throwable) { isRetryable ->
                    updateState { copy(loading = false, unknownError = !isRetryable, noConnectionError = isRetryable) }
                }
            }
    }

    private fun clickBack() = vmScope.launch {
        // Navigates back without changing state.
        emitAction(FamilyMembersListViewContract.Action.NavigateBack)
    }

    private fun clickChildItem(child: ChildAccountModel) = vmScope.launch(dispatcherProvider.io) {
        // The navigation bundle is built only from child.userId once the lookup succeeds. A
        // failure shows a message and leaves loading as it was.
        childSettingsGetInteractor.exec(child).onSuccess { settings ->
            updateState { copy(loading = true) }
            emitAction(
                FamilyMembersListViewContract.Action.NavigateToChildSettings(
                    ParentSettingsDataBundle(childId = child.userId)
                )
            )
        }.onFailure { throwable ->
            handleError(throwable, handleErrorMessage = {
                emitAction(FamilyMembersListViewContract.Action.ShowMessage(it))
            })
        }
    }

    private fun collectChildrenData() = vmScope.launch(dispatcherProvider.io) {
        val flow = childrenListFlowInteractor.exec()
        // Suspends for the life of the flow and is stopped only by cancelling vmScope. Each
        // emitted list replaces data as a whole and clears loading, including any loading set by
        // the navigation handlers.
        flow.collect { children ->
            updateState { copy(loading = false, data = children) }
        }
    }
}
