package de.obviza.ui.extension

import androidx.compose.runtime.Composable
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import de.obviza.shared.core.di.provider._DiInjectorCore
import de.obviza.shared.di.provider.DiInjector
import de.obviza.ui.navigation.QCoordinator
import org.koin.compose.currentKoinScope
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.Qualifier
import org.koin.viewmodel.resolveViewModel

/**
 * Resolves a [ViewModel] of type [T] from the current Koin scope
 * for the given [viewModelStoreOwner].
 */
@OptIn(org.koin.core.annotation.KoinInternalApi::class)
@Composable
inline fun <reified T : ViewModel> DiInjector.getNodeViewModel(
    qualifier: Qualifier? = null,
    viewModelStoreOwner: ViewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
        "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
    },
    key: String? = null,
    extras: CreationExtras = CreationExtras.Empty,
    noinline parameters: (() -> ParametersHolder)? = null,
): T = resolveViewModel(
    vmClass = T::class,
    viewModelStore = viewModelStoreOwner.viewModelStore,
    key = key,
    extras = extras,
    qualifier = qualifier,
    scope = currentKoinScope(),
    parameters = parameters,
)

/**
 * [DiInjector] wrapper as helper to access navigation delegates.
 *
 * @param coordinator The coordinator instance which is passed as parameter to the concrete delegate.
 * @param T Navigation delegate type.
 */
@OptIn(org.koin.core.annotation.KoinInternalApi::class)
inline fun <reified T : Any> DiInjector.retrieveNavigatorDelegate(
    coordinator: QCoordinator,
): T {
    // The cast throws ClassCastException if the shared core is not a KoinComponent.
    val shared = _DiInjectorCore.shared as KoinComponent
    // A KoinScopeComponent resolves from its own scope, which makes its scoped definitions
    // visible. Any other component falls back to the root scope.
    val scope = if (shared is KoinScopeComponent) {
        shared.scope
    } else {
        shared.getKoin().scopeRegistry.rootScope
    }
    // The coordinator is passed as the first injection parameter, so the delegate's definition
    // must read it from its parameters. If there is no definition for T, this throws.
    return scope.get<T>(
        qualifier = null,
        parameters = { parametersOf(coordinator) },
    )
}
