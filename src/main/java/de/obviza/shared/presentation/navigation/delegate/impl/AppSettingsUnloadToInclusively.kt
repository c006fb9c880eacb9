/*
 * Gives navigation a (DiModuleLoaderAdvancedAPI) -> Unit value that calls unloadToModule for
 * AppSettingsModule with inclusively set to true.
 */
package de.obviza.shared.presentation.navigation.delegate.impl

import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider.DiModuleLoaderAdvancedAPI
import de.obviza.shared.di.module.feature.settings.AppSettingsModule

/** Unloads modules down to the most recent AppSettingsModule, itself included. */
class AppSettingsUnloadToInclusively(
    private val loader: DiModuleLoader,
    private val ignoreNotFoundError: Boolean,
) : (DiModuleLoaderAdvancedAPI) -> Unit {
    /**
     * With loaded keys A, AppSettingsModule, B this unloads B, then AppSettingsModule, and leaves
     * A. An absent target throws unless ignoreNotFoundError is set.
     */
    override fun invoke(api: DiModuleLoaderAdvancedAPI) =
        unloadToModule(loader, api, AppSettingsModule::class, true, ignoreNotFoundError)
}
