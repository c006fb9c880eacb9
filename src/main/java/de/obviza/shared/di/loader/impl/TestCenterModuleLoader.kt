/*
 * Loads a TestCenterModule into a supplied scope through the shared DiModuleLoader, which receives
 * the module's class and a factory closing over the stored DataBundle.
 */
package de.obviza.shared.di.loader.impl

import de.obviza.shared.core.di.provider.DiModuleLoader
import de.obviza.shared.core.di.provider.DiModuleLoaderAdvancedAPI
import de.obviza.shared.di.module.feature.test_center.TestCenterModule
import de.obviza.shared.domain.model.common.bundle.DataBundle

class TestCenterModuleLoader(
    private val loader: DiModuleLoader,
    private val bundle: DataBundle
) : (DiModuleLoaderAdvancedAPI) -> Unit {
    override fun invoke(scope: DiModuleLoaderAdvancedAPI) {
        // Every call passes the same bundle instance to the factory, so each module built here
        // shares it.
        loader.load(scope, TestCenterModule::class) { TestCenterModule(bundle) }
    }
}
