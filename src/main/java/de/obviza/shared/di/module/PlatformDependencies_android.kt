package de.obviza.shared.di.module

import de.obviza.shared.data.util.SharedIntentProviderDataAndroid
import org.koin.core.module.Module

actual fun Module.platformIntentProvider() {
    factory {
        // Factory, so each lookup builds a fresh provider.
        SharedIntentProviderDataAndroid(
            get(),
            get(),
            get(),
            get()
        )
    }
}
