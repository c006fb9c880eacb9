/*
 * Registers the pen SDK and the pen managers in a Koin module. The SDK is a single built from the
 * Application in the graph, the app version given to this module and an optional IDigipen, so
 * every manager shares it. The providers and managers are factories, so each injection gets a new
 * instance wired to that one SDK.
 */
package de.obviza.shared.teltetec.di.module

import de.obviza.shared.core.di.dsl.buildModule
import de.obviza.shared.core.di.module.core.GlobalModuleDefinition
import de.obviza.shared.teltetec.data.manager.TeltetecPenManagerImpl
import de.obviza.shared.teltetec.data.manager.TeltetecPenRemoteManagerImpl
import de.obviza.shared.teltetec.data.provider.TeltetecDictionaryProvider
import de.obviza.shared.teltetec.data.provider.TeltetecTrainingWordsProvider
import de.obviza.shared.teltetec.data.sdk.TeltetecSDK
import de.obviza.shared.teltetec.domain.manager.TeltetecPenManager
import de.obviza.shared.teltetec.domain.manager.TeltetecPenRemoteManager
import org.koin.core.module.Module

/**
 * One SDK for the process; a pen (IDigipen) registered in the graph replaces the Bluetooth pen.
 */
class SharedTeltetecGlobalModule(private val appVersion: String) : GlobalModuleDefinition() {
    override fun get(): Module = buildModule {
        // getOrNull yields null when no IDigipen is registered, and the SDK then keeps its own
        // pen.
        single { TeltetecSDK(application = get(), appVersion = appVersion, pen = getOrNull()) }
        factory { TeltetecDictionaryProvider() }
        factory { TeltetecTrainingWordsProvider() }
        factory<TeltetecPenManager> {
            TeltetecPenManagerImpl(
                teltetec = get(),
                teltetecTrainingWordsProvider = get(),
                teltetecDictionaryProvider = get()
            )
        }
        factory<TeltetecPenRemoteManager> { TeltetecPenRemoteManagerImpl(teltetec = get()) }
    }
}
