/*
 * Registers the billing dependencies with Koin: the common definitions give factories for
 * SharedBillingProvider and BillingManagerImpl, with BillingManagerImpl bound to the
 * BillingManager interface. The platform definitions hand the constructor arguments to the
 * platform-specific platformDependenciesFactory.
 */
package de.obviza.shared.billing.di.module

import de.obviza.shared.billing.data.manager.BillingManagerImpl
import de.obviza.shared.billing.data.manager.SharedBillingProvider
import de.obviza.shared.billing.domain.manager.BillingManager
import de.obviza.shared.core.di.dsl.buildModule
import de.obviza.shared.core.di.module.core.GlobalModuleDefinition
import de.obviza.shared.core.di.module.core.bind
import org.koin.core.module.Module
import org.koin.core.module.dsl.factoryOf

class SharedBillingGlobalModule(
    private val secretKey: String? = null,
    private val isInSandboxMode: () -> Boolean = { false }
) : GlobalModuleDefinition() {

    // Every definition here is a Koin factory, so each injection builds a new instance instead of
    // sharing one.
    override fun get(): Module = buildModule(
        commonDefinitions = {
            factoryOf(::SharedBillingProvider)

            factoryOf(::BillingManagerImpl).bind(BillingManager::class)
        },
        platformDefinitions = {
            platformDependenciesFactory(secretKey, isInSandboxMode)
        }
    )
}
