/*
 * Shows the practice settings screen as a navigation node backed by a Koin-resolved
 * PracticeSettingsViewModel. Content resolves the view model from the current store owner, sends
 * LoadAllData once, and forwards back presses and setting edits to it as intents. Leaving the
 * screen happens only when the view model emits NavigateBack. The view state's loading flag and
 * settings list flow into ContentView, which stacks a top bar over SettingsContentView. The node
 * holds no state of its own, so its parcel form is a single int that is dropped on restore.
 */
package de.obviza.ui.node.settings.practice

import android.os.Parcel
import android.os.Parcelable
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import de.obviza.shared.domain.model.settings.SettingsDataModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.presentation.viewmodel.settings.practice.PracticeSettingsViewContract
import de.obviza.shared.presentation.viewmodel.settings.practice.PracticeSettingsViewModel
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

/**
 * Node showing the practice settings screen.
 */
class PracticeSettingsNode() : Node(), Parcelable {

    /**
     * The node has no fields, so only one int is written; createFromParcel reads it back and
     * discards it.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    @Composable
    override fun Content() {
        // Fails fast with this message when no owner is provided, since the view model needs a
        // store that outlives recomposition.
        val viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        }
        // Looks up or creates the view model in the owner's store through the current Koin scope,
        // so recompositions get the same instance.
        val viewModel: PracticeSettingsViewModel = resolveViewModel(
            PracticeSettingsViewModel::class,
            viewModelStoreOwner.viewModelStore,
            null,
            CreationExtras.Empty,
            null,
            currentKoinScope(),
            null,
        )
        val navigator = LocalRootNodeNavigator.current

        val viewState = viewModel.getViewState()

        // Remembered per view model so the same lambda is kept across recompositions. System back
        // and the top-bar arrow both only send ClickBack; the screen is left when the view model
        // answers with NavigateBack.
        val onBackClick = remember(viewModel) {
            { viewModel.obtainIntent(PracticeSettingsViewContract.Intent.ClickBack) }
        }
        BackHandler(onBack = onBackClick)

        // Hands OnDisappear a callback that calls the view model's onCleared directly.
        val onDisappear = remember(viewModel) {
            { viewModel.onCleared() }
        }
        OnDisappear(onDisappear)

        // Keyed on Unit, so data is requested once when Content enters composition, not on every
        // recomposition.
        LaunchedEffect(Unit) {
            viewModel.obtainIntent(PracticeSettingsViewContract.Intent.LoadAllData)
        }

        // Only NavigateBack is handled; it pops this screen through the root navigator.
        viewModel.observeActionState { action ->
            when (action) {
                is PracticeSettingsViewContract.Action.NavigateBack -> navigator.popBackFromPracticeSettings()
            }
        }

        ContentView(
            loading = viewState.loading,
            settingsData = viewState.settingsData,
            onUpdate = remember(viewModel) {
                { update: SettingsDataModel.Update<*> ->
                    viewModel.obtainIntent(
                        PracticeSettingsViewContract.Intent.UpdateSettingsData(update),
                    )
                }
            },
            onBackClick = remember(viewModel) {
                { viewModel.obtainIntent(PracticeSettingsViewContract.Intent.ClickBack) }
            },
        )
    }

    @Composable
    private fun TopNavigationBar(
        onBackClick: () -> Unit,
    ) {
        // The back arrow sits in the right action slot, tinted with the theme's accent colour, and
        // the title is fixed text.
        TopNavigationBarLite(
            titleText = {
                Text(
                    text = "Practice",
                )
            },
            actionRight = {
                NavigationBarIcon(
                    iconRes = ImageRes.IcoBackArrow,
                    tint = Phase6Theme.colors.accent,
                    onClick = onBackClick,
                )
            },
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
            horizontalAlignment = Alignment.Start,
        ) {
            TopNavigationBar(
                onBackClick = onBackClick,
            )
            SettingsContentView(
                loading = loading,
                settingsData = settingsData,
                onUpdate = onUpdate,
            )
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android's Parcelable lookup requires.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<PracticeSettingsNode> = object : Parcelable.Creator<PracticeSettingsNode> {
            override fun createFromParcel(parcel: Parcel): PracticeSettingsNode {
                // Consumes the int written by writeToParcel so the parcel position matches what
                // was written.
                parcel.readInt()
                return PracticeSettingsNode()
            }

            override fun newArray(size: Int): Array<PracticeSettingsNode?> {
                // Per the Parcelable contract, returns an array of the given size with every slot
                // null.
                return arrayOfNulls(size)
            }
        }
    }
}
