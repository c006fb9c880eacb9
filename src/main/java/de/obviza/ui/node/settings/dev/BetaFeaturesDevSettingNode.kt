/*
 * A navigation node that shows a developer screen of beta feature settings, using Compose for the
 * UI and Koin to supply the view model. Content sends LoadAllData once when the screen appears. It
 * then renders the view state's loading flag and settings list. Back presses and setting changes
 * become intents for the view model. The view model answers with a NavigateBack action, which the
 * node passes to the root navigator. The node holds no data, so its parcel carries a single int
 * that is read back and discarded.
 */
package de.obviza.ui.node.settings.dev

import android.os.Parcel
import android.os.Parcelable
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import de.obviza.shared.domain.model.settings.SettingsDataModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.presentation.viewmodel.settings.dev_menu.beta_features.BetaFeaturesDevSettingsViewContract
import de.obviza.shared.presentation.viewmodel.settings.dev_menu.beta_features.BetaFeaturesDevSettingsViewModel
import de.obviza.ui.composable.NavigationBarIcon
import de.obviza.ui.composable.OnDisappear
import de.obviza.ui.composable.SettingsContentView
import de.obviza.ui.composable.TopNavigationBarLite
import de.obviza.ui.composable.findRootNodeNavigator
import de.obviza.ui.composable.getViewState
import de.obviza.ui.composable.observeActionState
import de.obviza.ui.node.Node
import de.obviza.ui.theme.Phase6Theme
import org.koin.compose.viewmodel.koinViewModel

class BetaFeaturesDevSettingNode : Node() {

    /**
     * Android finds this companion as the CREATOR used to rebuild the node from a parcel. The
     * readInt consumes the int that writeToParcel wrote, so the parcel position stays aligned. A
     * new node is returned because there is no state to restore.
     */
    companion object CREATOR : Parcelable.Creator<BetaFeaturesDevSettingNode> {
        override fun createFromParcel(parcel: Parcel): BetaFeaturesDevSettingNode {
            parcel.readInt()
            return BetaFeaturesDevSettingNode()
        }

        override fun newArray(size: Int): Array<BetaFeaturesDevSettingNode?> {
            return arrayOfNulls(size)
        }
    }

    @Composable
    override fun Content() {
        // View model is resolved from the current Koin scope with empty creation extras
        val viewModel: BetaFeaturesDevSettingsViewModel = koinViewModel(
            viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
                "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
            },
            extras = CreationExtras.Empty,
        )
        val rootNodeNavigator = findRootNodeNavigator()

        // Read on every recomposition, so the loading flag and settings list follow the view
        // model's latest state.
        val viewState = viewModel.getViewState()

        // The system back press sends the same ClickBack intent as the top bar arrow, so the view
        // model alone decides when to leave.
        BackHandler { viewModel.obtainIntent(BetaFeaturesDevSettingsViewContract.Intent.ClickBack) }
        // Calls onCleared directly when the screen disappears.
        OnDisappear { viewModel.onCleared() }

        // The Unit key runs this once each time the node enters composition, not on
        // recompositions.
        LaunchedEffect(Unit) {
            viewModel.obtainIntent(BetaFeaturesDevSettingsViewContract.Intent.LoadAllData)
        }

        // The only action handled is NavigateBack, which pops this screen from the root navigator.
        viewModel.observeActionState { action ->
            when (action) {
                is BetaFeaturesDevSettingsViewContract.Action.NavigateBack -> {
                    rootNodeNavigator.popBackFromBetaFeaturesDevSettings()
                }
            }
        }

        ContentView(
            loading = viewState.loading,
            settingsData = viewState.settingsData,
            onUpdate = {
                viewModel.obtainIntent(BetaFeaturesDevSettingsViewContract.Intent.UpdateSettingsData(it))
            }
        ) {
            // This trailing lambda is the onBackClick parameter of ContentView.
            viewModel.obtainIntent(BetaFeaturesDevSettingsViewContract.Intent.ClickBack)
        }
    }

    @Composable
    private fun TopNavigationBar(onBackClick: () -> Unit) {
        TopNavigationBarLite(
            {
                BasicText(text = "Beta Features")
            },
            {
                NavigationBarIcon(
                    imageRes = ImageRes.IcoBackArrow,
                    tint = Phase6Theme.colors.accent,
                    onClick = onBackClick
                )
            }
        )
    }

    /**
     * Stateless: it only lays out the top bar above the settings list and passes callbacks
     * through.
     */
    @Composable
    private fun ContentView(
        loading: Boolean,
        settingsData: List<SettingsDataModel>,
        onUpdate: (SettingsDataModel.Update<*>) -> Unit,
        onBackClick: () -> Unit,
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            TopNavigationBar(onBackClick)
            SettingsContentView(
                loading = loading,
                settingsData = settingsData,
                onUpdate = onUpdate
            )
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The single int written here must match the readInt in createFromParcel. Removing either one
     * would misalign the parcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }
}
