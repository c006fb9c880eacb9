/*
 * Picks how far to pop back to InputSearchWordModule: a true inclusively flag builds an unloader
 * that also removes that module, false builds one that keeps it, and either runs inside
 * internalModuleLoaderAPIScope.
 */
package de.obviza.shared.presentation.navigation.delegate.impl

import de.obviza.shared.core.di.extension.internalModuleLoaderAPIScope
import de.obviza.shared.core.di.provider.DiModuleLoader

class InputSearchWordPopBackLoader(
    private val inclusively: Boolean,
    private val ignoreNotFoundError: Boolean
) : (DiModuleLoader) -> Unit {

    override fun invoke(diModuleLoader: DiModuleLoader) {
        if (inclusively) {
            diModuleLoader.internalModuleLoaderAPIScope(InputSearchWordUnloadInclusively(diModuleLoader, ignoreNotFoundError))
        } else {
            diModuleLoader.internalModuleLoaderAPIScope(InputSearchWordUnloadExclusively(diModuleLoader, ignoreNotFoundError))
        }
    }
}
