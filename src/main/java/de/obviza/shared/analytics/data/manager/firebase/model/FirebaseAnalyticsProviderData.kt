/*
 * Bundles the Android context and logger that FirebaseAnalyticsProvider is built from.
 */
package de.obviza.shared.analytics.data.manager.firebase.model

import android.content.Context
import de.obviza.shared.core.domain.utl.Logger

data class FirebaseAnalyticsProviderData(
    val context: Context,
    val logger: Logger,
)
