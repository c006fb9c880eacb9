package de.obviza.ui.node.test_center

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import de.obviza.shared.presentation.navigation.delegate.TestCenterNavigatorDelegate
import de.obviza.shared.presentation.viewmodel.test_center.TestCenterViewContract.Action
import de.obviza.shared.presentation.viewmodel.test_center.TestCenterViewContract.Intent
import de.obviza.shared.presentation.viewmodel.test_center.TestCenterViewModel
import de.obviza.ui.activity.LocalRootNodeNavigator
import de.obviza.ui.composable.getViewState
import de.obviza.ui.composable.handleBottomSheetState
import de.obviza.ui.composable.localBottomSheet
import de.obviza.ui.composable.observeActionState
import de.obviza.ui.node.Node
import kotlinx.parcelize.Parcelize
import org.koin.compose.currentKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.viewmodel.resolveViewModel

/**
 * Only subjectId is parcelled; everything else is rebuilt by LoadAllData.
 */
@Parcelize
class TestCenterNode(val subjectId: String) : Node() {
    @OptIn(KoinInternalApi::class)
    @Composable
    override fun Content() {
        // Resolve the view model from the current Koin scope with empty creation extras
        val viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        }
        // No key, qualifier or parameters are passed, so subjectId reaches the view model only
        // through the LoadAllData intent. The instance lives in the owner's store and survives
        // recomposition.
        val viewModel: TestCenterViewModel = resolveViewModel(
            TestCenterViewModel::class,
            viewModelStoreOwner.viewModelStore,
            null,
            CreationExtras.Empty,
            null,
            currentKoinScope(),
            null
        )
        // The cast throws ClassCastException if the root navigator does not implement
        // TestCenterNavigatorDelegate, so this node only works under such a navigator.
        val navigator = LocalRootNodeNavigator.current as TestCenterNavigatorDelegate
        val viewState = viewModel.getViewState()
        val bottomSheetState = localBottomSheet.current
        val setExerciseModePassed = viewState.isExercise

        // System back goes through the view model instead of popping directly, so leaving the
        // screen happens only when it emits Action.NavigateBack.
        BackHandler {
            viewModel.obtainIntent(Intent.ClickBack)
        }

        // Keyed on Unit, this runs once each time Content enters composition, not on
        // recomposition. Because subjectId is a constructor val it cannot change while composed,
        // so no key is needed for it.
        LaunchedEffect(Unit) {
            viewModel.obtainIntent(Intent.LoadAllData(subjectId))
        }

        // Dismissing the sheet is reported back so testOptionsBundle in the view state is updated.
        bottomSheetState.handleBottomSheetState(viewState.testOptionsBundle) {
            viewModel.obtainIntent(Intent.CloseTestOptions)
        }

        viewModel.observeActionState { state ->
            when (state) {
                is Action.NavigateBack -> navigator.popBackToIntermediateFromTestCenter()
                is Action.NavigateToActivation -> navigator.navigateToActivationFromTestCenter(state.bundle)
                is Action.NavigateToTestDetails -> navigator.navigateToTestDetailsFromTestCenter(state.bundle)
            }
        }

        ContentView(
            isLoading = viewState.loading,
            header = viewState.header,
            isExercise = setExerciseModePassed,
            navigationBarIndex = viewState.activeTabIndex,
            listItemBundles = viewState.tabsData,
            data = viewState.data,
            bottomSheetState = bottomSheetState,
            testOptionsBarBundle = viewState.testOptionsBundle,
            updateTestDialogBundle = viewState.editTestDialogBundle,
            deleteTestDialogBundle = viewState.deleteTestDialogBundle,
            onClickPlus = { viewModel.obtainIntent(Intent.ClickAddTest) },
            onClickVocabularyItem = { viewModel.obtainIntent(Intent.ClickTestItem(it)) },
            onEditTestOptionClick = { viewModel.obtainIntent(Intent.ClickEditTestOption(it)) },
            onDeleteTestOptionClick = { viewModel.obtainIntent(Intent.ClickDeleteTestOption(it)) },
            onOptionsIconClicked = { viewModel.obtainIntent(Intent.ClickOpenTestOptions(it)) },
            onEditTestDialogChanged = { title, description ->
                viewModel.obtainIntent(Intent.ClickConfirmEditTestDialog(title, description))
            },
            onDeleteTestDialogChanged = { viewModel.obtainIntent(Intent.ClickConfirmDeleteTestDialog(it)) },
            onDeleteTestInputDialogChanged = { viewModel.obtainIntent(Intent.UpdateEditTestInputDialog(it)) },
            onUpdateTestDialogCancelClicked = { viewModel.obtainIntent(Intent.ClickDismissEditTestDialog) },
            onDeleteTestDialogCancelClicked = { viewModel.obtainIntent(Intent.ClickDismissDeleteTestDialog) },
            onCancelUpdateTestDialog = { viewModel.obtainIntent(Intent.ClickCancelEditTestDialog) },
            onCancelDeleteTestDialog = { viewModel.obtainIntent(Intent.ClickCancelDeleteTestDialog) },
            onClickTabItem = { viewModel.obtainIntent(Intent.ClickTabItem(it)) },
            onClickBack = { viewModel.obtainIntent(Intent.ClickBack) }
        )
    }
}
