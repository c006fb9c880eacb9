package de.obviza.shared.di.loader.impl

import de.obviza.shared.core.di.module.core.ModuleDefinition
import de.obviza.shared.di.module.feature.test_center.AcceptTestModule
import de.obviza.shared.domain.model.common.bundle.DataBundle

/**
 * Provider Class
 *
 * This class provides a module definition for accepting test functionality
 * using an instance of `DataBundle`. The provided module is defined by the
 * `AcceptTestModule` class, which uses the bundle for initialization.
 *
 * @property bundle An instance of `DataBundle` used to initialize the `AcceptTestModule`.
 */
class AcceptTestModuleProvider(
    private val bundle: DataBundle
) : () -> ModuleDefinition {
    /**
     * Builds a new AcceptTestModule on every call. Nothing is cached here, so repeated invocations
     * yield separate definitions that share one bundle.
     */
    override fun invoke(): ModuleDefinition {
        return AcceptTestModule(bundle)
    }
}
