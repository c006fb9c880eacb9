/*
 * Bundles the Android Context, activity provider and dispatcher provider so billing code receives
 * them as one value.
 */
package de.obviza.shared.billing.domain.model

import android.content.Context
import de.obviza.shared.core.domain.util.ActivityProvider
import de.obviza.shared.core.domain.utl.DispatcherProvider

class SharedBillingProviderData(
    val context: Context,
    val activityProvider: ActivityProvider,
    val dispatcherProvider: DispatcherProvider
)
