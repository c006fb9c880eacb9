/*
 * Caches the server time delta and writes each assignment to AppSettingsManager; while the cache
 * holds -1, every read goes to settings.
 */
package de.obviza.shared.data.util

import de.obviza.shared.domain.manager.settings.AppSettingsManager

class ServerTimeDeltaProvider(
    private val appSettingsManager: AppSettingsManager,
) {
    var serverTimeDelta: Long = -1
        get() = if (field == -1L) appSettingsManager.getServerTimeDelta() else field
        set(value) {
            field = value
            appSettingsManager.setServerTimeDelta(value)
        }
}
