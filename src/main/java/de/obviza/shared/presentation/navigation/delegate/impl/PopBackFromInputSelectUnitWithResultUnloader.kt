package de.obviza.shared.presentation.navigation.delegate.impl

import de.obviza.shared.core.di.extension.internalModuleLoaderAPIScope
import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.di.module.feature.input.InputSelectUnitModule

/**
 * Class responsible to pop back from the input select unit screen with a result
 * by unloading modules until [de.obviza.shared.di.module.feature.input.InputSelectUnitModule] is met.
 *
 * Depending on [inclusively] param this will unload modules inclusively or exclusively.
 *
 * If inclusively - all the modules until and including latest  [de.obviza.shared.di.module.feature.input.InputSelectUnitModule]
 * will be unloaded.
 * If exclusively - all the modules until and excluding latest  [de.obviza.shared.di.module.feature.input.InputSelectUnitModule]
 * will be unloaded.
 *
 * Depending on the [ignoreNotFoundError] in case that [de.obviza.shared.di.module.feature.input.InputSelectUnitModule]
 * cannot be found, an exception will be thrown or not.
 *
 * @param inclusively specifies whether unloading should be inclusive or not.
 * @param ignoreNotFoundError if modules.keys did not include [de.obviza.shared.di.module.feature.input.InputSelectUnitModule]
 * the will not throw an [IllegalStateException].
 */
internal class PopBackFromInputSelectUnitWithResultUnloader(
  private val inclusively: Boolean,
  private val ignoreNotFoundError: Boolean
) : (DiModuleLoader) -> Unit {
  override fun invoke(diModuleLoader: DiModuleLoader) {
    if (inclusively) {
      diModuleLoader.internalModuleLoaderAPIScope {
        // Latest InputSelectUnitModule key, or null when none is loaded.
        val firstInputExerciseModuleKey =
          diModuleLoader.modules.keys.reversed().firstOrNull { it.first == InputSelectUnitModule::class }
        when {
          // With no matching key and ignoreNotFoundError set, nothing is unloaded and no
          // exception is thrown. Verification still runs.
          firstInputExerciseModuleKey == null && ignoreNotFoundError -> { /* do nothing */ }
          firstInputExerciseModuleKey == null -> throw IllegalStateException(
            "Module ${InputSelectUnitModule::class} not found to unload inclusively"
          )
          diModuleLoader.modules.containsKey(firstInputExerciseModuleKey) -> {
            for (moduleKey in diModuleLoader.modules.keys.reversed()) {
              diModuleLoader.unload(this, moduleKey.first)
              // Stops once the target key has been removed, so the select-unit module is the last
              // one unloaded. With keys [A, S, B, C], C, B and S are unloaded and A stays.
              if (!diModuleLoader.modules.keys.contains(firstInputExerciseModuleKey)) break
            }
          }
          !ignoreNotFoundError -> throw IllegalStateException(
            "Module ${InputSelectUnitModule::class} not found to unload inclusively"
          )
        }
        diModuleLoader.verifyDependencies(this)
      }
    } else {
      diModuleLoader.internalModuleLoaderAPIScope {
        val firstInputExerciseModuleKey =
          diModuleLoader.modules.keys.reversed().firstOrNull { it.first == InputSelectUnitModule::class }
        if (diModuleLoader.modules.containsKey(firstInputExerciseModuleKey)) {
          // Walks a reversed copy, newest first. The break at the first InputSelectUnitModule
          // definition keeps that module and everything older loaded.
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
