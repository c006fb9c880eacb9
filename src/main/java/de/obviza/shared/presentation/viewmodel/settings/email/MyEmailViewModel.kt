/*
 * Drives the email settings screen, turning intents into updates of one shared state object and
 * into one-off actions for the view. LoadAllData starts both a user-data load and a flow
 * collection, and each emission fills in the email, description, confirmation flag and button
 * text. UpdateEmail recomputes the button text for a typed address, and ClickAction submits the
 * stored email while a blocking dialog is shown. Every method reads or replaces state through
 * updateState, and all work except the back click runs on the io dispatcher.
 */
package de.obviza.shared.presentation.viewmodel.settings.email

import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.core.presentation.common.BaseViewModel
import de.obviza.shared.domain.interactor.settings.change_email.MyEmailActionTextGetInteractor
import de.obviza.shared.domain.interactor.settings.change_email.MyEmailChangeEmailSetInteractor
import de.obviza.shared.domain.interactor.settings.change_email.MyEmailUserDataFlowInteractor
import de.obviza.shared.domain.interactor.settings.change_email.MyEmailUserDataLoaderInteractor
import de.obviza.shared.presentation.extension.handleError
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class MyEmailViewModel(
    private val changeEmailSetInteractor: MyEmailChangeEmailSetInteractor,
    private val userDataLoaderInteractor: MyEmailUserDataLoaderInteractor,
    private val userDataFlowInteractor: MyEmailUserDataFlowInteractor,
    private val actionTextGetInteractor: MyEmailActionTextGetInteractor,
    dispatcherProvider: DispatcherProvider
) : BaseViewModel<MyEmailViewContract.State, MyEmailViewContract.Intent, MyEmailViewContract.Action>(
    state = MyEmailViewContract.State(), dispatcherProvider = dispatcherProvider
) {

    /**
     * The base handling runs first. LoadAllData then re-enters this method with internal intents,
     * so those also pass through super.obtainIntent.
     */
    override fun obtainIntent(intent: MyEmailViewContract.Intent) {
        super.obtainIntent(intent)
        when (intent) {
            is MyEmailViewContract.Intent.LoadAllData -> {
                initialize(state.loading) {
                    obtainIntent(MyEmailViewContract.Intent.InternalLoadUserData)
                }
                // The collection is started outside initialize's block, so loaded data reaches the
                // state through the flow rather than through loadUserData.
                obtainIntent(MyEmailViewContract.Intent.InternalCollectUserData)
            }
            is MyEmailViewContract.Intent.ClickBack -> clickBack()
            is MyEmailViewContract.Intent.ClickAction -> clickAction()
            is MyEmailViewContract.Intent.InternalCollectUserData -> collectUserData()
            is MyEmailViewContract.Intent.InternalLoadUserData -> loadUserData()
            is MyEmailViewContract.Intent.UpdateEmail -> updateEmail(intent.email)
        }
    }

    /**
     * The result of exec is discarded, so the screen changes only when the flow collected in
     * collectUserData emits.
     */
    private fun loadUserData(): Job = vmScope.launch(dispatcherProvider.io) {
        userDataLoaderInteractor.exec()
    }

    private fun collectUserData(): Job = vmScope.launch(dispatcherProvider.io) {
        // Each emission clears loading and overwrites email, so a later emission replaces an
        // address typed through UpdateEmail that has not been submitted.
        userDataFlowInteractor.exec().collect { userDataInfoModel ->
            updateState {
                copy(
                    loading = false,
                    email = userDataInfoModel.email,
                    isUnconfirmedUser = userDataInfoModel.isUnconfirmedUser,
                    description = userDataInfoModel.description,
                    buttonActionText = userDataInfoModel.initialActionText
                )
            }
        }
    }

    private fun clickAction(): Job = vmScope.launch(dispatcherProvider.io) {
        updateState { copy(blockingLoadingDialogBundle = MyEmailViewContract.BlockingLoadingDialogBundle()) }
        // The email submitted is whatever UpdateEmail last stored in state, or the value from the
        // flow.
        changeEmailSetInteractor.exec(state.email).also { emailChange ->
            if (emailChange.isSuccess) {
                updateState { copy(blockingLoadingDialogBundle = null) }
                // A successful result may carry null, and then the screen only navigates back
                // without a message.
                emailChange.getOrThrow()?.let { serverMessage ->
                    emitAction(MyEmailViewContract.Action.ShowMessage(serverMessage))
                }
                emitAction(MyEmailViewContract.Action.NavigateBack)
            }
            // On failure the dialog is closed before handleError reports a message, and the screen
            // stays open.
            emailChange.exceptionOrNull()?.let {
                updateState { copy(blockingLoadingDialogBundle = null) }
                handleError(it, { errorMessage ->
                    emitAction(MyEmailViewContract.Action.ShowMessage(errorMessage))
                })
            }
        }
    }

    private fun updateEmail(email: String): Job = vmScope.launch(dispatcherProvider.io) {
        actionTextGetInteractor.exec(email).also { actionText ->
            if (actionText.isSuccess) {
                updateState {
                    copy(
                        email = email,
                        buttonActionText = actionText.getOrThrow()
                    )
                }
            }
        }
    }

    /**
     * No dispatcher is passed, so this runs in vmScope's own context.
     */
    private fun clickBack(): Job = vmScope.launch {
        emitAction(MyEmailViewContract.Action.NavigateBack)
    }
}
