/*
 * Shows the help settings screen as a navigation node that holds no state of its own. Content gets
 * the view model from Koin and sends it intents for loading, back presses and item clicks. It
 * turns the view model's actions into navigator calls or user messages. ContentView draws a top
 * bar and, once loading ends, a list of entries grouped by their group value. Parceling writes and
 * reads back a single int marker, so a restored node is always a fresh instance.
 */
package de.obviza.ui.node.settings.help

import de.obviza.ui.composable.localized
import android.os.Parcel
import android.os.Parcelable
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.CreationExtras
import de.obviza.R
import de.obviza.shared.domain.model.settings.SettingsDataModel
import de.obviza.shared.presentation.navigation.delegate.MoreOptionsNavigatorDelegate
import de.obviza.shared.presentation.viewmodel.settings.help.HelpSettingsViewContract
import de.obviza.shared.presentation.viewmodel.settings.help.HelpSettingsViewContract.Intent
import de.obviza.shared.presentation.viewmodel.settings.help.HelpSettingsViewModel
import de.obviza.ui.activity.LocalRootNodeNavigator
import de.obviza.ui.composable.BackButton
import de.obviza.ui.composable.ForegroundContainer
import de.obviza.ui.composable.OnAppear
import de.obviza.ui.composable.OnDisappear
import de.obviza.ui.composable.TopNavigationBarLite
import de.obviza.ui.composable.TransparentButton
import de.obviza.ui.composable.extension.clipRounded
import de.obviza.ui.node.Node
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.LocalMessage
import org.koin.compose.viewmodel.koinViewModel
import de.obviza.ui.composable.observeActionState
import de.obviza.ui.composable.getViewState

class HelpSettingsNode() : Node() {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HelpSettingsNode> = Creator()
    }

    @Composable
    override fun Content() {

        val viewModel = koinViewModel<HelpSettingsViewModel>(extras = CreationExtras.Empty)
        // The screen requires the root navigator to implement MoreOptionsNavigatorDelegate,
        // because every navigation action below calls one of its methods.
        val navigator = LocalRootNodeNavigator.current as MoreOptionsNavigatorDelegate
        val messageManager = LocalMessage.current
        val state = viewModel.getViewState()

        // The system back gesture becomes the same ClickBack intent as the top-bar button, so both
        // paths reach popBackFromHelpSettings only through a NavigateBack action.
        BackHandler { viewModel.obtainIntent(Intent.ClickBack) }

        OnDisappear { viewModel.onCleared() }
        // Data is requested each time the node appears; the list stays hidden until state.loading
        // turns false.
        OnAppear { viewModel.obtainIntent(HelpSettingsViewContract.Intent.LoadAllData) }

        // Each of the five action types maps to exactly one side effect: four navigator calls and
        // one message.
        viewModel.observeActionState { action ->
            when (action) {
                is HelpSettingsViewContract.Action.NavigateToAppPermissions -> navigator.navigateToAppPermissionsSettingsFromHelp(action.bundle)
                is HelpSettingsViewContract.Action.NavigateToDataProcessing -> navigator.navigateToDataProcessingSettingsFromHelpSettings(action.bundle)
                is HelpSettingsViewContract.Action.NavigateToWebContent -> navigator.navigateToWebContentFromHelp(action.bundle)
                is HelpSettingsViewContract.Action.NavigateBack -> navigator.popBackFromHelpSettings()
                is HelpSettingsViewContract.Action.ShowMessage -> messageManager.send(action.message)
            }
        }

        ContentView(
            loading = state.loading,
            data = state.data,
            onItemClick = { viewModel.obtainIntent(Intent.ClickItem(it)) }) {
            // This trailing lambda is the onBack parameter of ContentView.
            viewModel.obtainIntent(Intent.ClickBack)
        }
    }

    @Composable
    private fun TopNavigationBar(onBack: () -> Unit) {
        TopNavigationBarLite(
            { Text(text = stringResource(R.string.help)) },
            { BackButton(onClick = onBack) }
        )
    }


    @Composable
    private fun ContentView(
        loading: Boolean,
        data: List<SettingsDataModel>,
        onItemClick: (SettingsDataModel) -> Unit,
        onBack: () -> Unit
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            TopNavigationBar(onBack)
            // While loading is true only the top bar is drawn, with no placeholder in the list
            // area.
            if (!loading) {
                ListView(
                    modifier = Modifier
                        .padding(
                            start = Dimen.padding4,
                            end = Dimen.padding4
                        )
                        .fillMaxSize(),
                    data = data,
                    onClick = onItemClick,
                )
            }
        }
    }

    @Composable
    private fun ListView(
        modifier: Modifier = Modifier,
        data: List<SettingsDataModel>,
        onClick: (SettingsDataModel) -> Unit,
    ) {
        // Rounded corners only on the first and last item of a group
        @Composable
        fun ItemView(
            item: SettingsDataModel.MoreOption,
            isFirst: Boolean,
            isLast: Boolean,
            onClick: (SettingsDataModel) -> Unit,
        ) {
            // A group with one entry is both first and last, so all four corners get the 15.dp
            // radius.
            ForegroundContainer(
                modifier = Modifier.height(50.dp).fillMaxWidth(),
                topStart = if (isFirst) 15.dp else 0.dp,
                topEnd = if (isFirst) 15.dp else 0.dp,
                bottomStart = if (isLast) 15.dp else 0.dp,
                bottomEnd = if (isLast) 15.dp else 0.dp
            ) {
                TransparentButton(
                    paddingValues = PaddingValues(Dimen.padding3, Dimen.padding2),
                    onClick = { onClick(item) },
                    modifier = Modifier
                        .alpha(if (item.enabled) 1f else Dimen.disabledAlpha)
                ) {
                    Text(text = item.title.localized())
                }
            }
        }

        // An empty list draws nothing below the top bar.
        if (data.isNotEmpty()) {
            // The help screen only receives more-option entries
            @Suppress("UNCHECKED_CAST")
            val groupedMoreOptions = (data as List<SettingsDataModel.MoreOption>)
                .sortedBy { it.group }
                .groupBy { it.group }
            LazyColumn(modifier = modifier.clipRounded()) {
                groupedMoreOptions.forEach { section ->
                    val lastIndex = section.value.lastIndex
                    section.value.forEachIndexed { index, model ->
                        this.item(key = model.type.toString()) {
                            ItemView(
                                item = model,
                                isFirst = index == 0,
                                isLast = index == lastIndex,
                                onClick = onClick
                            )
                        }
                    }
                }
            }
        }
    }

    class Creator : Parcelable.Creator<HelpSettingsNode> {
        override fun createFromParcel(source: Parcel): HelpSettingsNode {
            // This reads the marker int that writeToParcel writes, so the parcel position matches
            // what was written.
            source.readInt()
            return HelpSettingsNode()
        }

        override fun newArray(size: Int) = arrayOfNulls<HelpSettingsNode>(size)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The single marker int is the node's whole parcel payload.
        dest.writeInt(1)
    }

    /**
     * Returning 0 declares that the parcel holds no file descriptors.
     */
    override fun describeContents() = 0

}
