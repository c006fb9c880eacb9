/*
 * Android platform definitions: a Koin factory that builds SharedBillingProviderData from the
 * Context, ActivityProvider and DispatcherProvider already registered in the container.
 */
package de.obviza.shared.billing.di.module

import android.content.Context
import de.obviza.shared.billing.domain.model.SharedBillingProviderData
import de.obviza.shared.core.domain.util.ActivityProvider
import de.obviza.shared.core.domain.utl.DispatcherProvider
import org.koin.core.module.Module

internal fun Module.platformDependenciesFactory(
    secretKey: String?,
    isInSandboxMode: () -> Boolean
) {
    // Each get() is resolved only when the factory runs, so a missing registration surfaces on
    // first request, not at module load.
    factory {
        val context: Context = get()
        val activityProvider: ActivityProvider = get()
        val dispatcherProvider: DispatcherProvider = get()

        SharedBillingProviderData(
            context,
            activityProvider,
            dispatcherProvider,
        )
    }
}
