package de.obviza.ui.node.test_center

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import de.obviza.shared.presentation.navigation.delegate.TestCenterNavigatorDelegate
import de.obviza.shared.presentation.viewmodel.test_details.TestDetailsViewContract
import de.obviza.shared.presentation.viewmodel.test_details.TestDetailsViewModel
import de.obviza.ui.activity.localRootNodeNavigator
import de.obviza.ui.composable.getViewState
import de.obviza.ui.composable.handleBottomSheetState
import de.obviza.ui.composable.localBottomSheet
import de.obviza.ui.composable.observeActionState
import de.obviza.ui.node.Node
import de.obviza.ui.theme.localMessage
import kotlinx.parcelize.Parcelize
import org.koin.compose.viewmodel.koinViewModel

/**
 * Parcelize saves subjectId and testId with the node so they survive restoration.
 */
@Parcelize
class TestDetailsNode(val subjectId: String, val testId: String) : Node() {

    @Composable
    override fun Content() {
        val model = koinViewModel<TestDetailsViewModel>()
        // The cast throws ClassCastException unless the root navigator implements
        // TestCenterNavigatorDelegate, so this node only works under such a navigator.
        val delegate = localRootNodeNavigator.current as TestCenterNavigatorDelegate
        val state = model.getViewState()
        val bottomSheetState = localBottomSheet.current
        val messageManager = localMessage.current

        // System back goes through the model as ClickBack; the screen only leaves when
        // NavigateBack comes back.
        BackHandler {
            model.obtainIntent(TestDetailsViewContract.Intent.ClickBack)
        }
        // Keyed on Unit, this loads once when the node enters composition, not on every
        // recomposition. The ids are constructor values, so they never change for this node.
        LaunchedEffect(Unit) {
            model.obtainIntent(TestDetailsViewContract.Intent.LoadAllData(subjectId, testId))
        }
        // The sheet follows testOptionsBundle, and its close callback sends CloseTestOptions to
        // the model.
        bottomSheetState.handleBottomSheetState(state.testOptionsBundle) {
            model.obtainIntent(TestDetailsViewContract.Intent.CloseTestOptions)
        }
        model.observeActionState { action ->
            when (action) {
                is TestDetailsViewContract.Action.NavigateBack -> delegate.popBackFromTestDetails()
                is TestDetailsViewContract.Action.NavigateToPractice -> delegate.navigateToPracticeFromTestDetails(action.bundle)
                is TestDetailsViewContract.Action.NavigateToSummary -> delegate.navigateToSummaryFromTestDetails(action.bundle)
                is TestDetailsViewContract.Action.ShowMessage -> messageManager.send(action.message)
            }
        }

        with(state) {
            // The callbacks are positional, so their order must match ContentView's parameters.
            // The last one sends the same ClickBack as system back.
            ContentView(
                loading,
                header,
                test,
                data,
                bottomSheetState,
                testOptionsBundle,
                editTestDialogBundle,
                deleteTestDialogBundle,
                { model.obtainIntent(TestDetailsViewContract.Intent.ClickStartPractice) },
                { model.obtainIntent(TestDetailsViewContract.Intent.ClickEditTestOption(it)) },
                { model.obtainIntent(TestDetailsViewContract.Intent.ClickDeleteTestOption(it)) },
                { model.obtainIntent(TestDetailsViewContract.Intent.ClickOpenTestOptions(it)) },
                { testId, name -> model.obtainIntent(TestDetailsViewContract.Intent.ClickConfirmEditTestDialog(testId, name)) },
                { model.obtainIntent(TestDetailsViewContract.Intent.ClickConfirmDeleteTestDialog(it)) },
                { model.obtainIntent(TestDetailsViewContract.Intent.UpdateEditTestInputDialog(it)) },
                { model.obtainIntent(TestDetailsViewContract.Intent.ClickDismissEditTestDialog) },
                { model.obtainIntent(TestDetailsViewContract.Intent.ClickDismissDeleteTestDialog) },
                { model.obtainIntent(TestDetailsViewContract.Intent.ClickCancelEditTestDialog) },
                { model.obtainIntent(TestDetailsViewContract.Intent.ClickCancelDeleteTestDialog) },
                { model.obtainIntent(TestDetailsViewContract.Intent.ClickBack) }
            )
        }
    }
}
