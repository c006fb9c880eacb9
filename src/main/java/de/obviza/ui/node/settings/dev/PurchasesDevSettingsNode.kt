/*
 * Shows a developer-only settings screen for purchases as a parcelable navigation node. The
 * Koin-resolved view model owns the state. The UI turns back presses and setting edits into
 * intents. It loads data once on entry and pops the root navigator only when the view model emits
 * NavigateBack.
 */
package de.obviza.ui.node.settings.dev

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import de.obviza.shared.domain.model.settings.SettingsDataModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.presentation.viewmodel.settings.dev_menu.purchases.PurchasesDevSettingsViewContract
import de.obviza.shared.presentation.viewmodel.settings.dev_menu.purchases.PurchasesDevSettingsViewModel
import de.obviza.ui.activity.LocalRootNodeNavigator
import de.obviza.ui.composable.NavigationBarIcon
import de.obviza.ui.composable.OnDisappear
import de.obviza.ui.composable.SettingsContentView
import de.obviza.ui.composable.TopNavigationBarLite
import de.obviza.ui.composable.getViewState
import de.obviza.ui.composable.observeActionState
import de.obviza.ui.node.Node
import de.obviza.ui.theme.Phase6Theme
import kotlinx.parcelize.Parcelize
import org.koin.compose.currentKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.viewmodel.resolveViewModel

@Parcelize
class PurchasesDevSettingsNode : Node() {
    @OptIn(KoinInternalApi::class)
    @Composable
    override fun Content() {
        // Fails with an IllegalStateException carrying this message if no owner is provided,
        // because the view model must live in a store.
        val viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        }
        // Looks the view model up in the owner's store through the current Koin scope, so the same
        // instance survives recomposition.
        val viewModel = resolveViewModel(
            PurchasesDevSettingsViewModel::class,
            viewModelStoreOwner.viewModelStore,
            null,
            CreationExtras.Empty,
            null,
            currentKoinScope(),
            null
        )
        val rootNavigator = LocalRootNodeNavigator.current
        val viewState: PurchasesDevSettingsViewContract.State = viewModel.getViewState()
        // Intercepts the system back press and routes it through the view model, so the toolbar
        // arrow and system back take the same path.
        BackHandler(enabled = true) {
            viewModel.obtainIntent(PurchasesDevSettingsViewContract.Intent.ClickBack)
        }
        // Hands the view model's onCleared to OnDisappear.
        OnDisappear { viewModel.onCleared() }
        // The Unit key makes LaunchedEffect request data once per entry into composition, not on
        // each recomposition.
        LaunchedEffect(Unit) {
            viewModel.obtainIntent(PurchasesDevSettingsViewContract.Intent.LoadAllData)
        }
        // NavigateBack is the only action branch, and it leaves the screen by popping the root
        // navigator.
        viewModel.observeActionState { action ->
            when (action) {
                is PurchasesDevSettingsViewContract.Action.NavigateBack -> rootNavigator.popBackFromPurchasesDevSettings()
            }
        }

        val isLoading = viewState.loading
        val settings = viewState.data
        // The first lambda receives each setting update, and the trailing lambda handles the
        // toolbar back arrow.
        ContentView(isLoading, settings, {
            viewModel.obtainIntent(PurchasesDevSettingsViewContract.Intent.UpdateSettingsData(it))
        }) {
            viewModel.obtainIntent(PurchasesDevSettingsViewContract.Intent.ClickBack)
        }
    }

    @Composable
    private fun ContentView(
        isLoading: Boolean,
        settings: List<SettingsDataModel>,
        onSettingsAction: (SettingsDataModel.Update<*>) -> Unit,
        onBackClick: () -> Unit
    ) {
        // Stacks the top bar above the settings list, which is drawn from the loading flag and
        // data list in the current state.
        Column(modifier = Modifier.fillMaxSize()) {
            TopNavigationBarLite(
                title = { Text("Purchases") },
                leading = {
                    NavigationBarIcon(
                        imageRes = ImageRes.IcoBackArrow,
                        contentColor = Phase6Theme.colors.accent,
                        onClick = onBackClick
                    )
                })
            SettingsContentView(
                isLoading = isLoading,
                dataList = settings,
                onSettingsAction = onSettingsAction
            )
        }
    }
}
