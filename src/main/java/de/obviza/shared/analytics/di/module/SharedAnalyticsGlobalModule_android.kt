/*
 * Supplies the Android data objects for the Amplitude, Adjust and Firebase providers as Koin
 * factories. Each factory captures the configuration values passed in and resolves Application,
 * Context and Logger from the graph on every request.
 */
package de.obviza.shared.analytics.di.module

import android.app.Application
import android.content.Context
import de.obviza.shared.analytics.data.manager.adjust.model.AdjustAnalyticsProviderData
import de.obviza.shared.analytics.data.manager.amplitude.model.AmplitudeAnalyticsProviderData
import de.obviza.shared.analytics.data.manager.firebase.model.FirebaseAnalyticsProviderData
import de.obviza.shared.core.domain.utl.Logger
import org.koin.core.module.Module

fun Module.platformDependencies(amplitudeCustomServerUrl: String?, amplitudeAppToken: String, adjustAppToken: String, isAdjustInDebugMode: Boolean) {
    factory {
        // Amplitude is given the Application rather than a plain Context, and the custom server
        // URL may be null.
        AmplitudeAnalyticsProviderData(
            get<Application>(),
            amplitudeCustomServerUrl,
            amplitudeAppToken,
            get<Logger>(),
        )
    }

    factory {
        val context: Context = get()
        val logger: Logger = get()
        val application: Application = get()
        // Adjust takes both a Context and the Application, so both bindings must be resolvable
        // here.
        AdjustAnalyticsProviderData(context, adjustAppToken, isAdjustInDebugMode, application, logger)
    }

    factory {
        val context: Context = get()
        val logger: Logger = get()
        FirebaseAnalyticsProviderData(context, logger)
    }
}
