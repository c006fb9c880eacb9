/*
 * Acts as a callable over a DiModuleLoader. On invoke it builds the inclusive or exclusive
 * AppSettings unload step, binds it to that same loader, passes ignoreNotFoundError through
 * unchanged, and runs the step through internalModuleLoaderAPIScope.
 */
package de.obviza.shared.presentation.navigation.delegate.impl

import de.obviza.shared.core.di.extension.internalModuleLoaderAPIScope
import de.obviza.shared.core.di.provider.DiModuleLoader

class AppSettingsUnloadTo(
    private val inclusively: Boolean,
    private val ignoreNotFoundError: Boolean
) : (DiModuleLoader) -> Unit {
    override fun invoke(diModuleLoader: DiModuleLoader) {
        if (inclusively) {
            diModuleLoader.internalModuleLoaderAPIScope(
                AppSettingsUnloadToInclusively(diModuleLoader, ignoreNotFoundError)
            )
        } else {
            diModuleLoader.internalModuleLoaderAPIScope(
                AppSettingsUnloadToExclusively(diModuleLoader, ignoreNotFoundError)
            )
        }
    }
}
