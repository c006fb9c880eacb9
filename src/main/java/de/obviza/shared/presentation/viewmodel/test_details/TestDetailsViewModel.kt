/*
 * Drives the test details screen. Each Intent from the view is routed in obtainIntent to a private
 * handler, which either rewrites the immutable State through updateState and copy or emits a
 * one-off Action such as navigation or a message. LoadAllData writes the subject and test ids into
 * state, asks for a one-shot results load and starts three long-running collectors that keep the
 * header, the results list and the test info in state. Visibility of the options sheet and of the
 * edit and delete dialogs is held in nullable bundles in State, where null means hidden. Handlers
 * that call an interactor launch on the io dispatcher, while pure state edits launch without a
 * dispatcher.
 */
package de.obviza.shared.presentation.viewmodel.test_details

import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.core.presentation.common.BaseViewModel
import de.obviza.shared.domain.exception.TextResException
import de.obviza.shared.domain.interactor.test_details.TestDetailsDeleteTestSetInteractor
import de.obviza.shared.domain.interactor.test_details.TestDetailsStartTestDataBundleGetInteractor
import de.obviza.shared.domain.interactor.test_details.TestDetailsSubjectCompactInfoFlowInteractor
import de.obviza.shared.domain.interactor.test_details.TestDetailsTestInfoDataFlowInteractor
import de.obviza.shared.domain.interactor.test_details.TestDetailsTestNameSetInteractor
import de.obviza.shared.domain.interactor.test_details.TestDetailsTestResultsListDataFlowInteractor
import de.obviza.shared.domain.interactor.test_details.TestDetailsTestResultsListDataLoaderInteractor
import de.obviza.shared.domain.interactor.test_details.TestDetailsValidateTestNameGetInteractor
import de.obviza.shared.domain.model.activation.summary.bundle.SummaryDataBundle
import de.obviza.shared.domain.model.practice.practice.bundle.PracticeDataBundle
import de.obviza.shared.domain.model.test_center.TestCenterTestModel
import de.obviza.shared.presentation.extension.handleError
import kotlinx.coroutines.launch

/**
 *  View model for the test details screen.
 */
class TestDetailsViewModel(
    private val subjectCompactInfoFlowInteractor: TestDetailsSubjectCompactInfoFlowInteractor,
    private val testResultsListDataFlowInteractor: TestDetailsTestResultsListDataFlowInteractor,
    private val testInfoDataFlowInteractor: TestDetailsTestInfoDataFlowInteractor,
    private val deleteTestSetInteractor: TestDetailsDeleteTestSetInteractor,
    private val testNameSetInteractor: TestDetailsTestNameSetInteractor,
    private val testResultsListDataLoaderInteractor: TestDetailsTestResultsListDataLoaderInteractor,
    private val testCardIdsGetInteractor: TestDetailsStartTestDataBundleGetInteractor,
    private val testNameValidateTestNameGetInteractor: TestDetailsValidateTestNameGetInteractor,
    dispatcherProvider: DispatcherProvider
) : BaseViewModel<TestDetailsViewContract.State, TestDetailsViewContract.Intent, TestDetailsViewContract.Action>(
    TestDetailsViewContract.State(),
    dispatcherProvider
) {
    /**
     * Every handler is reached through this switch. Several branches re-enter obtainIntent with
     * another intent instead of calling a handler directly, so super.obtainIntent also runs for
     * those derived intents.
     */
    override fun obtainIntent(intent: TestDetailsViewContract.Intent) {
        super.obtainIntent(intent)
        when (intent) {
            is TestDetailsViewContract.Intent.LoadAllData -> {
                // Inside the block, InternalSetInputData is sent before InternalLoadListData
                // because loadListData reads state.testId when its coroutine starts; reversing
                // them would load with the previous id.
                initialize(state.loading) {
                    obtainIntent(
                        TestDetailsViewContract.Intent.InternalSetInputData(
                            subjectId = intent.subjectId,
                            testId = intent.testId
                        )
                    )
                    obtainIntent(TestDetailsViewContract.Intent.InternalLoadListData)
                }
                // These collectors are started outside the initialize block, on every LoadAllData.
                // Each one reads state.subjectId or state.testId once when it starts, so it only
                // follows the right subject or test if the ids were already written to state.
                obtainIntent(TestDetailsViewContract.Intent.InternalCollectSubjectHeaderData)
                obtainIntent(TestDetailsViewContract.Intent.InternalCollectListData)
                obtainIntent(TestDetailsViewContract.Intent.InternalCollectTestInfoData)
            }

            is TestDetailsViewContract.Intent.ClickBack -> {
                clickBack()
            }

            is TestDetailsViewContract.Intent.InternalCollectSubjectHeaderData -> {
                collectSubjectHeaderData()
            }

            is TestDetailsViewContract.Intent.ClickOpenTestOptions -> {
                clickOpenTestOptions(intent.item)
            }

            is TestDetailsViewContract.Intent.InternalCollectListData -> {
                collectListData()
            }

            is TestDetailsViewContract.Intent.ClickStartPractice -> {
                clickStartPractice()
            }

            is TestDetailsViewContract.Intent.CloseTestOptions -> {
                closeTestOptions()
            }

            is TestDetailsViewContract.Intent.ClickCancelDeleteTestDialog -> {
                clickCancelDeleteTestDialog()
            }

            is TestDetailsViewContract.Intent.ClickCancelEditTestDialog -> {
                clickCancelEditTestDialog()
            }

            is TestDetailsViewContract.Intent.ClickConfirmDeleteTestDialog -> {
                clickConfirmDeleteTestDialog(intent.testId)
            }

            is TestDetailsViewContract.Intent.ClickConfirmEditTestDialog -> {
                clickConfirmEditTestDialog(
                    testId = intent.testId,
                    name = intent.name
                )
            }

            is TestDetailsViewContract.Intent.ClickDeleteTestOption -> {
                clickDeleteTestOption(intent.testId)
            }

            is TestDetailsViewContract.Intent.ClickDismissDeleteTestDialog -> {
                // Dismissing either dialog is handled exactly like pressing its cancel button.
                obtainIntent(TestDetailsViewContract.Intent.ClickCancelDeleteTestDialog)
            }

            is TestDetailsViewContract.Intent.ClickDismissEditTestDialog -> {
                obtainIntent(TestDetailsViewContract.Intent.ClickCancelEditTestDialog)
            }

            is TestDetailsViewContract.Intent.ClickEditTestOption -> {
                clickEditTestOption(intent.test)
            }

            is TestDetailsViewContract.Intent.UpdateEditTestInputDialog -> {
                updateEditTestInputDialog(intent.testName)
            }

            is TestDetailsViewContract.Intent.InternalLoadListData -> {
                loadListData()
            }

            is TestDetailsViewContract.Intent.InternalSetInputData -> {
                setInputData(
                    subjectId = intent.subjectId,
                    testId = intent.testId
                )
            }

            is TestDetailsViewContract.Intent.InternalCollectTestInfoData -> {
                collectTestInfoData()
            }
        }
    }

    /**
     * Keyed by state.testId as read at launch; a later change of testId does not restart this
     * collection. Each emission replaces state.test, which clickStartPractice needs to be
     * non-null.
     */
    private fun collectTestInfoData() = vmScope.launch(dispatcherProvider.io) {
        testInfoDataFlowInteractor.exec(state.testId).collect { data ->
            updateState {
                copy(
                    test = data,
                )
            }
        }
    }

    /**
     * Unlike most handlers this does not launch a coroutine; it calls updateState directly.
     */
    private fun setInputData(subjectId: String, testId: String) {
        updateState {
            copy(
                testId = testId,
                subjectId = subjectId
            )
        }
    }

    /**
     * The result of exec is discarded here; the list shown on screen is filled only by
     * collectListData.
     */
    private fun loadListData() = vmScope.launch(dispatcherProvider.io) {
        testResultsListDataLoaderInteractor.exec(state.testId)
    }

    private fun collectSubjectHeaderData() = vmScope.launch(dispatcherProvider.io) {
        // Follows state.subjectId as read at launch, and every emission overwrites header.
        subjectCompactInfoFlowInteractor.exec(state.subjectId).collect { data ->
            updateState {
                copy(
                    header = data
                )
            }
        }
    }

    private fun clickBack() = vmScope.launch {
        emitAction(TestDetailsViewContract.Action.NavigateBack)
    }


    /**
     * Closes the options sheet and opens the edit dialog in one state update, so the two are not
     * set together. isInputValid starts as "name is present": a test named "Quiz 1" gives true, a
     * null name gives false, until updateEditTestInputDialog revalidates.
     */
    private fun clickEditTestOption(test: TestCenterTestModel) = vmScope.launch {
        updateState {
            val dialogBundle = TestDetailsViewContract.EditTestDialogBundle(
                testId = test.testId,
                isInputValid = test.testName != null,
                testName = test.testName,
            )
            copy(
                testOptionsBundle = null,
                editTestDialogBundle = dialogBundle
            )
        }
    }

    private fun clickConfirmEditTestDialog(
        testId: String,
        name: String
    ) = vmScope.launch(dispatcherProvider.io) {
        // On success the dialog closes. A TextResException keeps the dialog open and shows its
        // text as the dialog error so the name can be corrected. Any other failure leaves the
        // dialog as it is and is reported through handleError as a ShowMessage action.
        testNameSetInteractor.exec(
            testId,
            name
        ).onSuccess {
            updateState{
                copy(
                    editTestDialogBundle = null
                )
            }
        }.onFailure { error ->
            if (error is TextResException) {
                updateState {
                    // If the dialog was closed meanwhile, dialogBundle is null, the copy yields
                    // null and the error is dropped instead of reopening the dialog.
                    val dialogBundle = this.editTestDialogBundle
                    val bundle = dialogBundle?.copy(
                        error = error.text,
                    )
                    copy(
                        editTestDialogBundle = bundle
                    )
                }
            } else {
                handleError(error, handleErrorMessage = { msg ->
                    emitAction(TestDetailsViewContract.Action.ShowMessage(msg))
                })
            }
        }
    }

    /**
     * Only the delete dialog bundle is cleared; the options sheet was already closed when the
     * dialog opened.
     */
    private fun clickCancelDeleteTestDialog() = vmScope.launch {
        updateState {
            copy(
                deleteTestDialogBundle = null
            )
        }
    }

    private fun clickCancelEditTestDialog() = vmScope.launch {
        updateState {
            copy(
                editTestDialogBundle = null
            )
        }
    }

    private fun clickConfirmDeleteTestDialog(
        testId: String
    ) = vmScope.launch(dispatcherProvider.io) {
        // The dialog is cleared before NavigateBack is emitted. On failure the dialog stays open
        // and only a message is emitted.
        deleteTestSetInteractor.exec(testId).onSuccess {
            updateState{
                copy(
                    deleteTestDialogBundle = null
                )
            }
            emitAction(TestDetailsViewContract.Action.NavigateBack)
        }.onFailure { error ->
            handleError(error, handleErrorMessage = { msg ->
                emitAction(TestDetailsViewContract.Action.ShowMessage(msg))
            })
        }
    }

    private fun clickDeleteTestOption(
        testId: String
    ) = vmScope.launch {
        // As with editing, the options sheet is replaced by the dialog in a single update; the
        // dialog carries only the id passed with the intent.
        updateState {
            copy(
                testOptionsBundle = null,
                deleteTestDialogBundle = TestDetailsViewContract.DeleteTestDialogBundle(
                    testId = testId
                )
            )
        }
    }

    private fun updateEditTestInputDialog(
        testName: String
    ) = vmScope.launch(dispatcherProvider.io) {
        // A successful check clears any error left by a failed confirm and stores the new
        // validity. A failed check is ignored, so the previous validity stays. The safe call
        // leaves editTestDialogBundle null when no dialog is open.
        testNameValidateTestNameGetInteractor.exec(testName).onSuccess { isValid ->
            updateState {
                val dialogBundle = this.editTestDialogBundle?.copy(
                    error = null,
                    isInputValid = isValid,
                )
                copy(
                    editTestDialogBundle = dialogBundle
                )
            }
        }
    }

    private fun clickOpenTestOptions(
        test: TestCenterTestModel
    ) = vmScope.launch {
        updateState {
            // A non-null testOptionsBundle marks the options sheet as open for this test.
            // closeTestOptions and the edit and delete options reset it to null.
            copy(
                testOptionsBundle = TestDetailsViewContract.TestOptionsBundle(
                    test = test
                )
            )
        }
    }

    private fun closeTestOptions() = vmScope.launch {
        updateState {
            copy(
                testOptionsBundle = null
            )
        }
    }

    private fun collectListData() = vmScope.launch(dispatcherProvider.io) {
        // exec takes no id here. Every emission sets loading to false, so the loading flag drops
        // with the first list value, and data is replaced by data.value each time.
        testResultsListDataFlowInteractor.exec().collect { data ->
            updateState {
                copy(
                    loading = false,
                    data = data.value
                )
            }
        }
    }

    private fun clickStartPractice() = vmScope.launch(dispatcherProvider.io) {
        // Does nothing until collectTestInfoData has delivered the test. The interactor's result
        // picks the destination: a SummaryDataBundle leads to NavigateToSummary and a
        // PracticeDataBundle to NavigateToPractice, while a result of any other type emits no
        // action.
        val test = state.test ?: return@launch
        testCardIdsGetInteractor.exec(
            state.subjectId,
            test
        ).onSuccess { data ->
            when (data) {
                is SummaryDataBundle -> {
                    emitAction(
                        TestDetailsViewContract.Action.NavigateToSummary(
                            bundle = data
                        )
                    )
                }

                is PracticeDataBundle -> {
                    emitAction(
                        TestDetailsViewContract.Action.NavigateToPractice(
                            bundle = data
                        )
                    )
                }
            }
        }.onFailure { error ->
            handleError(error, handleErrorMessage = { msg ->
                emitAction(TestDetailsViewContract.Action.ShowMessage(msg))
            })
        }
    }
}
