/*
 * Chooses the inclusive or exclusive MyAccount unload strategy from the constructor flag and
 * passes it, with ignoreNotFoundError, to the loader's internalModuleLoaderAPIScope extension.
 */
package de.obviza.shared.presentation.navigation.delegate.impl

import de.obviza.shared.core.di.extension.internalModuleLoaderAPIScope
import de.obviza.shared.core.di.provider.DiModuleLoader

/**
 * Unloads the loaded DI modules back to the MyAccount module,
 * either including or excluding that module.
 */
class PopBackFromMyAccountUnloadTo(
    private val inclusively: Boolean,
    private val ignoreNotFoundError: Boolean
) : (
    DiModuleLoader
) -> Unit {
    override fun invoke(diModuleLoader: DiModuleLoader) {
        // When true, MyAccount and every later module are removed; when false, MyAccount stays and
        // only the modules after it are removed.
        if (inclusively) {
            diModuleLoader.internalModuleLoaderAPIScope(
                PopBackFromMyAccountUnloadToInclusively(
                    diModuleLoader,
                    ignoreNotFoundError
                )
            )
        } else {
            diModuleLoader.internalModuleLoaderAPIScope(
                PopBackFromMyAccountUnloadToExclusively(
                    diModuleLoader,
                    ignoreNotFoundError
                )
            )
        }
    }
}
