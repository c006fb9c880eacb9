package de.obviza.shared.di.loader.impl

import de.obviza.shared.core.di.module.core.ModuleDefinition
import de.obviza.shared.di.module.feature.achievements.AchievementsModule
import de.obviza.shared.domain.model.common.bundle.DataBundle

/**
 * Provider Class
 *
 * This class provides a module definition for achievements functionality
 * using an instance of `DataBundle`. The provided module is defined by the
 * `AchievementsModule` class, which uses the bundle for initialization.
 *
 * @property bundle An instance of `DataBundle` used to initialize the `AchievementsModule`.
 */
class AchievementsModuleProvider(
    private val bundle: DataBundle
) : () -> ModuleDefinition {
    /**
     * Each call constructs a fresh AchievementsModule. The bundle captured at construction is
     * passed unchanged, so every instance sees the same bundle reference.
     */
    override fun invoke(): ModuleDefinition {
        return AchievementsModule(bundle)
    }
}
