/*
 * Turns game-screen navigation into changes to a stack of loaded DI modules: moving forward loads
 * the target screen's module, and moving back unloads modules from the newest end. Some routes
 * only load, some only trim, and some trim the stack to a known module before loading. Trimming
 * always runs before loading, so the new module sits on the reduced stack. The two private helpers
 * at the end do the trimming for the generic calls: they walk the loader's module keys from newest
 * to oldest, unload up to the nearest module of the requested type, then have the loader verify
 * the dependencies of what remains.
 */
package de.obviza.shared.presentation.navigation.delegate.impl

import de.obviza.shared.core.di.extension.internalModuleLoaderAPIScope
import de.obviza.shared.core.di.module.core.ModuleDefinition
import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider.SharedModuleLoader
import de.obviza.shared.core.di.provider.dsl.diModuleLoader
import de.obviza.shared.di.loader.ModuleLoader
import de.obviza.shared.di.module.feature.games.GameSummaryModule
import de.obviza.shared.di.module.feature.games.GamesModule
import de.obviza.shared.domain.model.common.bundle.GameSummaryDataBundle
import de.obviza.shared.domain.model.common.bundle.deeplink.DeeplinkShareShortLinkDataBundle
import de.obviza.shared.domain.model.games.bundle.Game2048DataBundle
import de.obviza.shared.domain.model.games.bundle.GameTrueFalseDataBundle
import de.obviza.shared.domain.model.games.bundle.GameWordMatchDataBundle
import de.obviza.shared.domain.model.games.bundle.GamesSelectSubjectDataBundle
import de.obviza.shared.domain.model.shop.bundle.BasketSummaryDataBundle
import de.obviza.shared.presentation.navigation.delegate.GamesNavigatorDelegate

/**
 * Holds no state of its own; every call acts on the shared module loader, so results depend on
 * which modules are already loaded.
 */
class GamesNavigatorDelegateImpl(private val moduleLoader: ModuleLoader) : GamesNavigatorDelegate {

    override fun popBackFromGames() {
        // Inclusive, so the GamesModule itself goes too, together with anything loaded after it.
        moduleLoader.unloadTo<GamesModule>(inclusively = true)
    }

    override fun navigateToGame2048FromGames(bundle: Game2048DataBundle) {
        moduleLoader.loadGame2048Module(bundle = bundle)
    }

    override fun navigateToGame2048FromGameSummary(bundle: Game2048DataBundle) {
        // Unloading the summary and everything above it first means that replaying a game does not
        // stack a new 2048 module on top of the old summary.
        moduleLoader.unloadTo<GameSummaryModule>(inclusively = true)
        moduleLoader.loadGame2048Module(bundle = bundle)
    }

    override fun navigateToGamesSelectSubjectFromGames(bundle: GamesSelectSubjectDataBundle) {
        moduleLoader.loadGamesSelectSubjectModule(bundle = bundle)
    }

    override fun navigateToGameTrueFalseFromGamesSelectSubject(bundle: GameTrueFalseDataBundle) {
        moduleLoader.diModuleLoader(NavigateToGameTrueFalseFromGamesSelectSubjectUnloadTo(inclusively = true, ignoreNotFoundError = false))
        moduleLoader.loadGameTrueFalseModule(bundle = bundle)
    }

    override fun navigateToGameWordMatchFromGamesSelectSubject(bundle: GameWordMatchDataBundle) {
        moduleLoader.diModuleLoader(GameWordMatchFromGamesSelectSubjectUnloader(inclusively = true, ignoreNotFoundError = false))
        moduleLoader.loadGameWordMatchModule(bundle = bundle)
    }

    override fun popBackFromGamesSelectSubject() {
        moduleLoader.diModuleLoader(PopBackFromGamesSelectSubjectUnloader(inclusively = true, ignoreNotFoundError = false))
    }

    override fun navigateToGameWordMatchFromGameSummary(bundle: GameWordMatchDataBundle) {
        // As on the 2048 path, only the summary and anything above it go.
        moduleLoader.diModuleLoader(GameWordMatchFromGameSummaryUnloader(inclusively = true, ignoreNotFoundError = false))
        moduleLoader.loadGameWordMatchModule(bundle = bundle)
    }

    override fun navigateToGameTrueFalseFromGameSummary(bundle: GameTrueFalseDataBundle) {
        moduleLoader.diModuleLoader(NavigateToGameTrueFalseFromGameSummaryUnloadTo(inclusively = true, ignoreNotFoundError = false))
        moduleLoader.loadGameTrueFalseModule(bundle = bundle)
    }

    override fun navigateToBasketSummaryFromGamesSelectSubject(bundle: BasketSummaryDataBundle) {
        moduleLoader.loadBasketSummaryModule(bundle = bundle)
    }

    override fun popBackFromGameTrueFalse() {
        moduleLoader.diModuleLoader(PopBackFromGameTrueFalse(inclusively = true, ignoreNotFoundError = false))
    }

    override fun popBackFromGameWordMatch() {
        moduleLoader.diModuleLoader(PopBackFromGameWordMatchUnloader(inclusively = true, ignoreNotFoundError = false))
    }

    override fun popBackFromGame2048() {
        moduleLoader.diModuleLoader(PopBackFromGame2048Unloader(inclusively = true, ignoreNotFoundError = false))
    }

    override fun navigateToGameSummary(bundle: GameSummaryDataBundle) {
        // Exclusive, so GamesModule stays. For example, with Games, 2048 and GameSummary loaded,
        // the 2048 and old summary modules are unloaded and the new summary loads directly on top
        // of Games.
        moduleLoader.unloadTo<GamesModule>(inclusively = false)
        moduleLoader.loadGameSummaryModule(bundle = bundle)
    }

    override fun popBackFromGameSummary() {
        moduleLoader.diModuleLoader(PopBackFromGameSummary(inclusively = true, ignoreNotFoundError = false))
    }

    override fun navigateToShareScoreFromGameSummary(bundle: DeeplinkShareShortLinkDataBundle) {
        // no navigation is performed for sharing the score
    }
}

/**
 * Runs inside one diModuleLoader block and only picks the inclusive or exclusive helper. With
 * ignoreNotFoundError left false, the exclusive helper throws if no module of type T is loaded.
 * The inclusive helper instead does nothing in that case.
 */
private inline fun <reified T : ModuleDefinition> SharedModuleLoader.unloadTo(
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

// Unloads the most recently loaded modules up to and including the nearest module of type T
private inline fun <reified T : ModuleDefinition> DiModuleLoader.unloadToInclusively(ignoreNotFoundError: Boolean) {
    val loader = this
    // Both lookups below match on the class held in each key's first component, so only the
    // module's type matters, not its definition instance.
    internalModuleLoaderAPIScope {
        // find the nearest module to unload
        val keyOfModuleToFind = loader.modules.keys.reversed().find { key ->
            key.first == T::class
        }
        // When no module of type T is loaded, nothing is unloaded and no error is raised, whatever
        // ignoreNotFoundError says, and the dependency check still runs.
        if (keyOfModuleToFind != null) {
            val keyOfFoundModule = loader.modules.keys.reversed().find { key ->
                key.first == T::class
            }
            if (!loader.modules.containsKey(keyOfFoundModule)) {
                if (!ignoreNotFoundError) {
                    throw IllegalStateException("Module ${T::class} not found to unload inclusively")
                }
            } else {
                // For example, with Games, GameSummary and Game2048 loaded and T as GameSummary,
                // Game2048 is unloaded first and GameSummary second. After that the found key is
                // gone, so the loop stops and Games stays.
                for (key in loader.modules.keys.reversed()) {
                    // unload from the most recently loaded module backwards
                    unload(key.first)

                    // Keeps going while the target key is still present, so the target module is
                    // the last one unloaded.
                    if (loader.modules.keys.contains(keyOfFoundModule)) {
                        continue
                    }
                    break
                }
            }
        }
        // Runs after any unloading, so the check sees the final set of modules.
        loader.verifyDependencies(this)
    }
}

// Unloads the most recently loaded modules down to, but not including, the nearest module of type T
private inline fun <reified T : ModuleDefinition> DiModuleLoader.unloadToExclusively(ignoreNotFoundError: Boolean) {
    val loader = this
    internalModuleLoaderAPIScope {
        // find the nearest module to unload
        val keyOfFound = loader.modules.keys.reversed().find { key ->
            key.first == T::class
        }
        // If no module of type T matched, keyOfFound is null, the map cannot contain it, and the
        // call throws unless ignoreNotFoundError is set.
        if (!loader.modules.containsKey(keyOfFound)) {
            if (!ignoreNotFoundError) {
                throw IllegalStateException("Module ${T::class} not found to unload exclusively")
            }
        } else {
            for (key in loader.modules.keys.reversed()) {
                // Skips keys whose entry is no longer present in the map.
                val definition = loader.modules[key]?.third ?: continue
                // Stops at the first definition of type T found from the newest end, so that
                // module and everything older than it stay loaded.
                if (definition is T) {
                    break
                }

                // unload from the most recently loaded module backwards
                unload(key.first)
            }
        }
        loader.verifyDependencies(this)
    }
}
