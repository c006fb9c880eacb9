/*
 * Composable helpers that link navigation to the shared injector and to composition locals.
 * rememberNodeNavigator gets a T from the shared container and passes it a new MainNodeCoordinator
 * that wraps the given navigator. Because remember is keyed on the navigator, a new T is built
 * only when the navigator changes. HandleNodeResult runs its content with the current root
 * navigator as the receiver.
 */
package de.obviza.ui.composable

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.sydania.guia.core.NavigationKey
import com.sydania.guia.core.Navigator
import de.obviza.shared.core.di.module.core._parametersOf
import de.obviza.shared.core.di.provider._DiInjectorCore
import de.obviza.shared.domain.manager.NodeResultManager
import de.obviza.ui.activity.LocalRootNodeNavigator
import de.obviza.ui.navigation.MainNodeCoordinator
import de.obviza.ui.navigation.NavTransitionHolder
import de.obviza.ui.navigation.RootNodeNavigator
import org.koin.core.component.get

@Composable
inline fun <reified T: Any> rememberNodeNavigator(
    navigator: Navigator
): T {
    return remember(navigator) {
        val shared = _DiInjectorCore.shared
        shared.get<T> {
            val core = _DiInjectorCore.shared
            val mainNodeCoordinator = MainNodeCoordinator(
                navigator = navigator,
                navTransitionHolder = core.get<NavTransitionHolder>(),
                nodeResultManager = core.get<NodeResultManager>()
            )
            _parametersOf(mainNodeCoordinator)
        }
    }
}

@Composable
inline fun HandleNodeResult(content: @Composable RootNodeNavigator.() -> Unit) {
    val rootNodeNavigator = LocalRootNodeNavigator.current
    rootNodeNavigator.content()
}

@Composable
fun rememberStartNode(node: () -> NavigationKey): NavigationKey {
    // The factory runs again only when a different lambda instance is passed, so callers should
    // pass a stable lambda.
    return remember(node) { node() }
}
