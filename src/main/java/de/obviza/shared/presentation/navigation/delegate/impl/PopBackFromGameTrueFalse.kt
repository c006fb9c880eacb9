/*
 * Pops the loader's module stack back to the newest entry whose key class is GameTrueFalseModule.
 * The inclusively flag chooses whether that entry is unloaded as well or kept as the new top. Both
 * paths work inside internalModuleLoaderAPIScope, and error() throws IllegalStateException only
 * when ignoreNotFoundError is false.
 */
package de.obviza.shared.presentation.navigation.delegate.impl

import de.obviza.shared.core.di.extension.internalModuleLoaderAPIScope
import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.di.module.feature.games.GameTrueFalseModule

class PopBackFromGameTrueFalse(
    private val inclusively: Boolean,
    private val ignoreNotFoundError: Boolean
) : (DiModuleLoader) -> Unit {

    override fun invoke(loader: DiModuleLoader) {
        if (inclusively) {
            loader.internalModuleLoaderAPIScope {
                // The first part of each key pair is compared against the module class, and the
                // reversed search finds the newest match. If no key matches, this branch unloads
                // nothing and raises no error.
                val exclusionModuleClass = loader.modules.keys.reversed().find { (moduleClass, _) -> moduleClass == GameTrueFalseModule::class }
                if (exclusionModuleClass != null) {
                    val exclusionModule = loader.modules.keys.reversed().find { (moduleClass, _) -> moduleClass == GameTrueFalseModule::class }
                    if (!loader.modules.containsKey(exclusionModule)) {
                        if (!ignoreNotFoundError) {
                            error("Module ${GameTrueFalseModule::class} not found to unload inclusively")
                        }
                    } else {
                        // Unload from the most recent module until the target module itself is gone
                        for (dependencyAwareClass in loader.modules.keys.reversed()) {
                            // Iterates a reversed copy of the keys, so removals do not affect the
                            // loop; the check after each unload ends it once the target key has
                            // left the map.
                            with(loader) { unload(dependencyAwareClass.first) }
                            if (exclusionModule !in loader.modules.keys) break
                        }
                    }
                }
                loader.verifyDependencies(this)
            }
        } else {
            loader.internalModuleLoaderAPIScope {
                val exclusionModule = loader.modules.keys.reversed().find { (moduleClass, _) -> moduleClass == GameTrueFalseModule::class }
                if (loader.modules.containsKey(exclusionModule)) {
                    // Unload every module above the target module and keep the target loaded
                    for (dependencyAwareClass in loader.modules.keys.reversed()) {
                        // A missing value or null third part skips that entry, leaving it loaded.
                        val moduleDefinition = loader.modules[dependencyAwareClass]?.third ?: continue
                        val isLastModule = moduleDefinition is GameTrueFalseModule
                        if (isLastModule) break
                        // e.g. with keys A, GameTrueFalse, B this unloads B, then breaks at
                        // GameTrueFalse, keeping A and the target.
                        with(loader) { unload(dependencyAwareClass.first) }
                    }
                } else {
                    if (!ignoreNotFoundError) {
                        error("Module ${GameTrueFalseModule::class} not found to unload exclusively")
                    }
                }
                // Verification runs whether or not anything was unloaded.
                loader.verifyDependencies(this)
            }
        }
    }
}
