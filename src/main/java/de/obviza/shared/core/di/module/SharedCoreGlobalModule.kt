/*
 * Supplies the app-wide core bindings: a debug-mode provider built from the three constructor
 * flags, a dispatcher provider, a logger, and the platform additions from
 * platformSharedCoreDependencies, which is passed to buildModule as its second block.
 */
package de.obviza.shared.core.di.module

import de.obviza.shared.core.data.util.DebugModeProviderImpl
import de.obviza.shared.core.data.util.DispatcherProviderImpl
import de.obviza.shared.core.data.util.LoggerImpl
import de.obviza.shared.core.di.dsl.buildModule
import de.obviza.shared.core.di.module.core.GlobalModuleDefinition
import de.obviza.shared.core.di.module.core._single
import de.obviza.shared.core.di.module.core.bind
import de.obviza.shared.core.domain.utl.DebugModeProvider
import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.core.domain.utl.Logger
import kotlinx.coroutines.Dispatchers
import org.koin.core.module.Module

/**
 * As a GlobalModuleDefinition it inherits a dependsOn that throws, so callers must not ask it for
 * dependencies.
 */
class SharedCoreGlobalModule(
    private val isInDebugMode: Boolean,
    private val isDbDebug: Boolean,
    private val isTestRunner: Boolean
) : GlobalModuleDefinition() {
    override fun get(): Module =
        buildModule({
            _single<DebugModeProvider> {
                DebugModeProviderImpl(isInDebugMode, isDbDebug, isTestRunner)
            }
            _single<DispatcherProvider> {
                DispatcherProviderImpl(Dispatchers.Main, Dispatchers.Default, Dispatchers.IO)
            }
            // Registered under LoggerImpl and also bound to Logger, so both types resolve to the
            // same singleton; get() fills the constructor argument from the container.
            _single<LoggerImpl> { LoggerImpl(get()) } bind Logger::class
        }) {
            platformSharedCoreDependencies()
        }
}
