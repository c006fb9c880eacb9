/*
 * Groups the deeplink manager, activity provider, Android context and logger into one value, which
 * SharedIntentProvider takes as a constructor argument.
 */
package de.obviza.shared.data.util

import android.content.Context
import de.obviza.shared.core.domain.util.ActivityProvider
import de.obviza.shared.core.domain.utl.Logger
import de.obviza.shared.domain.manager.deeplink.DeeplinkManager

data class SharedIntentProviderDataAndroid(
    val deeplinkManager: DeeplinkManager,
    val activityProvider: ActivityProvider,
    val context: Context,
    val logger: Logger,
)
