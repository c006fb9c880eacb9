/*
 * Acts as a callable over a DiModuleLoader. On invoke it builds one of two ContentDevSettings
 * unload steps, binds it to that same loader, and runs it through internalModuleLoaderAPIScope.
 */
package de.obviza.shared.presentation.navigation.delegate.impl

import de.obviza.shared.core.di.extension.internalModuleLoaderAPIScope
import de.obviza.shared.core.di.provider.DiModuleLoader

class ContentDevSettingsUnloadTo(
    private val inclusively: Boolean,
    private val ignoreNotFoundError: Boolean
) : (DiModuleLoader) -> Unit {
    override fun invoke(diModuleLoader: DiModuleLoader) {
        // If inclusively is true, the step also removes the ContentDevSettingsModule entry;
        // otherwise it stops right above it.
        if (inclusively) {
            diModuleLoader.internalModuleLoaderAPIScope(
                ContentDevSettingsUnloadToInclusively(diModuleLoader, ignoreNotFoundError)
            )
        } else {
            diModuleLoader.internalModuleLoaderAPIScope(
                ContentDevSettingsUnloadToExclusively(diModuleLoader, ignoreNotFoundError)
            )
        }
    }
}
