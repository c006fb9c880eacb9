package de.obviza.shared.di.loader.impl

import de.obviza.shared.core.di.module.core.ModuleDefinition
import de.obviza.shared.di.module.feature.settings.AddChildAccountModule
import de.obviza.shared.domain.model.common.bundle.DataBundle

/**
 * Provider Class
 *
 * This class provides a module definition for adding a child account
 * using an instance of `DataBundle`. The provided module is defined by the
 * `AddChildAccountModule` class, which uses the bundle for initialization.
 *
 * @property bundle An instance of `DataBundle` used to initialize the `AddChildAccountModule`.
 */
class AddChildAccountModuleProvider(
    private val bundle: DataBundle
) : () -> ModuleDefinition {
    /**
     * Returns a new AddChildAccountModule per call. Caching, if any, is not done here, and every
     * instance receives the same bundle.
     */
    override fun invoke(): ModuleDefinition {
        return AddChildAccountModule(bundle)
    }
}
