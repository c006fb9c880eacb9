package de.obviza.shared.presentation.navigation.delegate.impl

import de.obviza.shared.core.di.extension.internalModuleLoaderAPIScope
import de.obviza.shared.core.di.provider.DiModuleLoader

/**
 * Runs the inclusive or the exclusive unloading of the modules up to
 * [de.obviza.shared.di.module.feature.input.InputCropImageModule].
 * [inclusively] selects which one is applied.
 *
 * @property ignoreNotFoundError defines whether a missing module is tolerated instead of throwing.
 */
class PopBackFromInputCropImageUnloadTo(
    private val inclusively: Boolean,
    private val ignoreNotFoundError: Boolean,
) : (DiModuleLoader) -> Unit {

    /**
     * Invokes the unloading that matches [inclusively].
     *
     * @param moduleLoader is an instance of module loader.
     */
    override fun invoke(moduleLoader: DiModuleLoader) {
        // when over a Boolean is exhaustive. true also unloads InputCropImageModule, false keeps
        // it loaded.
        when (inclusively) {
            // Each call builds a fresh delegate bound to the same loader that opens the scope.
            true -> moduleLoader.internalModuleLoaderAPIScope(
                PopBackFromInputCropImageUnloadToInclusively(
                    moduleLoader, ignoreNotFoundError
                )
            )

            false -> moduleLoader.internalModuleLoaderAPIScope(
                PopBackFromInputCropImageUnloadToExclusively(
                    moduleLoader, ignoreNotFoundError
                )
            )
        }
    }
}
