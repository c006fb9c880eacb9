/*
 * Chooses between unloading the design settings module with everything after it or only what
 * follows it, and runs the chosen step over the loader.
 */
package de.obviza.shared.presentation.navigation.delegate.impl

import de.obviza.shared.core.di.extension.internalModuleLoaderAPIScope
import de.obviza.shared.core.di.provider.DiModuleLoader

internal class DesignSettingsUnload(
    private val inclusively: Boolean,
    private val ignoreNotFoundError: Boolean,
) : Function1<DiModuleLoader, Unit> {

    override fun invoke(diModuleLoader: DiModuleLoader) {
        if (inclusively)
            // Both branches pass the not-found flag through unchanged.
            diModuleLoader.internalModuleLoaderAPIScope(
                DesignSettingsUnloadInclusively(diModuleLoader, ignoreNotFoundError)
            )
        else
            diModuleLoader.internalModuleLoaderAPIScope(
                DesignSettingsUnloadExclusively(diModuleLoader, ignoreNotFoundError)
            )
    }
}
