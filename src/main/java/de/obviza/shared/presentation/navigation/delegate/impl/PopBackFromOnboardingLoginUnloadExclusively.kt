/*
 * Unloads every module node that comes after the newest OnboardingLoginModule node in the loader's
 * key order, and leaves that module and everything before it loaded. It is passed as the block for
 * internalModuleLoaderAPIScope, which supplies the advanced API used for unload and for
 * verifyDependencies.
 */
package de.obviza.shared.presentation.navigation.delegate.impl

import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider.DiModuleLoaderAdvancedAPI
import de.obviza.shared.di.module.feature.onboarding.OnboardingLoginModule

class PopBackFromOnboardingLoginUnloadExclusively(
    private val loader: DiModuleLoader,
    private val ignoreNotFoundError: Boolean,
) : (DiModuleLoaderAdvancedAPI) -> Unit {

    override fun invoke(scope: DiModuleLoaderAdvancedAPI) {
        // Exclusively until OnboardingLoginModule
        val untilModuleNode = loader.modules.keys.reversed()
            .firstOrNull { it.first == OnboardingLoginModule::class }
        // If no OnboardingLoginModule node is found, this check fails and the else branch runs.
        if (loader.modules.containsKey(untilModuleNode)) {
            // unload of modules using reversed order in list, last loaded first removed
            val iterator = loader.modules.keys.reversed().listIterator()
            // Walks a reversed copy of the keys, so unloading from loader.modules does not change
            // what the iterator visits. With keys A, Login, B, C it unloads C and then B, and
            // stops at Login.
            while (iterator.hasNext()) {
                val moduleNode = iterator.next()
                // Nodes without a value are skipped rather than unloaded.
                val moduleDefinition = loader.modules[moduleNode]?.third ?: continue
                if (moduleDefinition is OnboardingLoginModule) {
                    // OnboardingLoginModule must be left untouched
                    break
                }
                with(loader) { scope.unload(moduleNode.first) }
            }
        } else if (!ignoreNotFoundError) {
            error("Module ${OnboardingLoginModule::class} not found to unload exclusively")
        }
        // Runs after the unload, and also when nothing was found and the error is ignored. A throw
        // from error() skips it.
        loader.verifyDependencies(scope)
    }

}
