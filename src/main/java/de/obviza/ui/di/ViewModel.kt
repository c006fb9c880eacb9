package de.obviza.ui.di

import androidx.compose.runtime.Composable
import androidx.lifecycle.ViewModel
import de.obviza.shared.di.provider.DiInjector
import de.obviza.ui.extension.getNodeViewModel
import org.koin.core.parameter.ParametersHolder

/**
 * Using a generic style [getNodeViewModel] call
 * instead of passing the context as actual parameter.
 */
@Composable
inline fun <reified T : ViewModel> getNodeViewModel(
    noinline parameters: (() -> ParametersHolder)? = null,
): T {
    val diInjector = DiInjector

    // The extension reads the ViewModelStoreOwner and Koin scope from the current composition, so
    // this must be called inside a composable.
    return diInjector.getNodeViewModel<T>(
        parameters = parameters,
    )
}
