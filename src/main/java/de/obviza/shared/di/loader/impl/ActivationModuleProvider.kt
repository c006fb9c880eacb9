package de.obviza.shared.di.loader.impl

import de.obviza.shared.core.di.module.core.ModuleDefinition
import de.obviza.shared.di.module.feature.activation.ActivationModule
import de.obviza.shared.domain.model.common.bundle.DataBundle

/**
 * Provider class responsible for supplying instances of [ModuleDefinition] for activation-related functionality
 * using an [ActivationModule] and a provided [DataBundle]. It passes the given [bundle] to the
 * [ActivationModule] for initialization.
 *
 * @constructor Creates an instance of [ActivationModuleProvider] with the specified [DataBundle].
 *
 * @param bundle A [DataBundle] containing all relevant data required for initializing the [ActivationModule].
 */
class ActivationModuleProvider(
    private val bundle: DataBundle
) : () -> ModuleDefinition {
    /**
     * No instance is reused: every invocation returns a new ActivationModule. All of these
     * instances are built from the same bundle given to this provider.
     */
    override fun invoke(): ModuleDefinition {
        return ActivationModule(bundle)
    }
}
