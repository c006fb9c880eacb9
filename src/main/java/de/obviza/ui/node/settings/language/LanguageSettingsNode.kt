/*
 * Renders the language settings screen as a navigation node driven by a view model. On entering
 * the screen it asks for all data once, then draws a top bar and a settings list from the view
 * state and turns back presses, arrow clicks and setting edits into intents. The view model
 * answers with actions, and only NavigateBack leads anywhere, popping this screen through the root
 * navigator. When parceled, the node writes one int, and the creator reads it back and builds a
 * fresh node, so no screen state survives parceling.
 */
package de.obviza.ui.node.settings.language

import android.os.Parcel
import android.os.Parcelable
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import de.obviza.shared.domain.model.settings.SettingsDataModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import de.obviza.shared.presentation.viewmodel.settings.language.LanguageSettingsViewContract
import de.obviza.shared.presentation.viewmodel.settings.language.LanguageSettingsViewModel
import de.obviza.ui.activity.LocalRootNodeNavigator
import de.obviza.ui.composable.NavigationBarIcon
import de.obviza.ui.composable.NavigationBarTitle
import de.obviza.ui.composable.OnDisappear
import de.obviza.ui.composable.SettingsContentView
import de.obviza.ui.composable.TopNavigationBarLite
import de.obviza.ui.composable.getViewState
import de.obviza.ui.composable.observeActionState
import de.obviza.ui.node.Node
import de.obviza.ui.theme.Phase6Theme
import org.koin.compose.viewmodel.koinViewModel

class LanguageSettingsNode : Node() {
    @Composable
    override fun Content() {
        val viewModel: LanguageSettingsViewModel = koinViewModel()
        val navigator = LocalRootNodeNavigator.current
        val viewState = viewModel.getViewState()

        // System back sends the same ClickBack intent as the toolbar arrow, so the view model
        // decides what back does instead of the node popping itself.
        BackHandler {
            viewModel.obtainIntent(LanguageSettingsViewContract.Intent.ClickBack)
        }
        // Ties the view model's onCleared call to the node leaving the screen.
        OnDisappear(viewModel::onCleared)

        // Keyed on Unit, so LoadAllData is sent once each time this composable enters composition,
        // not on every recomposition.
        LaunchedEffect(Unit) {
            viewModel.obtainIntent(LanguageSettingsViewContract.Intent.LoadAllData)
        }

        viewModel.observeActionState {
            when (it) {
                is LanguageSettingsViewContract.Action.OnLanguageSelected -> Unit

                is LanguageSettingsViewContract.Action.NavigateBack -> {
                    navigator.popBackFromLanguageSettings()
                }
            }
        }
        ContentView(
            loading = viewState.loading,
            settingsData = viewState.settingsData,
            onSettingsDataChanged = {
                viewModel.obtainIntent(
                    LanguageSettingsViewContract.Intent.OnSettingsDataChanged(it)
                )
            },
            onBackClick = { viewModel.obtainIntent(LanguageSettingsViewContract.Intent.ClickBack) }
        )
    }

    @Composable
    private fun TopNavigationBar(onBackClick: () -> Unit) {
        val context = LocalContext.current
        // The title state is rebuilt only when the context changes and is never reassigned in this
        // file.
        val toolbarTitle = remember(context) { mutableStateOf(TextRes.LanguageSettingsToolbarTitle) }

        TopNavigationBarLite(
            title = {
                NavigationBarTitle(
                    modifier = Modifier.systemBarsPadding(),
                    text = toolbarTitle.value
                )
            },
            {
                NavigationBarIcon(
                    icon = ImageRes.IcoBackArrow,
                    tint = Phase6Theme.colors.accent,
                    onClick = onBackClick
                )
            }
        )
    }

    @Composable
    private fun ContentView(
        loading: Boolean,
        settingsData: List<SettingsDataModel>,
        onSettingsDataChanged: (update: SettingsDataModel.Update<*>) -> Unit,
        onBackClick: () -> Unit,
    ) {
        // The column stacks the bar above the settings list, and the list gets the remaining
        // space.
        Column(modifier = Modifier.fillMaxSize()) {
            TopNavigationBar(onBackClick = onBackClick)
            SettingsContentView(
                loading = loading,
                settingsData = settingsData,
                onSettingsDataChanged = onSettingsDataChanged,
            )
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The int carries no data; createFromParcel reads it only to consume it.
        dest.writeInt(1)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LanguageSettingsNode> {
            override fun createFromParcel(parcel: Parcel): LanguageSettingsNode {
                // The read value is discarded, because a new node needs no arguments.
                parcel.readInt()
                return LanguageSettingsNode()
            }

            override fun newArray(size: Int): Array<LanguageSettingsNode?> = arrayOfNulls(size)
        }
    }
}
