/*
 * Bundles the Android context, application, app token, debug flag and logger needed to configure
 * Adjust analytics.
 */
package de.obviza.shared.analytics.data.manager.adjust.model

import android.app.Application
import android.content.Context
import de.obviza.shared.core.domain.utl.Logger

data class AdjustAnalyticsProviderData(
    val context: Context,
    val appToken: String,
    val isInDebug: Boolean,
    val application: Application,
    val logger: Logger
)
