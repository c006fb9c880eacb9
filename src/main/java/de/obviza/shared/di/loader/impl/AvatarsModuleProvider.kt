package de.obviza.shared.di.loader.impl

import de.obviza.shared.core.di.module.core.ModuleDefinition
import de.obviza.shared.di.module.feature.avatars.AvatarsModule
import de.obviza.shared.domain.model.common.bundle.DataBundle

/**
 * Provider Class
 *
 * This class provides a module definition for avatars functionality
 * using an instance of `DataBundle`. The provided module is defined by the
 * `AvatarsModule` class, which uses the bundle for initialization.
 *
 * @property bundle An instance of `DataBundle` used to initialize the `AvatarsModule`.
 */
class AvatarsModuleProvider(
    private val bundle: DataBundle
) : () -> ModuleDefinition {
    /**
     * Constructs a new AvatarsModule per invocation instead of reusing one. All instances are
     * created from the bundle fixed at construction.
     */
    override fun invoke(): ModuleDefinition {
        return AvatarsModule(bundle)
    }
}
