/*
 * Hands the given DiModuleLoader to the unloadAll extension inside apply, adding no checks or
 * ordering of its own.
 */
package de.obviza.shared.presentation.navigation.delegate.impl

import de.obviza.shared.core.di.extension.unloadAll
import de.obviza.shared.core.di.provider.DiModuleLoader

object UnloadAllFromServerDevSettings : (DiModuleLoader) -> Unit {
    override fun invoke(diModuleLoader: DiModuleLoader) {
        diModuleLoader.apply {
            unloadAll()
        }
    }
}
