package de.obviza.shared.di.loader.impl

import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider.DiModuleLoaderAdvancedAPI
import de.obviza.shared.di.module.feature.activation.ActivationModule
import de.obviza.shared.domain.model.common.bundle.DataBundle

/**
 * Class responsible for managing the loading of the `ActivationModule` into the dependency injection system.
 *
 * This class acts as a functional block to load the `ActivationModule` into a given [DiModuleLoaderAdvancedAPI].
 * It uses the provided [DiModuleLoader] and [DataBundle] to properly configure and inject the module
 * into the specified scope.
 *
 * @param loader The instance of [DiModuleLoader] responsible for managing module loading.
 * @param bundle The [DataBundle] that carries data for module configuration.
 */
class ActivationModuleLoadBlock(
    private val loader: DiModuleLoader,
    private val bundle: DataBundle
) : (DiModuleLoaderAdvancedAPI) -> Unit {
    override fun invoke(scope: DiModuleLoaderAdvancedAPI) {
        // Keep the class key and the provider's module type in step. This block never calls the
        // provider itself. It only hands the loader a new provider holding the captured bundle.
        loader.load(scope, ActivationModule::class, ActivationModuleProvider(bundle))
    }
}
