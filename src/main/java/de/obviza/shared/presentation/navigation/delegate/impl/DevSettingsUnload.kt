/*
 * Dispatches unloading of DevSettingsModule to its inclusive or exclusive strategy, built over the
 * given loader.
 */
package de.obviza.shared.presentation.navigation.delegate.impl

import de.obviza.shared.core.di.extension.internalModuleLoaderAPIScope
import de.obviza.shared.core.di.provider.DiModuleLoader

internal class DevSettingsUnload(
    private val inclusively: Boolean,
    private val ignoreNotFoundError: Boolean,
) : Function1<DiModuleLoader, Unit> {
    override fun invoke(diModuleLoader: DiModuleLoader) {
        // True removes DevSettingsModule as well; false keeps it and removes only modules after
        // it.
        if (inclusively) {
            diModuleLoader.internalModuleLoaderAPIScope(
                DevSettingsUnloadInclusively(diModuleLoader, ignoreNotFoundError)
            )
        } else {
            diModuleLoader.internalModuleLoaderAPIScope(
                DevSettingsUnloadExclusively(diModuleLoader, ignoreNotFoundError)
            )
        }
    }
}
