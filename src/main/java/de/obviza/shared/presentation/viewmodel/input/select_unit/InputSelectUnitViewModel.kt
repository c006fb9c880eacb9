/*
 * Drives a screen for picking or managing the units of one subject. The opening intent carries the
 * subject id, optional card text and languages, and the select mode; these are stored in State,
 * and two io collectors then keep the header and the unit list current. Each user intent is routed
 * through obtainIntent to a private handler that either replaces State through copy or emits a
 * one-off navigation Action. Add, edit, delete and more-options each use a nullable bundle in
 * State, where non-null means shown and null means closed. Handlers that read state.subjectId
 * depend on the input data having been stored first.
 */
package de.obviza.shared.presentation.viewmodel.input.select_unit

import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.core.presentation.common.BaseViewModel
import de.obviza.shared.domain.exception.TextResException
import de.obviza.shared.domain.interactor.input.select_unit.InputSelectUnitAddUnitSetInteractor
import de.obviza.shared.domain.interactor.input.select_unit.InputSelectUnitCardDataBundleGetInteractor
import de.obviza.shared.domain.interactor.input.select_unit.InputSelectUnitDeleteUnitDescriptionGetInteractor
import de.obviza.shared.domain.interactor.input.select_unit.InputSelectUnitDeleteUnitSetInteractor
import de.obviza.shared.domain.interactor.input.select_unit.InputSelectUnitEditUnitSetInteractor
import de.obviza.shared.domain.interactor.input.select_unit.InputSelectUnitListDataFlowInteractor
import de.obviza.shared.domain.interactor.input.select_unit.InputSelectUnitSubjectCompactInfoFlowInteractor
import de.obviza.shared.domain.interactor.input.select_unit.InputSelectUnitValidateUnitNameGetInteractor
import de.obviza.shared.domain.model.input.InputUnitModel
import de.obviza.shared.domain.model.input.bundle.InputCardSummaryDataBundle
import de.obviza.shared.domain.model.input.bundle.InputEditCardDataBundle
import de.obviza.shared.domain.model.input.bundle.InputSelectUnitResultDataBundle
import de.obviza.shared.presentation.viewmodel.input.select_unit.InputSelectUnitViewContract.Action
import de.obviza.shared.presentation.viewmodel.input.select_unit.InputSelectUnitViewContract.AddUnitDialogBundle
import de.obviza.shared.presentation.viewmodel.input.select_unit.InputSelectUnitViewContract.DeleteUnitDialogBundle
import de.obviza.shared.presentation.viewmodel.input.select_unit.InputSelectUnitViewContract.EditUnitDialogBundle
import de.obviza.shared.presentation.viewmodel.input.select_unit.InputSelectUnitViewContract.Intent
import de.obviza.shared.presentation.viewmodel.input.select_unit.InputSelectUnitViewContract.MoreOptionsBundle
import de.obviza.shared.presentation.viewmodel.input.select_unit.InputSelectUnitViewContract.State

import kotlinx.coroutines.launch

/**
 * Each write or lookup has its own interactor, and state starts from the defaults of State().
 */
class InputSelectUnitViewModel(
    private val addUnitSetInteractor: InputSelectUnitAddUnitSetInteractor,
    private val deleteUnitSetInteractor: InputSelectUnitDeleteUnitSetInteractor,
    private val editUnitSetInteractor: InputSelectUnitEditUnitSetInteractor,
    private val unitListDataFlowInteractor: InputSelectUnitListDataFlowInteractor,
    private val subjectCompactInfoFlowInteractor: InputSelectUnitSubjectCompactInfoFlowInteractor,
    private val validateUnitNameGetInteractor: InputSelectUnitValidateUnitNameGetInteractor,
    private val deleteUnitDescriptionGetInteractor: InputSelectUnitDeleteUnitDescriptionGetInteractor,
    private val cardDataBundleGetInteractor: InputSelectUnitCardDataBundleGetInteractor,
    dispatcherProvider: DispatcherProvider,
) : BaseViewModel<State, Intent, Action>(state = State(), dispatcherProvider) {

    /**
     * Single entry point for intents. Internal intents are re-sent through this same function
     * rather than called directly, so they also pass through super.obtainIntent before being
     * dispatched.
     */
    override fun obtainIntent(intent: Intent) {
        super.obtainIntent(intent)
        // Dismiss intents are re-sent as their Cancel counterparts, so a dismissed dialog closes
        // exactly as a cancelled one does.
        when (intent) {
            is Intent.Init -> with(intent) {
                // Init only repacks its fields into LoadAllData, so both intents follow the same
                // loading path.
                obtainIntent(
                    Intent.LoadAllData(
                        subjectId, question, answer, questionLanguageIso, answerLanguageIso, selectWithResult,
                        isFromSelectSubject
                    )
                )
            }
            is Intent.LoadAllData -> {
                // Only the storing of the input data is wrapped in initialize. The two collectors
                // below are started outside it on every LoadAllData.
                initialize {
                    obtainIntent(
                        Intent.InternalSetInputData(
                            subjectId = intent.subjectId,
                            question = intent.question,
                            answer = intent.answer,
                            questionLanguageIso = intent.questionLanguageIso,
                            answerLanguageIso = intent.answerLanguageIso,
                            selectWithResult = intent.selectWithResult,
                            isFromSelectSubject = intent.isFromSelectSubject
                        )
                    )
                }
                // Each of these two calls launches a long-running collection, so a second
                // LoadAllData starts another header collector and list collector alongside the
                // first ones.
                obtainIntent(Intent.InternalCollectSubjectHeaderData(subjectId = intent.subjectId))
                obtainIntent(
                    Intent.InternalCollectListData(
                        subjectId = intent.subjectId,
                        selectWithResult = intent.selectWithResult
                    )
                )
            }

            is Intent.ClickBack -> clickBack()

            is Intent.ClickAddUnit -> clickAddUnit()

            is Intent.ClickCancelAddUnitDialog -> clickCancelAddUnitDialog()
            is Intent.ClickConfirmAddUnitDialog -> clickConfirmAddUnitDialog(intent.name)
            is Intent.ClickDismissAddUnitDialog -> obtainIntent(Intent.ClickCancelAddUnitDialog)
            is Intent.UpdateAddUnitInputDialog -> updateAddUnitInputDialog(intent.input)

            is Intent.ClickShowMoreOptions -> clickShowMoreOptions(intent.item)
            is Intent.ClickUnitItem -> clickUnitItem(intent.unitId)
            is Intent.CloseMoreOptions -> closeMoreOptions()

            is Intent.InternalCollectListData -> collectListData(
                intent.subjectId,
                intent.selectWithResult
            )
            is Intent.InternalSetInputData -> setInputData(
                intent.subjectId,
                intent.question,
                intent.answer,
                intent.questionLanguageIso,
                intent.answerLanguageIso,
                intent.selectWithResult,
                intent.isFromSelectSubject
            )

            is Intent.ClickCancelEditUnitDialog -> clickCancelEditUnitDialog()
            is Intent.ClickConfirmEditUnitDialog -> clickConfirmEditUnitDialog(
                intent.unitId,
                intent.name
            )
            is Intent.ClickDismissEditUnitDialog -> obtainIntent(Intent.ClickCancelEditUnitDialog)
            is Intent.UpdateEditUnitInputDialog -> updateEditUnitInputDialog(intent.input)

            is Intent.ClickCancelDeleteUnitDialog -> clickCancelDeleteUnitDialog()
            is Intent.ClickConfirmDeleteUnitDialog -> clickConfirmDeleteUnitDialog(intent.unitId)
            is Intent.ClickDismissDeleteUnitDialog -> obtainIntent(Intent.ClickCancelDeleteUnitDialog)

            is Intent.ClickDeleteUnitOption -> clickDeleteUnitOption(intent.unitId)
            is Intent.ClickEditUnitOption -> clickEditUnitOption(intent.unit)

            is Intent.InternalCollectSubjectHeaderData -> collectSubjectHeaderData(intent.subjectId)
        }
    }

    /**
     * Each header emission replaces the previous header. Collection runs for as long as the flow
     * emits and vmScope is active.
     */
    private fun collectSubjectHeaderData(subjectId: String) = vmScope.launch(dispatcherProvider.io) {
        subjectCompactInfoFlowInteractor.exec(subjectId).collect { data ->
            updateState {
                copy(header = data)
            }
        }
    }

    /**
     * Opening the edit dialog and closing the more-options sheet happen in one state update. The
     * dialog is prefilled with the unit's current id and name.
     */
    private fun clickEditUnitOption(unit: InputUnitModel) = vmScope.launch {
        updateState {
            copy(
                editUnitDialogBundle = EditUnitDialogBundle(
                    unitId = unit.id, unitName = unit.name
                ),
                moreOptionsBundle = null
            )
        }
    }

    /**
     * The dialog only appears after its description has loaded. If the lookup fails, no onFailure
     * branch runs, so the more-options sheet stays open and no dialog is shown.
     */
    private fun clickDeleteUnitOption(unitId: String) = vmScope.launch(dispatcherProvider.io) {
        deleteUnitDescriptionGetInteractor.exec(unitId).onSuccess { description ->
            updateState {
                copy(
                    moreOptionsBundle = null,
                    deleteUnitDialogBundle = DeleteUnitDialogBundle(
                        unitId = unitId,
                        description = description
                    )

                )
            }
        }
    }

    /**
     * Reads subjectId and the card fields from state, so this relies on setInputData having run.
     */
    private fun clickUnitItem(unitId: String) = vmScope.launch {
        // In select mode the tap returns the chosen unit to the caller. It passes
        // isFromSelectSubject along so the caller can tell which flow it came from.
        if (state.selectWithResult) {
            emitAction(
                Action.NavigateBackWithResult(
                    InputSelectUnitResultDataBundle(
                        subjectId = state.subjectId,
                        unitId = unitId,
                        isFromSelectSubject = state.isFromSelectSubject
                    )
                )
            )
        } else {
            // Otherwise the interactor builds the next screen's bundle from the card data stored
            // at load time. Failures are ignored, and nothing happens.
            cardDataBundleGetInteractor.exec(
                subjectId = state.subjectId,
                unitId = unitId,
                question = state.question,
                answer = state.answer,
                questionLanguageIso = state.questionLanguageIso,
                answerLanguageIso = state.answerLanguageIso
            ).onSuccess { navigationBundle ->
                if (navigationBundle is InputEditCardDataBundle) {
                    // The runtime type of the bundle picks the destination. A bundle of any other
                    // type emits no action.
                    emitAction(Action.NavigateToEditCard(navigationBundle))
                } else if (navigationBundle is InputCardSummaryDataBundle) {
                    emitAction(Action.NavigateToCardSummary(navigationBundle))
                }
            }
        }
    }

    /**
     * A new default bundle each time, so an error or validity flag from an earlier open is not
     * carried over.
     */
    private fun clickAddUnit() = vmScope.launch {
        updateState { copy(addUnitDialogBundle = AddUnitDialogBundle()) }
    }

    /**
     * Every input change launches its own validation on io. When several are in flight, whichever
     * finishes last sets isInputValid.
     */
    private fun updateAddUnitInputDialog(input: String) = vmScope.launch(dispatcherProvider.io) {
        // A failed validation call changes nothing, so isInputValid keeps whatever the last
        // successful check set.
        validateUnitNameGetInteractor.exec(input).onSuccess { isValid ->
            updateState {
                // Clearing error removes the error message left by a failed confirm as soon as the
                // user edits the name. The safe-call keeps a closed dialog closed if validation
                // finishes after it was dismissed.
                copy(
                    addUnitDialogBundle = addUnitDialogBundle?.copy(
                        isInputValid = isValid,
                        error = null
                    )
                )
            }
        }
    }

    /**
     * Uses the same last-finisher-wins validation as the add dialog, applied to the edit bundle.
     * This also clears the error that a rejected rename left behind.
     */
    private fun updateEditUnitInputDialog(input: String) = vmScope.launch(dispatcherProvider.io) {
        validateUnitNameGetInteractor.exec(input).onSuccess { isValid ->
            updateState {
                copy(
                    editUnitDialogBundle = editUnitDialogBundle?.copy(
                        isInputValid = isValid,
                        error = null
                    )
                )
            }
        }
    }

    private fun clickConfirmDeleteUnitDialog(unitId: String) =
        vmScope.launch(dispatcherProvider.io) {
            // The dialog closes only on success. If deletion fails, the dialog stays open without
            // any message.
            deleteUnitSetInteractor.exec(state.subjectId, unitId).onSuccess {
                updateState {
                    copy(deleteUnitDialogBundle = null)
                }
            }
        }

    /**
     * Closing only nulls the bundle. No unit data is touched.
     */
    private fun clickCancelDeleteUnitDialog() = vmScope.launch {
        updateState {
            copy(deleteUnitDialogBundle = null)
        }
    }

    /**
     * Closing only nulls the bundle. The unit keeps its stored name.
     */
    private fun clickCancelEditUnitDialog() = vmScope.launch {
        updateState {
            copy(editUnitDialogBundle = null)
        }
    }

    /**
     * Closing only nulls the bundle. Nothing is written.
     */
    private fun clickCancelAddUnitDialog() = vmScope.launch {
        updateState {
            copy(addUnitDialogBundle = null)
        }
    }

    /**
     * Success closes the dialog. The updated list is expected to arrive through the list flow
     * collected in collectListData rather than being added here.
     */
    private fun clickConfirmAddUnitDialog(unitName: String) = vmScope.launch(dispatcherProvider.io) {
        addUnitSetInteractor.exec(state.subjectId, unitName).onSuccess {
            updateState {
                copy(addUnitDialogBundle = null)
            }
        }.onFailure { throwable ->
            if (throwable is TextResException) {
                // Only TextResException carries user-facing text. The error is shown and confirm
                // is marked invalid until the next edit revalidates. Any other failure leaves the
                // dialog unchanged and shows no message.
                updateState {
                    copy(
                        addUnitDialogBundle = addUnitDialogBundle?.copy(
                            error = throwable.text,
                            isInputValid = false
                        )
                    )
                }
            }
        }
    }

    /**
     * The unit keeps its id and only the name is sent. Success closes the dialog; TextResException
     * failures are shown in the dialog the same way as for adding a unit.
     */
    private fun clickConfirmEditUnitDialog(unitId: String, unitName: String) =
        vmScope.launch(dispatcherProvider.io) {
            editUnitSetInteractor.exec(state.subjectId, unitId, unitName).onSuccess {
                updateState {
                    copy(editUnitDialogBundle = null)
                }
            }.onFailure { throwable ->
                if (throwable is TextResException) {
                    updateState {
                        copy(
                            editUnitDialogBundle = editUnitDialogBundle?.copy(
                                error = throwable.text,
                                isInputValid = false
                            )
                        )
                    }
                }
            }
        }

    /**
     * Runs synchronously rather than in a launched coroutine, and is reached only through the
     * Internal intent sent from LoadAllData. Its fields are read later by the click and confirm
     * handlers.
     */
    private fun setInputData(
        subjectId: String,
        question: String?,
        answer: String?,
        questionLanguageIso: String?,
        answerLanguageIso: String?,
        selectWithResult: Boolean,
        isFromSelectSubject: Boolean
    ) {
        updateState {
            copy(
                selectWithResult = selectWithResult,
                subjectId = subjectId,
                question = question,
                answer = answer,
                questionLanguageIso = questionLanguageIso,
                answerLanguageIso = answerLanguageIso,
                isFromSelectSubject = isFromSelectSubject
            )
        }
    }

    /**
     * Plain back navigation with no result. This differs from a unit tap in select mode, which
     * returns a result.
     */
    private fun clickBack() = vmScope.launch {
        emitAction(Action.NavigateBack)
    }

    private fun closeMoreOptions() = vmScope.launch {
        updateState { copy(moreOptionsBundle = null) }
    }

    /**
     * Holding the whole InputUnitModel keeps both the unit's id and name available while the
     * options are shown.
     */
    private fun clickShowMoreOptions(item: InputUnitModel) = vmScope.launch {
        updateState { copy(moreOptionsBundle = MoreOptionsBundle(item)) }
    }

    /**
     * The select mode also controls the list contents. For example, selectWithResult = true passes
     * isDeleteAllowed = false, and false passes true.
     */
    private fun collectListData(subjectId: String, selectWithResult: Boolean) =
        vmScope.launch(dispatcherProvider.io) {
            // Every emission replaces the whole list and sets loading to false, so the first
            // emission ends the loading state, even when the list is empty.
            unitListDataFlowInteractor.exec(
                subjectId = subjectId, isDeleteAllowed = !selectWithResult
            ).collect { unitsList ->
                updateState { copy(units = unitsList, loading = false) }
            }
        }
}
