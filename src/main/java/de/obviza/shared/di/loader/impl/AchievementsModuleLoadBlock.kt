package de.obviza.shared.di.loader.impl

import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider.DiModuleLoaderAdvancedAPI
import de.obviza.shared.di.module.feature.achievements.AchievementsModule
import de.obviza.shared.domain.model.common.bundle.DataBundle

/**
 * `AchievementsModuleLoadBlock` is a functional abstraction responsible for invoking
 * a specific module loader within the DI (Dependency Injection) container.
 *
 * @param loader Instance of `DiModuleLoader`, which is responsible for orchestrating module loading.
 * @param bundle An instance of `DataBundle` which contains data required for initializing the module.
 */
class AchievementsModuleLoadBlock(
    private val loader: DiModuleLoader,
    private val bundle: DataBundle
) : (DiModuleLoaderAdvancedAPI) -> Unit {
    override fun invoke(scope: DiModuleLoaderAdvancedAPI) {
        // The key AchievementsModule::class must match what AchievementsModuleProvider returns. A
        // new provider is created per invoke, but all providers wrap this block's single bundle.
        loader.load(scope, AchievementsModule::class, AchievementsModuleProvider(bundle))
    }
}
