/*
 * Acts as a callable over a DiModuleLoader. On invoke it picks one of two BetaFeaturesDevSettings
 * unload steps, binds it to that same loader, and runs it through internalModuleLoaderAPIScope.
 */
package de.obviza.shared.presentation.navigation.delegate.impl

import de.obviza.shared.core.di.extension.internalModuleLoaderAPIScope
import de.obviza.shared.core.di.provider.DiModuleLoader

class BetaFeaturesDevSettingsUnloadTo(
    private val inclusively: Boolean,
    private val ignoreNotFoundError: Boolean
) : (DiModuleLoader) -> Unit {
    override fun invoke(diModuleLoader: DiModuleLoader) {
        // When inclusively is true, the chosen step also removes the BetaFeaturesDevSettingsModule
        // entry; when false, it stops just above that entry.
        if (inclusively) {
            diModuleLoader.internalModuleLoaderAPIScope(
                BetaFeaturesDevSettingsUnloadToInclusively(diModuleLoader, ignoreNotFoundError)
            )
        } else {
            diModuleLoader.internalModuleLoaderAPIScope(
                BetaFeaturesDevSettingsUnloadToExclusively(diModuleLoader, ignoreNotFoundError)
            )
        }
    }
}
