/*
 * Shows the app-permissions help screen as a navigation node. It resolves its view model from
 * Koin, asks it to load data once, and draws a back bar, a settings list and an app-info button.
 * Taps and the system back gesture become intents sent to the view model. The view model answers
 * with actions, which the node turns into calls on the root navigator. When the node leaves
 * composition, it calls onCleared on the view model.
 */
package de.obviza.ui.node.settings.help

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import de.obviza.shared.domain.model.settings.SettingsDataModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import de.obviza.shared.presentation.navigation.delegate.MoreOptionsNavigatorDelegate
import de.obviza.shared.presentation.viewmodel.settings.help.apppermissions.AppPermissionsSettingsViewContract
import de.obviza.shared.presentation.viewmodel.settings.help.apppermissions.AppPermissionsSettingsViewModel
import de.obviza.ui.activity.LocalRootNodeNavigator
import de.obviza.ui.composable.ButtonPrimary
import de.obviza.ui.composable.NavigationBarIcon
import de.obviza.ui.composable.OnDisappear
import de.obviza.ui.composable.SettingsContentView
import de.obviza.ui.composable.TopNavigationBarLite
import de.obviza.ui.composable.getViewState
import de.obviza.ui.composable.observeActionState
import de.obviza.ui.node.Node
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme
import kotlinx.parcelize.Parcelize
import org.koin.compose.currentKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.viewmodel.resolveViewModel

@Parcelize
class AppPermissionsSettingsNode : Node() {

    @OptIn(KoinInternalApi::class)
    @Composable
    override fun Content() {
        // Fails at once if no store owner is in composition, because the view model is kept in
        // that owner's store.
        val owner = LocalViewModelStoreOwner.current
            ?: error("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
        val scope = currentKoinScope()
        // Resolves through Koin's internal API, using the current Koin scope and empty creation
        // extras; the null arguments leave the other lookup options unset.
        val viewModel: AppPermissionsSettingsViewModel = resolveViewModel(
            AppPermissionsSettingsViewModel::class,
            owner.viewModelStore,
            null,
            CreationExtras.Empty,
            null,
            scope,
            null
        )
        // The cast throws if the root navigator in composition does not implement
        // MoreOptionsNavigatorDelegate.
        val appNav = LocalRootNodeNavigator.current as MoreOptionsNavigatorDelegate
        val viewState = viewModel.getViewState()

        // The system back gesture sends the same ClickBack intent as the arrow in the bar, so both
        // go through the view model instead of popping the screen directly.
        BackHandler {
            viewModel.obtainIntent(AppPermissionsSettingsViewContract.Intent.ClickBack)
        }

        OnDisappear { viewModel.onCleared() }

        // The Unit key runs the load once each time the node enters composition, not on every
        // recomposition.
        LaunchedEffect(Unit) {
            viewModel.obtainIntent(AppPermissionsSettingsViewContract.Intent.LoadAllData)
        }

        // Each action maps to one navigator call; NavigateToAppInfo passes its bundle on
        // unchanged.
        viewModel.observeActionState { action ->
            when (action) {
                is AppPermissionsSettingsViewContract.Action.NavigateBack -> appNav.popBackFromAppPermissionsSettings()
                is AppPermissionsSettingsViewContract.Action.NavigateToAppInfo -> appNav.navigateToSystemAppInfoFromAppPermissions(
                    bundle = action.bundle
                )
            }
        }

        ContentView(
            loading = viewState.loading,
            data = viewState.data,
            onAppInfoClick = { viewModel.obtainIntent(AppPermissionsSettingsViewContract.Intent.ClickAppInfo) },
            onBackClick = { viewModel.obtainIntent(AppPermissionsSettingsViewContract.Intent.ClickBack) }
        )
    }

    @Composable
    private fun TopNavigationBar(
        onBackClick: () -> Unit,
    ) {
        // The title slot is left empty; only an accent-tinted back arrow sits in the start slot.
        TopNavigationBarLite(
            title = { /* empty */ },
            actionsStart = {
                NavigationBarIcon(
                    icon = ImageRes.IcoBackArrow,
                    color = Phase6Theme.colors.accent,
                    onClick = onBackClick,
                )
            }
        )
    }

    @Composable
    private fun ContentView(
        modifier: Modifier = Modifier,
        loading: Boolean,
        data: List<SettingsDataModel>,
        onAppInfoClick: () -> Unit,
        onBackClick: () -> Unit,
    ) {
        // The outer column always fills the screen, so the caller's modifier goes only to the
        // inner column.
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            TopNavigationBar(
                onBackClick = onBackClick
            )

            // While loading, only the bar shows and neither the list nor the button is composed.
            // SettingsContentView therefore always receives loading as false.
            if (loading.not()) {
                Column(
                    modifier = modifier,
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // A weight of 1f gives the list all the height the button leaves free, which
                    // keeps the button at the bottom.
                    SettingsContentView(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f),
                        loading = loading,
                        data = data
                    )

                    AppInfoButton(
                        onClick = onAppInfoClick
                    )
                }
            }
        }
    }

    @Composable
    private fun AppInfoButton(
        onClick: () -> Unit,
    ) {
        // Spans the full width inside padding4 on every side.
        ButtonPrimary(
            modifier = Modifier
                .padding(Dimen.padding4)
                .fillMaxWidth(),
            text = TextRes.AppPermissionsSettingsBtnOpenAppInfo,
            onClick = onClick,
        )
    }
}
