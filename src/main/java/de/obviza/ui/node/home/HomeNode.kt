/*
 * Builds the home screen: a bottom navigation bar over five tab navigators held in one NavHost,
 * driven by HomeViewModel. Content resolves the view model from Koin, reads its view state for the
 * bar items and active tab index, and reacts to one-off actions by switching the active stack,
 * sending a message or hiding the keyboard. Bar taps go back to the view model as
 * ChooseNavigationItem intents, so the visible tab changes only after the view model emits
 * SelectNavigationItem. Loading is requested with the deeplink url when Content first enters
 * composition.
 */
package de.obviza.ui.node.home

import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import com.sydania.guia.containers.NavContainer
import com.sydania.guia.core.rememberNavigator
import com.sydania.guia.navhost.NavHost
import com.sydania.guia.navhost.rememberNavHost
import com.sydania.guia.navhost.to
import de.obviza.shared.domain.model.home.HomeBottomNavigationBarItemModel
import de.obviza.shared.presentation.viewmodel.home.HomeViewContract
import de.obviza.shared.presentation.viewmodel.home.HomeViewModel
import de.obviza.ui.activity.LocalRootNodeNavigator
import de.obviza.ui.composable.BottomNavigationBar
import de.obviza.ui.composable.HeroBackgroundLite
import de.obviza.ui.composable.OnDisappear
import de.obviza.ui.composable.observeActionState
import de.obviza.ui.composable.getViewState
import de.obviza.ui.composable.overrideStatusBarColor
import de.obviza.ui.composable.rememberStatusBarHeight
import de.obviza.ui.navigation.extension.handleHomeResetTabToDefault
import de.obviza.ui.node.Node
import de.obviza.ui.node.dictionary.DictionaryHomeNode
import de.obviza.ui.node.input.InputHomeNode
import de.obviza.ui.node.learn_center.LearnCenterNode
import de.obviza.ui.node.library.LibraryHomeNode
import de.obviza.ui.node.more_options.MoreOptionsNode
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.LocalMessage
import de.obviza.ui.theme.Phase6Theme
import kotlinx.parcelize.Parcelize
import org.koin.compose.currentKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.viewmodel.resolveViewModel

/**
 * Node for handling the home screen's content
 *
 * @param postDeeplinkUrl deeplink url handed to [HomeViewContract.Intent.LoadAllData]
 */
@Parcelize
class HomeNode(private val postDeeplinkUrl: String?) : Node() {

    @OptIn(KoinInternalApi::class)
    @Composable
    override fun Content() {
        // Content throws here when no owner is in composition, because the owner's view model
        // store is needed to scope the view model.
        val viewModelStoreOwner = LocalViewModelStoreOwner.current
            ?: error("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
        // Looking the view model up in the owner's store means recompositions under the same owner
        // get the same instance instead of a new one.
        val viewModel = resolveViewModel(
            HomeViewModel::class,
            viewModelStoreOwner.viewModelStore,
            null,
            CreationExtras.Empty,
            null,
            currentKoinScope(),
            null,
        )
        val viewState = viewModel.getViewState()

        val navHost = rememberNavHost()
        // The remembered state is recreated only when navigationData differs from the previous
        // value, so the bar items follow the view state without being rebuilt on every
        // recomposition.
        val items by remember(viewState.navigationData) {
            mutableStateOf(viewState.navigationData)
        }
        val messageManager = LocalMessage.current
        val keyboardController = LocalSoftwareKeyboardController.current
        overrideStatusBarColor(false)

        // Leaving the screen calls the view model's onCleared directly.
        OnDisappear {
            viewModel.onCleared()
        }

        // A reset request from the root navigator becomes an intent; the keyboard is hidden only
        // when the view model answers with TabResetToDefault.
        LocalRootNodeNavigator.current.handleHomeResetTabToDefault {
            viewModel.obtainIntent(HomeViewContract.Intent.ResetTabToDefault)
        }

        viewModel.observeActionState { action ->
            when (action) {
                is HomeViewContract.Action.SelectNavigationItem -> {
                    // The index from the action is turned into a stack key, and that tab's
                    // navigator becomes the active stack in navHost.
                    navHost.setActive(HomeStackKey.getStackKeyByIndex(action.index))
                }
                is HomeViewContract.Action.ShowMessage -> {
                    messageManager.send(action.message)
                }
                is HomeViewContract.Action.TabResetToDefault -> {
                    keyboardController?.hide()
                }
            }
        }

        // The Unit key runs this once each time Content enters composition, not on recomposition.
        LaunchedEffect(Unit) {
            viewModel.obtainIntent(HomeViewContract.Intent.LoadAllData(postDeeplinkUrl))
        }

        ContentView(
            navHost = navHost,
            activeTabIndex = viewState.activeTabIndex,
            items = items,
            onNavigationBarItemClick = { viewModel.obtainIntent(HomeViewContract.Intent.ChooseNavigationItem(it)) },
        )
    }

    /**
     * setOf keeps insertion order, so entries.first() is the LearnCenter entry, and that tab is
     * active before any SelectNavigationItem arrives. Each navigator is remembered, so tab back
     * stacks survive recomposition.
     */
    @Composable
    private fun rememberNavHost(): NavHost {
        val entries = setOf(
            HomeStackKey.LearnCenter to rememberNavigator(LearnCenterNode()),
            HomeStackKey.Library to rememberNavigator(LibraryHomeNode()),
            HomeStackKey.Input to rememberNavigator(InputHomeNode()),
            HomeStackKey.Dictionary to rememberNavigator(DictionaryHomeNode()),
            HomeStackKey.MoreOptions to rememberNavigator(MoreOptionsNode()),
        )
        // the first entry is the initially active tab
        return rememberNavHost(entries.first().stackKey, entries)
    }

    /**
     * Lays out the bar and the active tab's content; it holds no state and sends clicks back
     * through onNavigationBarItemClick.
     */
    @Composable
    private fun ContentView(
        navHost: NavHost,
        activeTabIndex: Int,
        items: List<HomeBottomNavigationBarItemModel>,
        onNavigationBarItemClick: (HomeBottomNavigationBarItemModel) -> Unit
    ) {
        Scaffold(
            bottomBar = {
                BottomNavigationBar(
                    activeTabIndex = activeTabIndex,
                    items = items,
                    onClick = { onNavigationBarItemClick(it) },
                )
            },
            backgroundColor = Phase6Theme.colors.background
        ) { paddingValues ->
            Box(contentAlignment = Alignment.TopStart) {
                // The header background is the collapsed header height plus the status bar height;
                // with a status bar height of 24, it is backHeaderCollapseHeight + 24.dp.
                HeroBackgroundLite(
                    modifier = Modifier
                        .height(Dimen.backHeaderCollapseHeight + rememberStatusBarHeight().dp),
                    false,
                )
                // Only the active stack is drawn, padded by the Scaffold's padding so content
                // stays clear of the bottom bar.
                navHost.NavContainer(
                    modifier = { Modifier.padding(paddingValues = paddingValues) },
                ) {
                    // When the active content changes, the new content fades in while the old
                    // fades out at the same time.
                    fadeIn() togetherWith fadeOut()
                }
            }
        }
    }
}
