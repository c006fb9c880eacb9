/*
 * Holds the application, token, logger and optional custom server URL used to configure Amplitude.
 */
package de.obviza.shared.analytics.data.manager.amplitude.model

import android.app.Application
import de.obviza.shared.core.domain.utl.Logger

data class AmplitudeAnalyticsProviderData(
    val application: Application,
    val customServerUrl: String?,
    val token: String,
    val logger: Logger
)
