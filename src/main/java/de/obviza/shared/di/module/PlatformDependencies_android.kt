/*
 * Registers a factory that builds a new SharedIntentProviderDataAndroid from four Koin-resolved
 * dependencies on each request.
 */
package de.obviza.shared.di.module

import de.obviza.shared.data.util.SharedIntentProviderDataAndroid
import org.koin.core.module.Module

fun Module.platformIntentProvider() {
    factory {
        SharedIntentProviderDataAndroid(
            get(),
            get(),
            get(),
            get()
        )
    }
}
