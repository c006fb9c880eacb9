/*
 * Chooses between two internal unload strategies for the LanguageSettings module. It passes the
 * chosen one, a function of DiModuleLoaderAdvancedAPI, to the loader's
 * internalModuleLoaderAPIScope extension, and forwards ignoreNotFoundError unchanged.
 */
package de.obviza.shared.presentation.navigation.delegate.impl

import de.obviza.shared.core.di.extension.internalModuleLoaderAPIScope
import de.obviza.shared.core.di.provider.DiModuleLoader

/**
 * Unloads the loaded DI modules back to the LanguageSettings module,
 * either including or excluding that module.
 */
class PopBackFromLanguageSettingsUnloadTo(
    private val inclusively: Boolean,
    private val ignoreNotFoundError: Boolean
) : (
    DiModuleLoader
) -> Unit {
    override fun invoke(diModuleLoader: DiModuleLoader) {
        // When true, LanguageSettings is removed along with every module after it; when false, it
        // stays and only the later modules go.
        if (inclusively) {
            diModuleLoader.internalModuleLoaderAPIScope(
                PopBackFromLanguageSettingsUnloadToInclusively(
                    diModuleLoader,
                    ignoreNotFoundError
                )
            )
        } else {
            diModuleLoader.internalModuleLoaderAPIScope(
                PopBackFromLanguageSettingsUnloadToExclusively(
                    diModuleLoader,
                    ignoreNotFoundError
                )
            )
        }
    }
}
