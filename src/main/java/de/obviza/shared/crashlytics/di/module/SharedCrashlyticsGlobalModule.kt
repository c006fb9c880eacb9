/*
 * Registers crash reporting in Koin: a SharedFirebaseCrashlyticsProvider and a
 * CrashlyticsManagerImpl, both through _single.
 */
package de.obviza.shared.crashlytics.di.module

import de.obviza.shared.core.di.dsl.buildModule
import de.obviza.shared.core.di.module.core.GlobalModuleDefinition
import de.obviza.shared.core.di.module.core._single
import de.obviza.shared.crashlytics.data.manager.CrashlyticsManagerImpl
import de.obviza.shared.crashlytics.data.manager.firebase.SharedFirebaseCrashlyticsProvider
import de.obviza.shared.crashlytics.domain.manager.CrashlyticsManager
import org.koin.core.module.Module

class SharedCrashlyticsGlobalModule : GlobalModuleDefinition() {
    override fun get(): Module = buildModule {
        _single { SharedFirebaseCrashlyticsProvider() }
        // Bound under the CrashlyticsManager interface, so callers must ask for the interface;
        // get() resolves the constructor argument from the same container.
        _single<CrashlyticsManager> { CrashlyticsManagerImpl(get()) }
    }
}
