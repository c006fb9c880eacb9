/*
 * Picks the inclusive or exclusive unload action from the constructor flag and runs it through
 * internalModuleLoaderAPIScope, passing the same loader and the ignoreNotFoundError flag
 * unchanged.
 */
package de.obviza.shared.presentation.navigation.delegate.impl

import de.obviza.shared.core.di.extension.internalModuleLoaderAPIScope
import de.obviza.shared.core.di.provider.DiModuleLoader

class PopBackUnloadToAction(
    private val inclusively: Boolean,
    private val ignoreNotFoundError: Boolean
) : (DiModuleLoader) -> Unit {

    override fun invoke(moduleLoader: DiModuleLoader) {
        moduleLoader.internalModuleLoaderAPIScope(
            if (inclusively)
                PopBackUnloadToInclusivelyAction(moduleLoader, ignoreNotFoundError)
            else
                PopBackUnloadToExclusivelyAction(moduleLoader, ignoreNotFoundError)
        )
    }
}
