package de.obviza.shared.presentation.navigation.delegate.impl

import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider.DiModuleLoaderAdvancedAPI
import de.obviza.shared.di.module.feature.home.HomeModule

/**
 * Unloads the loaded modules from the most recent one down to and including the latest [HomeModule],
 * then verifies the dependencies of the remaining modules.
 *
 * @param ignoreNotFoundError true if no error should be thrown when the found module is not loaded
 * */
class UnloadToInclusively(
    private val loader: DiModuleLoader,
    private val ignoreNotFoundError: Boolean
) : (DiModuleLoaderAdvancedAPI) -> Unit {

    override fun invoke(scope: DiModuleLoaderAdvancedAPI) {
        // Keys are searched newest first, so the most recently loaded HomeModule is chosen when
        // several are loaded.
        val target = loader.modules.keys
            .reversed()
            .firstOrNull { it.first == HomeModule::class }

        if (target != null) {
            if (!loader.modules.containsKey(target)) {
                if (!ignoreNotFoundError) {
                    throw IllegalStateException("Module ${HomeModule::class} not found to unload inclusively")
                }
            } else {
                // reversed() returns a separate list, so unloading inside the loop does not
                // disturb iteration. The loop stops as soon as target is unloaded.
                val iterator = loader.modules.keys.reversed().listIterator()
                while (iterator.hasNext() && loader.modules.keys.contains(target)) {
                    loader.unload(scope, iterator.next().first)
                }
            }
        }

        // This runs even when no HomeModule was found and nothing was unloaded.
        loader.verifyDependencies(scope)
    }
}
