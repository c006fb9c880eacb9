/*
 * Shows a developer settings screen whose view model is resolved through Koin, sends user input to
 * it as intents, and carries out the actions it emits as navigation or messages. Content connects
 * back handling and the appear and disappear hooks to the view model, then draws ContentView. That
 * view shows a top bar and, once loading ends, a lazy list of options grouped by group number,
 * with rounded corners on each group's first and last rows. The node is Parcelable: it writes one
 * int and, when restored, reads it back and builds a fresh instance.
 */
package de.obviza.ui.node.settings.dev

import android.os.Parcel
import android.os.Parcelable
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import de.obviza.shared.domain.model.settings.SettingsDataModel
import de.obviza.shared.presentation.navigation.delegate.MoreOptionsNavigatorDelegate
import de.obviza.shared.presentation.viewmodel.settings.dev_menu.DevSettingsViewContract
import de.obviza.shared.presentation.viewmodel.settings.dev_menu.DevSettingsViewModel
import de.obviza.ui.activity.LocalRootNodeNavigator
import de.obviza.ui.composable.ForegroundContainer
import de.obviza.ui.composable.OnAppear
import de.obviza.ui.composable.OnDisappear
import de.obviza.ui.composable.TopNavigationBarLite
import de.obviza.ui.composable.extension.clipRounded
import de.obviza.ui.composable.getViewState
import de.obviza.ui.composable.observeActionState
import de.obviza.ui.node.Node
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.LocalMessage
import kotlinx.coroutines.CoroutineScope
import org.koin.compose.currentKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.viewmodel.resolveViewModel

class DevSettingsNode : Node() {

    @OptIn(KoinInternalApi::class)
    @Composable
    override fun Content() {
        // Throws IllegalStateException with this message when the composition provides no owner.
        val viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        }
        // Scoping the view model to the owner's store keeps one instance across recompositions for
        // as long as that store lives, and Koin's current scope supplies its dependencies.
        val viewModel = resolveViewModel(
            DevSettingsViewModel::class,
            viewModelStoreOwner.viewModelStore,
            null,
            CreationExtras.Empty,
            null,
            currentKoinScope(),
            null,
        )
        // The root navigator must implement MoreOptionsNavigatorDelegate, or this cast throws
        // ClassCastException.
        val delegate = LocalRootNodeNavigator.current as MoreOptionsNavigatorDelegate
        val viewState = viewModel.getViewState()
        val message = LocalMessage.current

        // Keyed on viewModel, so BackHandler gets the same lambda on every recomposition until the
        // view model changes.
        val onBack = remember(viewModel) { { viewModel.obtainIntent(DevSettingsViewContract.Intent.ClickBack) } }
        // When the node disappears, the view model's onCleared is called directly.
        val onDisappear = remember(viewModel) { { viewModel.onCleared() } }

        BackHandler(onBack = onBack)
        OnDisappear(onDisappear)
        // Init is sent each time the node appears, which is what starts the view model producing
        // state.
        OnAppear { viewModel.obtainIntent(DevSettingsViewContract.Intent.Init) }

        // Each action goes to its navigator call; ShowMessage goes to the message host.
        val actionHandler: suspend CoroutineScope.(DevSettingsViewContract.Action) -> Unit =
            remember(delegate, message) {
                { action ->
                    when (action) {
                        is DevSettingsViewContract.Action.NavigateBack -> delegate.navigateBack()
                        is DevSettingsViewContract.Action.ShowMessage -> message.send(action.message)
                        is DevSettingsViewContract.Action.NavigateToServerDevSettings -> delegate.navigateToServerDevSettingsFromDevSettings(action.bundle)
                        is DevSettingsViewContract.Action.NavigateToBetaFeaturesDevSettings -> delegate.navigateToBetaFeaturesDevSettingsFromDevSettings(action.bundle)
                        is DevSettingsViewContract.Action.NavigateToPurchasesSettings -> delegate.navigateToPurchasesDevSettingsFromDevSettings(action.bundle)
                        is DevSettingsViewContract.Action.NavigateToContentDevSettings -> delegate.navigateToContentDevSettingsFromDevSettings(action.bundle)
                    }
                }
            }
        // The handler is keyed on delegate and message, so it is rebuilt only when the navigator
        // or message host changes.
        viewModel.observeActionState(actionHandler)

        // The back lambda here is a separate remembered instance from onBack above, but it sends
        // the same ClickBack intent.
        ContentView(
            loading = viewState.loading,
            list = viewState.data,
            onItemClick = remember(viewModel) {
                { item: SettingsDataModel -> viewModel.obtainIntent(DevSettingsViewContract.Intent.ClickItem(item)) }
            },
            onBack = remember(viewModel) { { viewModel.obtainIntent(DevSettingsViewContract.Intent.ClickBack) } },
        )
    }

    @Composable
    private fun TopNavigationBar(onBack: () -> Unit) {
        TopNavigationBarLite(
            title = { BasicText(text = "Dev settings") },
            provideContent = {
                BasicText(
                    text = "Back",
                    modifier = Modifier.clickable(onClick = onBack),
                )
            },
        )
    }

    @Composable
    private fun ContentView(
        loading: Boolean,
        list: List<SettingsDataModel>,
        onItemClick: (SettingsDataModel) -> Unit,
        onBack: () -> Unit,
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            TopNavigationBar(onBack = onBack)

            // While loading is true, only the top bar is drawn.
            if (loading.not()) {
                ListView(
                    modifier = Modifier
                        .padding(horizontal = Dimen.padding4)
                        .fillMaxSize(),
                    list = list,
                    onItemClick = onItemClick,
                )
            }
        }
    }

    @Composable
    private fun ListView(
        modifier: Modifier = Modifier,
        list: List<SettingsDataModel>,
        onItemClick: (SettingsDataModel) -> Unit,
    ) {
        // An empty list draws nothing under the top bar.
        if (list.isEmpty().not()) {
            // Options sorted and grouped by their group number
            val sortedList = remember(list) {
                // Every item is cast to MoreOption, so any other SettingsDataModel subtype throws
                // here. sortedBy is stable and groupBy keeps first-seen key order, so groups come
                // out in ascending order with each group's original order kept. For example, items
                // a(2), b(1), c(2) become {1: [b], 2: [a, c]}. The result is recomputed only when
                // list changes.
                mutableStateOf(
                    list.map { it as SettingsDataModel.MoreOption }
                        .sortedBy { it.group }
                        .groupBy { it.group }
                )
            }
            LazyColumn(modifier = modifier.clipRounded()) {
                // The inner list is one group, and it shadows the parameter of the same name.
                sortedList.value.values.forEach { list ->
                    val maxIndex = list.lastIndex
                    list.forEachIndexed { index, content ->
                        item(key = content.type.toString()) {
                            // Corner flags are set per group, so a group with one item gets both
                            // flags and is rounded on all four corners.
                            ItemView(
                                content = content,
                                isFirst = index == 0,
                                isLast = index == maxIndex,
                                onItemClick = onItemClick,
                            )
                        }
                    }
                }
            }
        }
    }

    @Composable
    private fun ItemView(
        content: SettingsDataModel.MoreOption,
        isFirst: Boolean,
        isLast: Boolean,
        onItemClick: (SettingsDataModel) -> Unit,
    ) {
        // For example, a middle row of a three-item group has isFirst and isLast both false, so
        // all its radii are Dimen.zero, and adjacent rows join into one rounded block.
        val topRound = remember(isFirst) { if (isFirst) Dimen.roundCorner15 else Dimen.zero }
        val bottomRound = remember(isLast) { if (isLast) Dimen.roundCorner15 else Dimen.zero }
        ForegroundContainer(
            modifier = Modifier
                .height(50.dp)
                .fillMaxWidth(),
            radiusTopStart = topRound,
            radiusTopEnd = topRound,
            radiusBottomStart = bottomRound,
            radiusBottomEnd = bottomRound,
            content = {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .clickable { onItemClick(content) },
                    contentAlignment = Alignment.CenterStart,
                ) {
                    BasicText(text = content.type.toString())
                }
            },
        )
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A single marker int is written so that createFromParcel has something to read back,
        // which keeps the parcel position in step.
        dest.writeInt(1)
    }

    /**
     * Parcelable looks up a static field named CREATOR, which is what this companion's name
     * provides.
     */
    companion object CREATOR : Parcelable.Creator<DevSettingsNode> {
        override fun createFromParcel(parcel: Parcel): DevSettingsNode {
            // The value is read only to advance past the marker and is otherwise ignored.
            parcel.readInt()
            return DevSettingsNode()
        }

        override fun newArray(size: Int): Array<DevSettingsNode?> {
            // Returns an array of the requested size with every slot null.
            return Array(size) { null }
        }
    }
}
