/*
 * Registers no notification bindings of its own and exists only to declare the active-user module
 * as a dependency, scoped by the bundle's imprint. The dependency is produced by a lambda, so the
 * user id is looked up only when that lambda runs.
 */
package de.obviza.shared.di.module.feature.notification

import de.obviza.shared.core.di.dsl.buildModule
import de.obviza.shared.core.di.module.core.AssociatedModuleDefinition
import de.obviza.shared.core.di.module.core.ModuleDefinition
import de.obviza.shared.core.domain.utl.DebugModeProvider
import de.obviza.shared.di.module.feature.active_user.ActiveUserModule
import de.obviza.shared.di.provider.DiInjector
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.model.common.bundle.DataBundle
import org.koin.core.module.Module
import kotlin.reflect.KClass

internal class NotificationModule(bundle: DataBundle) : AssociatedModuleDefinition(
    imprint = bundle.imprint
) {
    
    override fun dependsOn(): List<Pair<KClass<out ModuleDefinition>, () -> ModuleDefinition>> = listOf(
        ActiveUserModule::class to {
            // In a test run the module gets the fixed id "666_TestRunner"; otherwise it gets the
            // stored current user. Both services must already be resolvable through DiInjector
            // when this runs.
            ActiveUserModule(
                if (DiInjector.inject<DebugModeProvider>().isTestRunner) {
                    "666_TestRunner"
                } else {
                    DiInjector.inject<AppSettingsManager>().requireCurrentUserId()
                }
            )
        }
    )
    
    /**
     * Calling buildModule with no block adds no definitions.
     */
    override fun get(): Module = buildModule()
}
