/*
 * Builds the unloader that pops the module stack back to PracticeSettingsModule, as a function of
 * a DiModuleLoader. It chooses the inclusive or exclusive variant, gives it the same loader and
 * ignoreNotFoundError flag, and passes it to internalModuleLoaderAPIScope on that loader.
 */
package de.obviza.shared.presentation.navigation.delegate.impl

import de.obviza.shared.core.di.extension.internalModuleLoaderAPIScope
import de.obviza.shared.core.di.provider.DiModuleLoader

class PopBackFromPracticeSettingsUnload(
    private val inclusively: Boolean,
    private val ignoreNotFoundError: Boolean,
): (DiModuleLoader) -> Unit {
    override fun invoke(diModuleLoader: DiModuleLoader) {
        // True also removes the target module; false keeps it and removes only the entries after
        // it.
        if (inclusively) {
            diModuleLoader.internalModuleLoaderAPIScope(
                PopBackFromPracticeSettingsUnloadInclusively(
                    loader = diModuleLoader,
                    ignoreNotFoundError = ignoreNotFoundError,
                )
            )
        } else {
            diModuleLoader.internalModuleLoaderAPIScope(
                PopBackFromPracticeSettingsUnloadExclusively(
                    loader = diModuleLoader,
                    ignoreNotFoundError = ignoreNotFoundError,
                )
            )
        }
    }
}
