package de.obviza.shared.presentation.navigation.delegate.impl

import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider.DiModuleLoaderAdvancedAPI
import de.obviza.shared.di.module.feature.input.InputEditCardModule

/**
 * Unloads modules along with [InputEditCardModule] on **POP BACK** with inclusive unloading:
 * modules are unloaded from the most recent one until [InputEditCardModule] itself is unloaded.
 *
 * @property loader is the DI module loader to unload the modules from.
 *
 * @property ignoreNotFoundError defines whether a missing [InputEditCardModule] is tolerated instead of throwing.
 */
class PopBackFromInputEditCardUnloadToInclusively(
    private val loader: DiModuleLoader,
    private val ignoreNotFoundError: Boolean
) : (DiModuleLoaderAdvancedAPI) -> Unit {

    /**
     * Inclusive unloading removes the modules loaded after [de.obviza.shared.di.module.feature.input.InputEditCardModule]
     * together with the module itself.
     */
    private fun DiModuleLoaderAdvancedAPI.unloadDeeperListOfInputEditCardModules() {
        // Takes the most recent InputEditCardModule entry. With none loaded the method returns
        // without throwing, whatever ignoreNotFoundError is set to.
        val module = loader.modules.keys.findLast { it.first == InputEditCardModule::class } ?: return

        if (!loader.modules.containsKey(module)) {
            if (!ignoreNotFoundError) {
                throw IllegalStateException("Module ${InputEditCardModule::class} not found to unload inclusively")
            }
        } else {
            // reversed() copies the keys into a new list, so unloading inside the loop does not
            // disturb iteration.
            val deeperModulesList = loader.modules.keys.reversed().listIterator()

            while (deeperModulesList.hasNext()) {
                val element = deeperModulesList.next()
                with(loader) { unload(element.first) }
                // Stop once the target key is gone, so the target is unloaded too. Example: keys
                // [A, Edit, B] unload B and Edit, leaving A.
                if (module !in loader.modules.keys) break
            }
        }
    }

    override fun invoke(api: DiModuleLoaderAdvancedAPI) {
        with(loader) {
            api.unloadDeeperListOfInputEditCardModules()

            // Runs after unloading so it checks the reduced module set.
            verifyDependencies(api)
        }
    }
}
