/*
 * Drives the test center screen for one subject by turning UI intents into copies of an immutable
 * State and one-shot navigation Actions. LoadAllData stores the subject id, asks the loader to
 * fetch the test list, and starts three long-running flow collectors that keep the list, the tab
 * counters and the subject header in state. The options sheet and the edit and delete dialogs are
 * nullable bundles in State: opening one sets its bundle, and cancelling or a successful
 * confirmation sets it back to null. Interactor calls and flow collection run on the io
 * dispatcher, while purely local reactions are launched without an explicit dispatcher.
 */
package de.obviza.shared.presentation.viewmodel.test_center

import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.core.presentation.common.BaseViewModel
import de.obviza.shared.domain.exception.TextResException
import de.obviza.shared.domain.interactor.test_center.TestCenterDeleteTestSetInteractor
import de.obviza.shared.domain.interactor.test_center.TestCenterNewExercisesCountDataFlowInteractor
import de.obviza.shared.domain.interactor.test_center.TestCenterSubjectCompactInfoFlowInteractor
import de.obviza.shared.domain.interactor.test_center.TestCenterTestNameSetInteractor
import de.obviza.shared.domain.interactor.test_center.TestCenterTestsListDataFlowInteractor
import de.obviza.shared.domain.interactor.test_center.TestCenterTestsListDataLoaderInteractor
import de.obviza.shared.domain.interactor.test_center.TestCenterValidateTestNameGetInteractor
import de.obviza.shared.domain.model.activation.ActivationMode
import de.obviza.shared.domain.model.activation.bundle.ActivationDataBundle
import de.obviza.shared.domain.model.test_center.TestCenterTestModel
import de.obviza.shared.domain.model.test_center.bundle.TestDetailsDataBundle
import de.obviza.shared.presentation.viewmodel.test_center.TestCenterViewContract.Action
import de.obviza.shared.presentation.viewmodel.test_center.TestCenterViewContract.DeleteTestDialogBundle
import de.obviza.shared.presentation.viewmodel.test_center.TestCenterViewContract.EditTestDialogBundle
import de.obviza.shared.presentation.viewmodel.test_center.TestCenterViewContract.Intent
import de.obviza.shared.presentation.viewmodel.test_center.TestCenterViewContract.State
import de.obviza.shared.presentation.viewmodel.test_center.TestCenterViewContract.TestOptionsBundle

import kotlinx.coroutines.launch

/**
 * Takes one interactor per data source or command, and starts from a default State.
 */
class TestCenterViewModel(
    private val subjectCompactInfoFlowInteractor: TestCenterSubjectCompactInfoFlowInteractor,
    private val testsListDataFlowInteractor: TestCenterTestsListDataFlowInteractor,

    private val deleteTestSetInteractor: TestCenterDeleteTestSetInteractor,
    private val testNameSetInteractor: TestCenterTestNameSetInteractor,

    private val testsListDataLoaderInteractor: TestCenterTestsListDataLoaderInteractor,
    private val newExercisesCountDataFlowInteractor: TestCenterNewExercisesCountDataFlowInteractor,

    private val validateTestNameGetInteractor: TestCenterValidateTestNameGetInteractor,

    dispatcherProvider: DispatcherProvider
) : BaseViewModel<TestCenterViewContract.State, TestCenterViewContract.Intent, TestCenterViewContract.Action>(
    State(), dispatcherProvider
) {
    /**
     * super.obtainIntent runs before dispatching, and internal intents re-enter this same method
     * recursively.
     */
    override fun obtainIntent(intent: Intent) {
        super.obtainIntent(intent)

        when (intent) {
            is Intent.LoadAllData -> {
                initialize(state.loading) {
                    // The subject id must reach state before InternalLoadListData, because
                    // loadListData reads state.subjectId when it launches.
                    obtainIntent(Intent.InternalSetInputData(intent.subjectId))
                    obtainIntent(Intent.InternalLoadListData)
                }
                // Each LoadAllData launches a fresh set of collectors outside the initialize
                // block, and the tabs and header collectors read state.subjectId when their
                // coroutines start.
                obtainIntent(Intent.InternalCollectListData)
                obtainIntent(Intent.InternalCollectTabsData)
                obtainIntent(Intent.InternalCollectSubjectHeaderData)
            }

            is Intent.ClickBack -> clickBack()
            is Intent.ClickTabItem -> clickTabItem(intent.index)
            is Intent.ClickTestItem -> clickTestItem(intent.item)
            is Intent.ClickOpenTestOptions -> clickOpenTestOptions(intent.item)
            is Intent.CloseTestOptions -> closeTestOptions()
            is Intent.ClickAddTest -> clickAddTest()
            is Intent.ClickEditTestOption -> clickEditTestOption(intent.test)
            is Intent.ClickDeleteTestOption -> clickDeleteTestOption(intent.testId)
            is Intent.UpdateEditTestInputDialog -> updateEditTestInputDialog(intent.testName)
            is Intent.ClickConfirmDeleteTestDialog -> clickConfirmDeleteTestDialog(intent.testId)
            is Intent.ClickCancelDeleteTestDialog -> clickCancelDeleteTestDialog()
            is Intent.ClickConfirmEditTestDialog -> clickConfirmEditTestDialog(intent.testId, intent.name)
            is Intent.ClickCancelEditTestDialog -> clickCancelEditTestDialog()
            is Intent.ClickDismissDeleteTestDialog -> obtainIntent(Intent.ClickCancelDeleteTestDialog)
            is Intent.ClickDismissEditTestDialog -> obtainIntent(Intent.ClickCancelEditTestDialog)

            is Intent.InternalSetInputData -> {
                setInputData(intent.subjectId)
            }

            is Intent.InternalLoadListData -> {
                loadListData()
            }

            is Intent.InternalCollectListData -> {
                collectListData()
            }

            is Intent.InternalCollectSubjectHeaderData -> {
                collectSubjectHeaderData()
            }

            is Intent.InternalCollectTabsData -> {
                collectTabsData()
            }
        }
    }

    /**
     * Collects new-exercise counts for the current subject and replaces tabsData on every emission
     * until vmScope is cancelled.
     */
    private fun collectTabsData() = vmScope.launch(dispatcherProvider.io) {
        newExercisesCountDataFlowInteractor.exec(state.subjectId).collect { model ->
            updateState { copy(tabsData = model) }
        }
    }

    private fun setInputData(subjectId: String) {
        updateState { copy(subjectId = subjectId) }
    }

    /**
     * Only triggers the load and discards its result; the loaded items reach state through the
     * flow collected in collectListData.
     */
    private fun loadListData() = vmScope.launch(dispatcherProvider.io) {
        testsListDataLoaderInteractor.exec(subjectId = state.subjectId, isExercise = state.isExercise)
    }

    private fun collectSubjectHeaderData() = vmScope.launch(dispatcherProvider.io) {
        subjectCompactInfoFlowInteractor.exec(state.subjectId).collect { model ->
            updateState { copy(header = model) }
        }
    }

    /**
     * Emits NavigateBack without touching state.
     */
    private fun clickBack() = vmScope.launch {
        emitAction(Action.NavigateBack)
    }

    /**
     * Switching from tab 0 to tab 1 sets loading to true and isExercise to true, while clicking
     * the already active tab sets loading to false but still reloads; any index other than 1
     * selects non-exercise tests.
     */
    private fun clickTabItem(index: Int) = vmScope.launch {
        updateState {
            copy(loading = this.activeTabIndex != index, activeTabIndex = index, isExercise = index == 1)
        }

        // The state update comes first so that the loader reads the new isExercise value.
        obtainIntent(Intent.InternalLoadListData)
    }

    /**
     * Pairs the current subject id with the clicked item's testId for the details screen.
     */
    private fun clickTestItem(item: TestCenterTestModel) = vmScope.launch {
        val bundle = TestDetailsDataBundle(
            subjectId = state.subjectId,
            testId = item.testId
        )

        emitAction(Action.NavigateToTestDetails(bundle))
    }

    /**
     * Closes the options sheet and opens the edit dialog in the same update, so both are never
     * shown together; any non-null name, even an empty one, starts as valid until
     * updateEditTestInputDialog revalidates it.
     */
    private fun clickEditTestOption(test: TestCenterTestModel) = vmScope.launch {
        updateState {
            copy(
                testOptionsBundle = null,
                editTestDialogBundle = EditTestDialogBundle(
                    testId = test.testId,
                    testName = test.testName,
                    isInputValid = test.testName != null,
                )
            )
        }
    }

    /**
     * On success the dialog closes, and a TextResException puts its text into the dialog as an
     * error; any other failure leaves the dialog unchanged.
     */
    private fun clickConfirmEditTestDialog(testId: String, name: String) = vmScope.launch(dispatcherProvider.io) {
        val result = testNameSetInteractor.exec(testId, name)

        if (result.isSuccess) {
            updateState { copy(editTestDialogBundle = null) }
        }

        // exceptionOrNull is null on success, so the is-check fails and no error is written.
        result.exceptionOrNull().let {
            if (it is TextResException) {
                updateState {
                    // If the dialog was already closed, the safe call keeps the bundle null
                    // instead of reopening it.
                    copy(editTestDialogBundle = this.editTestDialogBundle?.copy(error = it.text))
                }
            }
        }
    }

    private fun clickCancelDeleteTestDialog() = vmScope.launch {
        updateState { copy(deleteTestDialogBundle = null) }
    }

    private fun clickCancelEditTestDialog() = vmScope.launch {
        updateState { copy(editTestDialogBundle = null) }
    }

    /**
     * The dialog closes only on success, and a failed delete leaves it open with no error shown.
     */
    private fun clickConfirmDeleteTestDialog(testId: String) = vmScope.launch(dispatcherProvider.io) {
        val result = deleteTestSetInteractor.exec(testId)

        if (result.isSuccess) {
            updateState { copy(deleteTestDialogBundle = null) }
        }
    }

    /**
     * Swaps the options sheet for the delete confirmation in one state update.
     */
    private fun clickDeleteTestOption(testId: String) = vmScope.launch {
        updateState {
            copy(
                testOptionsBundle = null,
                deleteTestDialogBundle = DeleteTestDialogBundle(testId = testId),
            )
        }
    }

    /**
     * Runs on every text change, and only the validity flag is stored, not the typed name; a
     * failed validation result leaves state untouched.
     */
    private fun updateEditTestInputDialog(testName: String) = vmScope.launch(dispatcherProvider.io) {
        val result = validateTestNameGetInteractor.exec(testName)

        if (result.isSuccess) {
            val isValid = result.getOrThrow()
            updateState {
                // Clearing error hides any message left by a previous failed confirm once the
                // input is valid again.
                copy(
                    editTestDialogBundle = this.editTestDialogBundle?.copy(isInputValid = isValid, error = null)
                )
            }
        }
    }

    /**
     * Keeps the whole test model so that the edit and delete options can use it.
     */
    private fun clickOpenTestOptions(test: TestCenterTestModel) = vmScope.launch {
        updateState {
            copy(
                testOptionsBundle = TestOptionsBundle(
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

    /**
     * The flow takes no subject argument, and every emission replaces data and ends the loading
     * state that clickTabItem may have set.
     */
    private fun collectListData() = vmScope.launch(dispatcherProvider.io) {
        testsListDataFlowInteractor.exec().collect { items ->
            updateState {
                copy(
                    loading = false,
                    data = items
                )
            }
        }
    }

    private fun clickAddTest() = vmScope.launch {
        // Opens activation in TEST mode for the current subject.
        emitAction(Action.NavigateToActivation(ActivationDataBundle(state.subjectId, ActivationMode.TEST)))
    }
}
