/*
 * Renders a settings screen as a parcelable navigation node and connects it to a view model
 * through intents and actions. Content resolves the view model, asks it once for all data, and
 * draws a top bar with a back icon above the list of settings. Back presses, setting updates and
 * the back icon become intents to the view model. The view model answers with actions that Content
 * turns into navigator calls, so the screen never navigates by itself.
 */
package de.obviza.ui.node.settings.dev

import android.os.Parcel
import android.os.Parcelable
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
import de.obviza.shared.presentation.viewmodel.settings.dev_menu.server.ServerDevSettingsViewContract
import de.obviza.shared.presentation.viewmodel.settings.dev_menu.server.ServerDevSettingsViewModel
import de.obviza.ui.activity.LocalRootNodeNavigator
import de.obviza.ui.composable.NavigationBarIcon
import de.obviza.ui.composable.OnDisappear
import de.obviza.ui.composable.SettingsContentView
import de.obviza.ui.composable.TopNavigationBarLite
import de.obviza.ui.composable.getViewState
import de.obviza.ui.composable.observeActionState
import de.obviza.ui.node.Node
import de.obviza.ui.theme.Phase6Theme
import org.koin.compose.currentKoinScope
import org.koin.viewmodel.resolveViewModel

class ServerDevSettingsNode : Node() {

    @Composable
    override fun Content() {
        // Throws IllegalStateException when the composition provides no owner, because the view
        // model must live in that owner's store.
        val viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        }
        // The view model is resolved through Koin in the owner's store and the current Koin scope,
        // with no qualifier, key or parameters.
        val viewModel = resolveViewModel(
            ServerDevSettingsViewModel::class,
            viewModelStoreOwner.viewModelStore,
            null,
            CreationExtras.Empty,
            null,
            currentKoinScope(),
            null
        )
        val navigator = LocalRootNodeNavigator.current
        val currentState = viewModel.getViewState<ServerDevSettingsViewContract.State>()

        // System back goes to the view model as the same ClickBack intent the top bar icon sends,
        // so back behaves the same from both.
        BackHandler {
            viewModel.obtainIntent(ServerDevSettingsViewContract.Intent.ClickBack)
        }

        // Clears the view model by hand when this content goes away.
        OnDisappear {
            viewModel.onCleared()
        }

        // With the Unit key, this runs once each time the content enters composition and is not
        // repeated on recomposition.
        LaunchedEffect(Unit) {
            viewModel.obtainIntent(ServerDevSettingsViewContract.Intent.LoadAllData)
        }

        // Each action maps to one navigator call; the onboarding route passes along the bundle the
        // view model put in the action.
        viewModel.observeActionState { action ->
            when (action) {
                is ServerDevSettingsViewContract.Action.NavigateBack -> navigator.popBackFromServerDevSettings()
                is ServerDevSettingsViewContract.Action.NavigateToOnboardingUserList -> {
                    navigator.navigateToOnboardingUserListFromServerDevSettings(action.bundle)
                }
            }
        }

        ContentView(
            loading = currentState.loading,
            data = currentState.data,
            onUpdate = { viewModel.obtainIntent(ServerDevSettingsViewContract.Intent.UpdateSettingsData(it)) },
            onBackClick = { viewModel.obtainIntent(ServerDevSettingsViewContract.Intent.ClickBack) }
        )
    }

    @Composable
    private fun ContentView(
        loading: Boolean,
        data: List<SettingsDataModel>,
        onUpdate: (SettingsDataModel.Update<*>) -> Unit,
        onBackClick: () -> Unit
    ) {
        // Holds only layout and takes everything as parameters, so all state stays in the view
        // model.
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            TopNavigationBarLite(
                {},
                {
                    NavigationBarIcon(
                        image = ImageRes.IcoBackArrow,
                        colorFilter = Phase6Theme.colors.accent,
                        onClick = onBackClick
                    )
                }
            )

            SettingsContentView(
                loading = loading,
                data = data,
                onUpdate = onUpdate
            )
        }
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The node has no fields; the single int written here is what createFromParcel reads back, so
     * writes and reads stay paired.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    class Creator : Parcelable.Creator<ServerDevSettingsNode> {
        override fun createFromParcel(parcel: Parcel): ServerDevSettingsNode {
            @Suppress("UNUSED_VARIABLE")
            val ignoreMe = parcel.readInt()
            return ServerDevSettingsNode()
        }

        override fun newArray(size: Int): Array<ServerDevSettingsNode?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ServerDevSettingsNode> = Creator()
    }
}
