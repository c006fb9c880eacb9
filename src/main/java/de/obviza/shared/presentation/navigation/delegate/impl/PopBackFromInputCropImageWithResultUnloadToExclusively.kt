package de.obviza.shared.presentation.navigation.delegate.impl

import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider.DiModuleLoaderAdvancedAPI
import de.obviza.shared.di.module.feature.input.InputCropImageModule

/**
 * Unloads modules on **POP BACK** with a result, with exclusive unloading:
 * modules are unloaded from the most recent one until [InputCropImageModule] is reached,
 * which itself stays loaded.
 *
 * @property loader is the DI module loader to unload the modules from.
 *
 * @property ignoreNotFoundError defines whether a missing [InputCropImageModule] is tolerated instead of throwing.
 *
 * @see de.obviza.shared.presentation.navigation.delegate.impl.PopBackFromInputCropImageWithResultUnloadToInclusively
 * @see de.obviza.shared.presentation.navigation.delegate.impl.PopBackFromInputCropImageWithResultUnloadTo
 */
class PopBackFromInputCropImageWithResultUnloadToExclusively(
    private val loader: DiModuleLoader,
    private val ignoreNotFoundError: Boolean
) : (DiModuleLoaderAdvancedAPI) -> Unit {

    /**
     * Exclusive unloading removes the modules loaded after [de.obviza.shared.di.module.feature.input.InputCropImageModule]
     * until that module is reached.
     */
    private fun DiModuleLoaderAdvancedAPI.unloadDeeperListOfInputCropImageModules() {
        // There is no early return here, so a null module reaches the throw below unless
        // ignoreNotFoundError is set.
        val module = loader.modules.keys.findLast { it.first == InputCropImageModule::class }

        if (module != null && loader.modules.containsKey(module)) {
            // The reversed copy keeps iteration intact while unload changes loader.modules.
            val deeperModulesList = loader.modules.keys.reversed().listIterator()

            while (deeperModulesList.hasNext()) {
                val element = deeperModulesList.next()
                // Entries without a definition are skipped and stay loaded
                val definition = loader.modules[element]?.third ?: continue
                // The first definition of type InputCropImageModule stops the loop and stays
                // loaded. Example: keys [A, Crop, B, C] unload C and B, keeping Crop and A.
                if (definition is InputCropImageModule) break
                else {
                    with(loader) { unload(element.first) }
                }
            }
        } else if (!ignoreNotFoundError) {
            throw IllegalStateException("Module ${InputCropImageModule::class} not found to unload exclusively")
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
