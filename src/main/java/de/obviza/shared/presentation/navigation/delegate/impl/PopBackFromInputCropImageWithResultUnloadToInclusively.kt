package de.obviza.shared.presentation.navigation.delegate.impl

import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider.DiModuleLoaderAdvancedAPI
import de.obviza.shared.di.module.feature.input.InputCropImageModule

/**
 * Unloads modules along with [InputCropImageModule] on **POP BACK** with a result, with inclusive unloading:
 * modules are unloaded from the most recent one until [InputCropImageModule] itself is unloaded.
 *
 * @property loader is the DI module loader to unload the modules from.
 *
 * @property ignoreNotFoundError defines whether a missing [InputCropImageModule] is tolerated instead of throwing.
 *
 * @see de.obviza.shared.presentation.navigation.delegate.impl.PopBackFromInputCropImageWithResultUnloadToExclusively
 * @see de.obviza.shared.presentation.navigation.delegate.impl.PopBackFromInputCropImageWithResultUnloadTo
 */
class PopBackFromInputCropImageWithResultUnloadToInclusively(
    private val loader: DiModuleLoader,
    private val ignoreNotFoundError: Boolean
) : (DiModuleLoaderAdvancedAPI) -> Unit {

    /**
     * Inclusive unloading removes the modules loaded after [de.obviza.shared.di.module.feature.input.InputCropImageModule]
     * together with the module itself.
     */
    private fun DiModuleLoaderAdvancedAPI.unloadDeeperListOfInputCropImageModules() {
        // Takes the most recent InputCropImageModule entry. With none loaded the method returns
        // without throwing, whatever ignoreNotFoundError is set to.
        val module = loader.modules.keys.findLast { it.first == InputCropImageModule::class } ?: return

        if (!loader.modules.containsKey(module)) {
            if (!ignoreNotFoundError) {
                throw IllegalStateException("Module ${InputCropImageModule::class} not found to unload inclusively")
            }
        } else {
            // reversed() copies the keys into a new list, so unloading inside the loop does not
            // disturb iteration. Keys are visited in reverse order.
            val deeperModulesList = loader.modules.keys.reversed().listIterator()

            while (deeperModulesList.hasNext()) {
                val element = deeperModulesList.next()
                with(loader) { unload(element.first) }
                // Stop once the target key is gone, so the target itself is unloaded too. Example:
                // keys [A, Crop, B, C] unload C, B and Crop, leaving A.
                if (module !in loader.modules.keys) break
            }
        }
    }

    override fun invoke(api: DiModuleLoaderAdvancedAPI) {
        with(loader) {
            api.unloadDeeperListOfInputCropImageModules()

            // Runs after unloading so it checks the reduced module set.
            verifyDependencies(api)
        }
    }
}
