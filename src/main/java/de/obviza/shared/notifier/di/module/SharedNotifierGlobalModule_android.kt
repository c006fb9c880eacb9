/*
 * On Android, the data for the notification provider is built per request from the application
 * that Koin resolves.
 */
package de.obviza.shared.notifier.di.module

import de.obviza.shared.notifier.data.util.NotificationProviderData
import org.koin.core.module.Module

internal fun Module.platformDependencies() {
    factory { NotificationProviderData(application = get()) }
}
