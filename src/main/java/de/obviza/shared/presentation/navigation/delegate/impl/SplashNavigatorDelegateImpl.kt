/*
 * Manages dependency-injection modules when navigation leaves the splash screen. Construction
 * loads the splash module, and each navigation method first unloads modules back through the
 * splash module and then loads the destination's module with the given bundle. The private
 * extension walks the loader's module keys from newest to oldest, unloading entries until the
 * splash entry is gone (or stopping just above it), and then verifies the remaining dependencies.
 */
package de.obviza.shared.presentation.navigation.delegate.impl

import de.obviza.shared.core.di.extension.internalModuleLoaderAPIScope
import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider.dsl.diModuleLoader
import de.obviza.shared.di.loader.ModuleLoader
import de.obviza.shared.di.module.feature.splash.SplashModule
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.home.bundle.HomeDataBundle
import de.obviza.shared.domain.model.onboarding.bundle.OnboardingIntroDataBundle
import de.obviza.shared.domain.model.onboarding.bundle.OnboardingUserListDataBundle
import de.obviza.shared.presentation.navigation.delegate.SplashNavigatorDelegate

class SplashNavigatorDelegateImpl(
    private val moduleLoader: ModuleLoader
) : SplashNavigatorDelegate {

    /**
     * Loads the splash module with an empty bundle at construction, so it is on the stack before
     * any navigate call can unload back to it.
     */
    init {
        moduleLoader.loadSplashModule(DataBundle())
    }

    override fun navigateToHomeFromSplash(bundle: HomeDataBundle) {
        // Unloading comes before loading, so the destination module is loaded without the splash
        // entries above it.
        moduleLoader.diModuleLoader {
            unloadToSplashModule()
        }
        moduleLoader.loadHomeModule(bundle)
    }

    override fun navigateToOnboardingIntroFromSplash(bundle: OnboardingIntroDataBundle) {
        moduleLoader.diModuleLoader {
            unloadToSplashModule()
        }
        moduleLoader.loadOnboardingIntroModule(bundle)
    }

    override fun navigateToOnboardingUserListFromSplash(bundle: OnboardingUserListDataBundle) {
        moduleLoader.diModuleLoader {
            unloadToSplashModule()
        }
        moduleLoader.loadOnboardingUserListModule(bundle)
    }

    // Unloads the loaded modules, newest first, down to the SplashModule
    // (including it when inclusively is set), then verifies the remaining dependencies.
    private fun DiModuleLoader.unloadToSplashModule(
        inclusively: Boolean = true,
        ignoreNotFoundError: Boolean = false
    ) {
        val loader = this
        if (inclusively) {
            loader.internalModuleLoaderAPIScope {
                // Searches newest-first for the most recently loaded SplashModule key; if there is
                // none, nothing is unloaded and no exception is thrown, whatever
                // ignoreNotFoundError is.
                val found = loader.modules.keys.reversed().firstOrNull { it.first == SplashModule::class }
                if (found != null) {
                    val target = loader.modules.keys.reversed().firstOrNull { it.first == SplashModule::class }
                    if (!loader.modules.containsKey(target)) {
                        if (!ignoreNotFoundError) {
                            throw IllegalStateException("Module ${SplashModule::class} not found to unload inclusively")
                        }
                    } else {
                        // reversed() iterates a separate list, so unloading entries does not
                        // disturb the traversal.
                        val iterator = loader.modules.keys.reversed().listIterator()
                        // Unloads one entry per pass until the splash key is gone; for keys [A,
                        // Splash, B, C] this unloads C, B and Splash, leaving A.
                        do {
                            if (!iterator.hasNext()) {
                                break
                            }
                            loader.unload(this, iterator.next().first)
                        } while (target in loader.modules.keys)
                    }
                }
                // Checks that the modules still loaded have their dependencies after the removals.
                loader.verifyDependencies(this)
            }
        } else {
            loader.internalModuleLoaderAPIScope {
                val target = loader.modules.keys.reversed().firstOrNull { it.first == SplashModule::class }
                if (loader.modules.containsKey(target)) {
                    val iterator = loader.modules.keys.reversed().listIterator()
                    while (iterator.hasNext()) {
                        val key = iterator.next()
                        // Entries with no definition are passed over without being unloaded.
                        val definition = loader.modules[key]?.third
                        if (definition != null) {
                            // Stops at the first splash definition found, so the splash module and
                            // everything loaded before it stay loaded.
                            if (definition is SplashModule) {
                                break
                            }
                            loader.unload(this, key.first)
                        }
                    }
                } else if (!ignoreNotFoundError) {
                    throw IllegalStateException("Module ${SplashModule::class} not found to unload exclusively")
                }
                loader.verifyDependencies(this)
            }
        }
    }
}
