package de.obviza.shared.presentation.navigation.delegate.impl

import de.obviza.shared.core.di.extension.internalModuleLoaderAPIScope
import de.obviza.shared.core.di.provider.DiModuleLoader

/**
 * Unloads the loaded DI modules down to the data processing settings module,
 * either including or excluding that module.
 */
internal class DataProcessingSettingsUnload(
    private val inclusively: Boolean,
    private val ignoreNotFoundError: Boolean,
) : Function1<DiModuleLoader, Unit> {

    /**
     * Picks the unloader by inclusively. ignoreNotFoundError is only passed on, so the not-found
     * handling lives in the chosen unloader.
     */
    override fun invoke(diModuleLoader: DiModuleLoader) {
        if (inclusively)
            diModuleLoader.internalModuleLoaderAPIScope(
                DataProcessingSettingsUnloadInclusively(diModuleLoader, ignoreNotFoundError)
            )
        else
            diModuleLoader.internalModuleLoaderAPIScope(
                DataProcessingSettingsUnloadExclusively(diModuleLoader, ignoreNotFoundError)
            )
    }
}
