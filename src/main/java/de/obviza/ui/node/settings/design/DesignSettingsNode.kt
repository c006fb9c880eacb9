/*
 * Renders the design settings screen as a navigation node. The node resolves its view model from
 * Koin against the current ViewModelStoreOwner, sends it intents for loading, back presses and
 * setting updates, and reacts to the actions it emits. View state flows down into ContentView,
 * which stacks a back-arrow top bar over the shared settings list, and user edits flow back up as
 * UpdateSettingsData intents. The navigator pops this screen only when the view model emits
 * NavigateBack.
 */
package de.obviza.ui.node.settings.design

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import de.obviza.shared.domain.model.settings.SettingsDataModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.presentation.viewmodel.settings.design.DesignSettingsViewContract
import de.obviza.shared.presentation.viewmodel.settings.design.DesignSettingsViewModel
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
import org.koin.viewmodel.resolveViewModel

@Parcelize
class DesignSettingsNode : Node() {

    @Composable
    override fun Content() {
        // Fails fast with an IllegalStateException when no owner is provided, because the view
        // model store is needed to scope the instance.
        val viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        }
        // The key, qualifier and parameters are left null and the extras are empty, so the class
        // alone selects the definition within the current Koin scope, held in the owner's store.
        val viewModel: DesignSettingsViewModel = resolveViewModel(
            DesignSettingsViewModel::class,
            viewModelStoreOwner.viewModelStore,
            null,
            CreationExtras.Empty,
            null,
            currentKoinScope(),
            null
        )
        val navigator = LocalRootNodeNavigator.current
        val viewState = viewModel.getViewState()

        // System back goes through the view model instead of popping directly, so both hardware
        // back and the top-bar arrow follow the same path.
        BackHandler {
            viewModel.obtainIntent(DesignSettingsViewContract.Intent.ClickBack)
        }

        OnDisappear {
            // clear the view model when the node leaves composition
            viewModel.onCleared()
        }

        // Keyed on Unit, so LoadAllData is sent once each time the node enters composition, not on
        // every recomposition.
        LaunchedEffect(Unit) {
            viewModel.obtainIntent(DesignSettingsViewContract.Intent.LoadAllData)
        }

        viewModel.observeActionState { action ->
            when (action) {
                is DesignSettingsViewContract.Action.CurrentThemeChanged -> {
                    // do nothing
                }

                is DesignSettingsViewContract.Action.NavigateBack -> {
                    // This is the only action that navigates; CurrentThemeChanged is deliberately
                    // ignored above.
                    navigator.popBackFromDesignSettings()
                }
            }
        }

        // The lambdas wrap each raw update in UpdateSettingsData, so ContentView and its children
        // never deal with intent types.
        ContentView(
            loading = viewState.loading,
            settingsData = viewState.settingsData,
            onUpdate = { update -> viewModel.obtainIntent(DesignSettingsViewContract.Intent.UpdateSettingsData(update)) },
            onBackClick = { viewModel.obtainIntent(DesignSettingsViewContract.Intent.ClickBack) }
        )
    }

    @Composable
    private fun TopNavigationBar(onBackClick: () -> Unit) {
        // The first lambda is empty; only the start slot is filled, with a back arrow tinted in
        // the theme accent.
        TopNavigationBarLite(
            {},
            startContent = {
                NavigationBarIcon(
                    Modifier,
                    ImageRes.IcoBackArrow,
                    Phase6Theme.colors.accent,
                    onClick = onBackClick
                )
            }
        )
    }

    @Composable
    private fun ContentView(
        loading: Boolean,
        settingsData: List<SettingsDataModel>,
        onUpdate: (SettingsDataModel.Update<*>) -> Unit,
        onBackClick: () -> Unit,
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            TopNavigationBar(
                onBackClick = onBackClick,
            )

            // Receives the loading flag and settings list unchanged, so all rendering of loading
            // and items happens there.
            SettingsContentView(
                loading = loading,
                settingsData = settingsData,
                onUpdate = onUpdate,
            )
        }
    }
}
