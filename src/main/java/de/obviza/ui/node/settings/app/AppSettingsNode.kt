/*
 * Shows the app settings screen as a navigation node. Content resolves an AppSettingsViewModel
 * through Koin and turns system back, top-bar back, item clicks and the first appearance into
 * intents for it. Actions the view model emits go to the root navigator, cast to
 * MoreOptionsNavigatorDelegate. The view state feeds ContentView, which draws a top bar and, once
 * loading ends, a rounded list of options grouped by their group.
 */
package de.obviza.ui.node.settings.app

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
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import de.obviza.shared.domain.model.settings.SettingsDataModel
import de.obviza.shared.presentation.navigation.delegate.MoreOptionsNavigatorDelegate
import de.obviza.shared.presentation.viewmodel.settings.app.AppSettingsViewContract
import de.obviza.shared.presentation.viewmodel.settings.app.AppSettingsViewModel
import de.obviza.ui.activity.LocalRootNodeNavigator
import de.obviza.ui.composable.ForegroundContainer
import de.obviza.ui.composable.OnAppear
import de.obviza.ui.composable.OnDisappear
import de.obviza.ui.composable.TopNavigationBarLite
import de.obviza.ui.composable.localized
import androidx.compose.material3.Text
import de.obviza.ui.composable.extension.clipRounded
import de.obviza.ui.composable.getViewState
import de.obviza.ui.composable.observeActionState
import de.obviza.ui.node.Node
import de.obviza.ui.theme.Dimen
import kotlinx.parcelize.Parcelize
import org.koin.compose.currentKoinScope
import org.koin.viewmodel.resolveViewModel

@Parcelize
class AppSettingsNode() : Node() {

    @Composable
    override fun Content() {
        // Throws IllegalStateException with this message when the composition provides no owner,
        // so the view model can't be resolved outside such a host.
        val viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        }
        // Looks up the view model by class in the owner's store, with empty creation extras and
        // the current Koin scope, so recompositions against the same store get the same instance.
        val viewModel: AppSettingsViewModel = resolveViewModel(
            AppSettingsViewModel::class,
            viewModelStoreOwner.viewModelStore,
            null,
            CreationExtras.Empty,
            null,
            currentKoinScope(),
            null
        )
        // The cast throws ClassCastException if the root navigator does not implement
        // MoreOptionsNavigatorDelegate.
        val delegate = LocalRootNodeNavigator.current as MoreOptionsNavigatorDelegate
        val viewState = viewModel.getViewState()

        // System back and the top bar's back icon send the same ClickBack intent, so the view
        // model handles both paths the same way.
        BackHandler {
            viewModel.obtainIntent(AppSettingsViewContract.Intent.ClickBack)
        }

        // onCleared runs when the node leaves the screen.
        OnDisappear {
            viewModel.onCleared()
        }

        // Data is requested once the node appears; until the view state reports loading as false,
        // ContentView draws only the top bar.
        OnAppear { viewModel.obtainIntent(AppSettingsViewContract.Intent.LoadAllData) }

        viewModel.observeActionState { action ->
            delegate.handle(action)
        }

        ContentView(
            loading = viewState.loading,
            list = viewState.data,
            onItemClick = { item: SettingsDataModel ->
                viewModel.obtainIntent(AppSettingsViewContract.Intent.ClickItem(item))
            },
            onBack = {
                viewModel.obtainIntent(AppSettingsViewContract.Intent.ClickBack)
            }
        )
    }

    @Composable
    private fun TopNavigationBar(
        onBack: () -> Unit
    ) {
        TopNavigationBarLite(
            title = {},
            navigationIcon = { TopNavigationBarBackIcon(onBack)() }
        )
    }


    @Composable
    private fun ContentView(
        loading: Boolean,
        list: List<SettingsDataModel>,
        onItemClick: (SettingsDataModel) -> Unit,
        onBack: () -> Unit
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            TopNavigationBar(
                onBack = onBack
            )
            // While loading, no list and no progress indicator are drawn, only the navigation bar.
            if (!loading) {
                ListView(
                    modifier =
                        Modifier
                            .padding(horizontal = Dimen.padding4)
                            .fillMaxSize(),
                    list = list,
                    onItemClick = onItemClick
                )
            }
        }
    }

    @Composable
    private fun ListView(
        modifier: Modifier = Modifier,
        list: List<SettingsDataModel>,
        onItemClick: (SettingsDataModel) -> Unit
    ) {
        // An empty list draws nothing below the top bar.
        if (list.isNotEmpty()) {
            // Options grouped by their group, groups in ascending order
            val listByCategory by remember(list) {
                // Every element must be a MoreOption, or the cast throws. groupBy keeps first-seen
                // order, so sorting first orders the groups: groups [2, 1, 2] sort to [1, 2, 2]
                // and give {1: [a], 2: [b, c]}. remember(list) rebuilds this only when the list
                // changes.
                mutableStateOf(
                    list
                        .map { it as SettingsDataModel.MoreOption }
                        .sortedBy { it.group }
                        .groupBy { it.group }
                )
            }

            LazyColumn(
                modifier = modifier.clipRounded()
            ) {
                listByCategory.values.forEach { items ->
                    val lastIndex = items.lastIndex
                    // Keys come from item.type, so no two options across all groups may share a
                    // type, because LazyColumn needs every key to be unique.
                    items.forEachIndexed { index, item ->
                        item(
                            key = item.type.toString()
                        ) {
                            // In a one-item group, index 0 is also lastIndex, so that row gets all
                            // four corners rounded.
                            ItemView(
                                item = item,
                                topCorners = index == 0,
                                bottomCorners = index == lastIndex,
                                onItemClick = onItemClick
                            )
                        }
                    }
                }
            }
        }
    }

    @Composable
    private fun ItemView(
        item: SettingsDataModel.MoreOption,
        topCorners: Boolean,
        bottomCorners: Boolean,
        onItemClick: (SettingsDataModel) -> Unit
    ) {
        // Only a group's first row rounds its top corners and only its last row rounds its bottom
        // ones, so each group reads as one rounded block.
        val topCornerSize = remember(topCorners) {
            if (topCorners)
                Dimen.roundCorner15
            else
                Dimen.zero
        }
        val bottomCornerSize = remember(bottomCorners) {
            if (bottomCorners)
                Dimen.roundCorner15
            else
                Dimen.zero
        }

        ForegroundContainer(
            modifier = Modifier
                .height(50.dp)
                .fillMaxWidth(),
            topStart = topCornerSize,
            topEnd = topCornerSize,
            bottomStart = bottomCornerSize,
            bottomEnd = bottomCornerSize
        ) {
            // The click target fills the whole 50 dp row, not just the text.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .clickable { onItemClick(item) }
            ) { Text(text = item.title.localized()) }
        }
    }

}
