package de.obviza.shared.presentation.navigation.delegate.impl

import de.obviza.shared.core.di.provider.dsl.unloadTo
import de.obviza.shared.di.loader.ModuleLoader
import de.obviza.shared.di.module.feature.teltetec.TeltetecPenConnectionModule
import de.obviza.shared.domain.model.practice.practice.bundle.TeltetecTrainingResultDataBundle
import de.obviza.shared.domain.model.settings.bundle.SystemAppInfoDataBundle
import de.obviza.shared.domain.model.teltetec.training.bundle.TeltetecPenTrainingDataBundle
import de.obviza.shared.presentation.navigation.delegate.TeltetecTrainingNavigatorDelegate

/**
 * Navigation here is done only by loading and unloading DI modules through moduleLoader, so screen
 * state follows the module stack.
 */
internal class TeltetecTrainingNavigatorDelegateImpl(
    private val moduleLoader: ModuleLoader,
) : TeltetecTrainingNavigatorDelegate {

    override fun popBackFromPenConnection() {
        // Unloads every module down to and including the pen connection module
        moduleLoader.unloadTo<TeltetecPenConnectionModule>()
    }

    override fun navigateToTrainingFromPenConnection(bundle: TeltetecPenTrainingDataBundle) {
        moduleLoader.loadTeltetecPenTrainingModule(bundle)
    }

    /**
     * Uses the same unloadTo target as popBackFromPenConnection, so leaving training and leaving
     * pen connection both end at the TeltetecPenConnectionModule boundary.
     */
    override fun popBackFromPenTraining() {
        moduleLoader.unloadTo<TeltetecPenConnectionModule>()
    }

    override fun popBackFromPenTrainingWithResult(bundle: TeltetecTrainingResultDataBundle) {
        moduleLoader.unloadTo<TeltetecPenConnectionModule>()
    }

    override fun navigateToSystemAppInfoFromPenConnection(bundle: SystemAppInfoDataBundle) {
        /*no -op*/
    }
}
