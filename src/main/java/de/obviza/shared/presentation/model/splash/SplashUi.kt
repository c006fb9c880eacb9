/*
 * Display state with error and offline flags, plus an optional transmission id and last sync
 * timestamp.
 */
package de.obviza.shared.presentation.model.splash

data class SplashUi(
    val error: Boolean,
    val offline: Boolean,
    val transmissionId: String?,
    val lastSyncTimeStamp: Long?
)
