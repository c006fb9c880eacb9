/*
 * Shows the data-processing settings screen as a navigation node that gets its view model from
 * Koin and drives it only through intents. Back presses, first display and setting edits each
 * become an intent, and the view model answers with view state for rendering and with one-off
 * actions that pop the screen or show a message. The node keeps no fields of its own, so
 * parcelling it saves only a single int marker that is read back and thrown away on restore.
 */
package de.obviza.ui.node.settings.help

import android.os.Parcel
import android.os.Parcelable
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import de.obviza.R
import de.obviza.shared.domain.model.settings.SettingsDataModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.presentation.viewmodel.settings.help.data_processing.DataProcessingSettingsViewContract.Action
import de.obviza.shared.presentation.viewmodel.settings.help.data_processing.DataProcessingSettingsViewContract.Intent
import de.obviza.shared.presentation.viewmodel.settings.help.data_processing.DataProcessingSettingsViewModel
import de.obviza.ui.activity.LocalRootNodeNavigator
import de.obviza.ui.composable.NavigationBarIcon
import de.obviza.ui.composable.OnDisappear
import de.obviza.ui.composable.SettingsContentView
import de.obviza.ui.composable.TopNavigationBarLite
import de.obviza.ui.composable.getViewState
import de.obviza.ui.composable.observeActionState
import de.obviza.ui.node.Node
import de.obviza.ui.theme.Phase6Theme
import de.obviza.ui.theme.LocalMessage
import org.koin.compose.currentKoinScope
import org.koin.viewmodel.resolveViewModel

class DataProcessingSettingsNode : Node() {

    @Composable
    override fun Content() {
        // Resolve the view model through Koin, bound to the current ViewModelStoreOwner
        val viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        }
        // Handing over the owner's viewModelStore ties the instance to that owner's lifetime, so
        // recompositions reuse one view model.
        val viewModel = resolveViewModel(
            DataProcessingSettingsViewModel::class,
            viewModelStoreOwner.viewModelStore,
            null,
            CreationExtras.Empty,
            null,
            currentKoinScope(),
            null
        )
        val rootNavigator = LocalRootNodeNavigator.current
        val viewState = viewModel.getViewState()
        val messageManager = LocalMessage.current

        // System back sends the same ClickBack intent as the toolbar arrow, so the view model
        // alone decides when to emit NavigateBack.
        BackHandler(onBack = {
            viewModel.obtainIntent(Intent.ClickBack)
        })

        // When the node leaves composition, onCleared is called on the view model directly.
        OnDisappear {
            viewModel.onCleared()
        }

        // With Unit as key, the effect runs once each time the node enters composition and not on
        // recompositions, so data loads once per visit.
        LaunchedEffect(Unit) {
            viewModel.obtainIntent(Intent.LoadAllData)
        }

        // Navigation and messages come through this action stream, not view state, so the pop or
        // message happens once per emitted action and is not replayed on recomposition.
        viewModel.observeActionState { action ->
            when(action) {
                is Action.NavigateBack -> {
                    rootNavigator.popBackFromDataProcessingSettings()
                }
                is Action.ShowMessage -> {
                    messageManager.send(action.message)
                }
            }
        }

        // Edits go up as an UpdateSettingsData intent, and the new list only shows once the view
        // model publishes new view state.
        ContentView(
            loading = viewState.loading,
            settingsData = viewState.settingsData,
            onUpdate = { updateData ->
                viewModel.obtainIntent(Intent.UpdateSettingsData(updateData))
            },
            onBackClick = {
                viewModel.obtainIntent(Intent.ClickBack)
            }
        )
    }

    @Composable
    private fun TopNavigationBar(
        onBackClick: () -> Unit
    ) {
        // The first lambda gives the title and the second gives the back arrow.
        TopNavigationBarLite(
            {
                // A long localized title stays on one line and is cut off with an ellipsis.
                Text(
                    text = stringResource(R.string.settings_data_processing_title),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            },
            {
                NavigationBarIcon(
                    icon = ImageRes.IcoBackArrow,
                    tint = Phase6Theme.colors.accent,
                    onClick = onBackClick,
                )
            }
        )
    }

    @Composable
    private fun ContentView(
        loading: Boolean,
        settingsData: List<SettingsDataModel>,
        onUpdate: (updateData: SettingsDataModel.Update<*>) -> Unit,
        onBackClick: () -> Unit
    ) {
        // The bar sits first and the settings list fills the rest of the screen below it.
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            TopNavigationBar(
                onBackClick = onBackClick
            )

            SettingsContentView(
                loading = loading,
                settingsData = settingsData,
                onUpdate = onUpdate
            )
        }
    }

    /**
     * This creator rebuilds the node from the parcel written by writeToParcel.
     */
    companion object CREATOR : Parcelable.Creator<DataProcessingSettingsNode> {
        override fun createFromParcel(source: Parcel): DataProcessingSettingsNode {
            // Reads the marker int that writeToParcel stores, so the parcel's read position stays
            // in step with what was written.
            source.readInt()
            return DataProcessingSettingsNode()
        }

        override fun newArray(size: Int): Array<DataProcessingSettingsNode?> = arrayOfNulls(size)
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }
}
