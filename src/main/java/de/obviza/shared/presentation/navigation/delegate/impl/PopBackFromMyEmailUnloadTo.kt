/*
 * Picks the inclusive or exclusive MyEmail unload strategy and hands it, together with
 * ignoreNotFoundError, to the loader's internalModuleLoaderAPIScope extension.
 */
package de.obviza.shared.presentation.navigation.delegate.impl

import de.obviza.shared.core.di.extension.internalModuleLoaderAPIScope
import de.obviza.shared.core.di.provider.DiModuleLoader

/**
 * Unloads the loaded DI modules back to the MyEmail module,
 * either including or excluding that module.
 */
class PopBackFromMyEmailUnloadTo(
    private val inclusively: Boolean,
    private val ignoreNotFoundError: Boolean
) : (
    DiModuleLoader
) -> Unit {
    override fun invoke(diModuleLoader: DiModuleLoader) {
        // Inclusive removes MyEmail and all later modules; exclusive keeps MyEmail and removes
        // only those after it.
        if (inclusively) {
            diModuleLoader.internalModuleLoaderAPIScope(
                PopBackFromMyEmailUnloadToInclusively(
                    diModuleLoader,
                    ignoreNotFoundError
                )
            )
        } else {
            diModuleLoader.internalModuleLoaderAPIScope(
                PopBackFromMyEmailUnloadToExclusively(
                    diModuleLoader,
                    ignoreNotFoundError
                )
            )
        }
    }
}
