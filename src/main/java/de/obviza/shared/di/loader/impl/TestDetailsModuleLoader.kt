/*
 * Hands a TestDetailsModule to the shared DiModuleLoader for the given scope, with a factory
 * lambda that builds it from the captured DataBundle.
 */
package de.obviza.shared.di.loader.impl

import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider.DiModuleLoaderAdvancedAPI
import de.obviza.shared.di.module.feature.test_center.TestDetailsModule
import de.obviza.shared.domain.model.common.bundle.DataBundle

/**
 * The loader and bundle are fixed at construction, and the scope is supplied on each call.
 */
class TestDetailsModuleLoader(
    private val loader: DiModuleLoader,
    private val bundle: DataBundle
) : (DiModuleLoaderAdvancedAPI) -> Unit {
    override fun invoke(scope: DiModuleLoaderAdvancedAPI) {
        loader.load(scope, TestDetailsModule::class) { TestDetailsModule(bundle) }
    }
}
