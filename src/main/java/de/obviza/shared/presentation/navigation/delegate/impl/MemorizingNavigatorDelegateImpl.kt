package de.obviza.shared.presentation.navigation.delegate.impl

import de.obviza.shared.core.di.extension.internalModuleLoaderAPIScope
import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider.SharedModuleLoader
import de.obviza.shared.core.di.provider.dsl.diModuleLoader
import de.obviza.shared.di.loader.ModuleLoader
import de.obviza.shared.di.module.feature.intermediate.IntermediateModule
import de.obviza.shared.di.module.feature.practice.MemorizingModule
import de.obviza.shared.domain.model.practice.practice.bundle.PracticeDataBundle
import de.obviza.shared.domain.model.practice.pratice_summary.bundle.PracticeSummaryDataBundle
import de.obviza.shared.presentation.navigation.delegate.MemorizingNavigatorDelegate

/**
 * Delegates every navigation step out of memorizing to the injected loader: it unloads modules
 * back to a target and, for forward navigation, loads the next screen's module.
 */
class MemorizingNavigatorDelegateImpl(private val moduleLoader: ModuleLoader) :
    MemorizingNavigatorDelegate {

    override fun popToIntermediateFromMemorizing() {
        // Unloads only modules newer than the newest IntermediateModule and keeps that module
        // loaded, so it becomes the current screen again.
        moduleLoader.unloadTo<IntermediateModule>(inclusively = false)
    }

    override
    fun navigateToPracticeFromMemorizing(bundle: PracticeDataBundle) {
        // The memorizing module and everything above it are unloaded before the practice module is
        // loaded, so the new module sits where memorizing was rather than on top of it.
        moduleLoader.unloadTo<MemorizingModule>(inclusively = true)
        moduleLoader.loadPracticeModule(bundle = bundle)
    }

    override fun navigateToPracticeSummaryFromMemorizing(bundle: PracticeSummaryDataBundle) {
        moduleLoader.unloadTo<MemorizingModule>(inclusively = true)
        moduleLoader.loadPracticeSummaryModule(bundle = bundle)
    }
}

// Unloads loaded modules from the most recent one back to the module of type T,
// either including or keeping that module.
private inline fun <reified T : Any> SharedModuleLoader.unloadTo(
    inclusively: Boolean,
    ignoreNotFoundError: Boolean = false
) {
    diModuleLoader {
        if (inclusively) {
            unloadToInclusively<T>(ignoreNotFoundError)
        } else {
            unloadToExclusively<T>(ignoreNotFoundError)
        }
    }
}

private inline fun <reified T : Any> DiModuleLoader.unloadToInclusively(ignoreNotFoundError: Boolean) {
    internalModuleLoaderAPIScope {
        // The newest key whose class is T is the target; if T is not loaded at all, nothing is
        // unloaded and no exception is thrown here.
        if (modules.keys.reversed().firstOrNull { it.first == T::class } != null) {
            val targetKey = modules.keys.reversed().firstOrNull { it.first == T::class }
            if (!modules.containsKey(targetKey)) {
                if (!ignoreNotFoundError) {
                    throw IllegalStateException("Module ${T::class} not found to unload inclusively")
                }
            } else {
                // Kotlin's reversed() returns a new list, so unloading entries from modules does
                // not disturb this newest-first iteration.
                val iterator = modules.keys.reversed().listIterator()
                // Unload from the newest module until the target module itself is gone
                do {
                    if (!iterator.hasNext()) {
                        break
                    }
                    // Example: loaded [A, B, M, C] with target M unloads C, then M, and stops
                    // because M's key is gone, leaving A and B.
                    unload(iterator.next().first)
                } while (modules.keys.contains(targetKey))
            }
        }
        // Runs after every call, including when nothing was unloaded.
        verifyDependencies()
    }
}

private inline fun <reified T : Any> DiModuleLoader.unloadToExclusively(ignoreNotFoundError: Boolean) {
    internalModuleLoaderAPIScope {
        // Yields null when T is absent, and containsKey(null) is then false, which leads to the
        // throw unless errors are ignored.
        val targetKey = modules.keys.reversed().firstOrNull { it.first == T::class }
        if (modules.containsKey(targetKey)) {
            val iterator = modules.keys.reversed().listIterator()
            // Unload from the newest module, stopping as soon as the target module is reached
            while (iterator.hasNext()) {
                val moduleKey = iterator.next()
                val definition = modules[moduleKey]?.third
                if (definition != null) {
                    // The stop test checks the definition's type, not the key. Entries without a
                    // definition are neither unloaded nor able to stop the loop. Example: [A, M,
                    // C, D] with target M unloads D and C.
                    if (definition is T) {
                        break
                    }
                    unload(moduleKey.first)
                }
            }
        } else if (!ignoreNotFoundError) {
            throw IllegalStateException("Module ${T::class} not found to unload exclusively")
        }
        verifyDependencies()
    }
}
