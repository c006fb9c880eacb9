package de.obviza.shared.presentation.navigation.delegate.impl

import de.obviza.shared.core.di.extension.internalModuleLoaderAPIScope
import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.di.module.feature.input.InputSelectUnitModule

/**
 * Class responsible to pop back from the input select unit screen
 * by unloading modules until [de.obviza.shared.di.module.feature.input.InputSelectUnitModule] is met.
 *
 * Depending on [inclusively] param this will unload modules inclusively or exclusively.
 *
 * If inclusively - all the modules until and including latest [de.obviza.shared.di.module.feature.input.InputSelectUnitModule]
 * will be unloaded.
 * If exclusively - all the modules until and excluding latest [de.obviza.shared.di.module.feature.input.InputSelectUnitModule]
 * will be unloaded.
 *
 * Depending on the [ignoreNotFoundError] in case that [de.obviza.shared.di.module.feature.input.InputSelectUnitModule]
 * cannot be found, an exception will be thrown or not.
 *
 * @param inclusively specifies whether unloading should be inclusive or not.
 * @param ignoreNotFoundError if modules.keys did not include [de.obviza.shared.di.module.feature.input.InputSelectUnitModule]
 * the will not throw an [IllegalStateException].
 */
internal class PopBackFromInputSelectUnitUnloader(
  private val inclusively: Boolean,
  private val ignoreNotFoundError: Boolean
) : (DiModuleLoader) -> Unit {
  override fun invoke(diModuleLoader: DiModuleLoader) {
    if (inclusively) {
      diModuleLoader.internalModuleLoaderAPIScope(UnloadInclusivelyInputSelectUnit(diModuleLoader, ignoreNotFoundError))
    } else {
      diModuleLoader.internalModuleLoaderAPIScope {
        // Latest key whose first element is InputSelectUnitModule, or null when none is loaded. A
        // null key fails the containsKey check below.
        val inputExerciseModuleKey = diModuleLoader.modules.keys.reversed().firstOrNull { it.first == InputSelectUnitModule::class }
        if (diModuleLoader.modules.containsKey(inputExerciseModuleKey)) {
          // Walks a reversed copy, newest first, so unloading inside the loop does not change the
          // sequence being walked. With keys [A, S, B, C] and S the select-unit module, C and B
          // are unloaded while S and A stay.
          for (moduleKey in diModuleLoader.modules.keys.reversed()) {
            // Keys without a module definition are skipped
            val definition = diModuleLoader.modules[moduleKey]?.third ?: continue
            if (definition is InputSelectUnitModule) break
            diModuleLoader.unload(this, moduleKey.first)
          }
        } else if (!ignoreNotFoundError) {
          throw IllegalStateException("Module ${InputSelectUnitModule::class} not found to unload exclusively")
        }
        // Runs on every path, including when the module was not found and the error is ignored.
        diModuleLoader.verifyDependencies(this)
      }
    }
  }
}
