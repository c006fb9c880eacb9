/*
 * Builds a navigation callback that takes a module loader and removes the newest
 * InputSelectSubjectModule entry, together with every entry loaded after it, or only the entries
 * loaded after it. The loader then checks its dependencies. The constructor flags choose between
 * the inclusive and exclusive branch and decide whether a missing module throws. Both branches run
 * inside internalModuleLoaderAPIScope, and its receiver is passed as the scope to unload and
 * verifyDependencies.
 */
package de.obviza.shared.presentation.navigation.delegate.impl

import de.obviza.shared.core.di.extension.internalModuleLoaderAPIScope
import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.di.module.feature.input.InputSelectSubjectModule

class PopBackFromInputSelectSubjectUnload(
    private val inclusively: Boolean,
    private val ignoreNotFoundError: Boolean
) : (DiModuleLoader) -> Unit {

    override fun invoke(loader: DiModuleLoader) = if (inclusively) {
        loader.internalModuleLoaderAPIScope {
            // reversed() returns a new list, so this finds the newest key whose first is the
            // module class, and the later loops can unload entries while they iterate over a copy.
            val inputSelectSubjectModuleKey = loader.modules.keys.reversed().firstOrNull {
                it.first == InputSelectSubjectModule::class
            }
            // try to unload inclusively the given InputSelectSubjectModule
            if (inputSelectSubjectModuleKey != null) {
                if (!loader.modules.containsKey(inputSelectSubjectModuleKey)) {
                    if (!ignoreNotFoundError) {
                        throw IllegalStateException("Module " + InputSelectSubjectModule::class + " not found to unload inclusively")
                    }
                } else {
                    // Unloads from the newest entry backwards until the found key is gone. With
                    // keys A, S, B, C, where S is the subject module, it unloads C, B, then S and
                    // stops, so A stays. If no key matched, this whole block is skipped and
                    // nothing is thrown.
                    for (key in loader.modules.keys.reversed()) {
                        loader.unload(this, key.first)
                        if (!loader.modules.keys.contains(inputSelectSubjectModuleKey)) break
                    }
                }
            }

            loader.verifyDependencies(this)
        }
    } else {
        loader.internalModuleLoaderAPIScope {
            val inputSelectSubjectModuleKey = loader.modules.keys.reversed().firstOrNull {
                it.first == InputSelectSubjectModule::class
            }

            // try to unload exclusively the given InputSelectSubjectModule
            if (inputSelectSubjectModuleKey != null && loader.modules.containsKey(inputSelectSubjectModuleKey)) {
                // Unloads newer entries until the first value whose third is an
                // InputSelectSubjectModule, and that entry stays loaded. Entries with no third
                // value are skipped. With A, S, B, C only C and B go.
                loop@ for (key in loader.modules.keys.reversed()) {
                    val moduleName = loader.modules[key]?.third ?: continue
                    when (moduleName) {
                        is InputSelectSubjectModule -> break@loop
                        else -> loader.unload(this, key.first)
                    }
                }
            } else {
                if (!ignoreNotFoundError) {
                    throw IllegalStateException("Module " + InputSelectSubjectModule::class + " not found to unload exclusively")
                }
            }

            loader.verifyDependencies(this)
        }
    }

}
