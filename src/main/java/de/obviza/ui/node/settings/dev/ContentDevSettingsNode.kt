/*
 * Shows a developer settings screen for content as a navigation node, connecting a view model
 * resolved through Koin to a Compose layout. Content gets the view model, asks it to load all data
 * once, and turns back presses, setting edits and the create button into intents. The view model's
 * actions either pop this screen through the root navigator or send a message. The node keeps no
 * fields, so parcelling writes one marker int and restoring builds a new instance.
 */
package de.obviza.ui.node.settings.dev

import android.os.Parcel
import android.os.Parcelable
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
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
import de.obviza.shared.presentation.viewmodel.settings.dev_menu.content.ContentDevSettingsViewContract
import de.obviza.shared.presentation.viewmodel.settings.dev_menu.content.ContentDevSettingsViewModel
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
import de.obviza.ui.theme.LocalMessage
import org.koin.compose.currentKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.viewmodel.resolveViewModel

/**
 * Content dev settings node.
 */
class ContentDevSettingsNode : Node() {

    @OptIn(KoinInternalApi::class)
    @Composable
    override fun Content() {
        // checkNotNull throws IllegalStateException with this message when the composition
        // provides no owner, so the screen cannot run without a store to hold its view model.
        val viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        }
        val koinScope = currentKoinScope()
        // The view model is stored in the owner's ViewModelStore, so recompositions get the same
        // instance for as long as that store lives, and lookups go through the current Koin scope.
        val viewModel = resolveViewModel(
            ContentDevSettingsViewModel::class,
            viewModelStoreOwner.viewModelStore,
            null,
            CreationExtras.Empty,
            null,
            koinScope,
            null
        )
        val messageManager = LocalMessage.current
        val rootNodeNavigator = LocalRootNodeNavigator.current

        val viewState = viewModel.getViewState()

        // System back goes through the same ClickBack intent as the toolbar icon, so the screen
        // only closes when the view model answers with NavigateBack.
        BackHandler { viewModel.obtainIntent(ContentDevSettingsViewContract.Intent.ClickBack) }

        OnDisappear { viewModel.onCleared() }

        // Keying the effect on Unit loads the data once when Content enters composition, not on
        // every recomposition.
        LaunchedEffect(Unit) {
            viewModel.obtainIntent(ContentDevSettingsViewContract.Intent.LoadAllData)
        }

        // Each action becomes one side effect: NavigateBack pops this screen from the root
        // navigator, and ShowMessage forwards its message to the message manager.
        viewModel.observeActionState { actionState ->
            when (actionState) {
                is ContentDevSettingsViewContract.Action.NavigateBack -> {
                    rootNodeNavigator.popBackFromContentDevSettings()
                }

                is ContentDevSettingsViewContract.Action.ShowMessage -> {
                    messageManager.send(actionState.message)
                }
            }
        }

        val loading = viewState.loading
        val data = viewState.data

        // ContentView gets only plain values and callbacks, so it never touches the view model
        // directly.
        ContentView(
            loading = loading,
            data = data,
            onUpdate = {
                viewModel.obtainIntent(ContentDevSettingsViewContract.Intent.UpdateSettingsData(it))
            },
            onBackClick = { viewModel.obtainIntent(ContentDevSettingsViewContract.Intent.ClickBack) },
            onCreateClick = { viewModel.obtainIntent(ContentDevSettingsViewContract.Intent.ClickCreateSubject) }
        )
    }

    @Composable
    @Suppress("LambdaParameterEventTrailing")
    private fun ContentView(
        loading: Boolean,
        data: List<SettingsDataModel>,
        onUpdate: (SettingsDataModel.Update<*>) -> Unit,
        onBackClick: () -> Unit,
        onCreateClick: () -> Unit,
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            TopNavigationBarLite(
                headerContent = { },
                navigationContent = {
                    NavigationBarIcon(
                        icon = ImageRes.IcoBackArrow,
                        iconTint = Phase6Theme.colors.accent,
                        onClick = onBackClick
                    )
                }
            )

            // weight(1f) gives the settings list all the height left between the top bar and the
            // create button, which keeps the button at the bottom.
            SettingsContentView(
                modifier = Modifier.weight(1f),
                loading = loading,
                data = data,
                onUpdate = onUpdate
            )

            ButtonPrimary(
                modifier = Modifier.padding(Dimen.padding4),
                textRes = TextRes.ContentDevSettingsBtnCreateSubject,
                onClick = onCreateClick
            )
        }
    }

    /**
     * The constant int is the whole parcel payload, and createFromParcel must read exactly one int
     * so the parcel stays in step.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes the static CREATOR field that Android's Parcelable
     * mechanism looks up.
     */
    companion object CREATOR : Parcelable.Creator<ContentDevSettingsNode> {

        override fun createFromParcel(source: Parcel): ContentDevSettingsNode {
            // The marker value is read only to use up the int written by writeToParcel, and the
            // value itself is dropped.
            source.readInt()
            return ContentDevSettingsNode()
        }

        /**
         * newArray returns an array of nulls of the requested size, as Parcelable.Creator
         * requires.
         */
        override fun newArray(size: Int): Array<ContentDevSettingsNode?> {
            return arrayOfNulls(size)
        }
    }
}
