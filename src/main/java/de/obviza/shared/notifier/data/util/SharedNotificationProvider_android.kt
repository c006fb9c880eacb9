/*
 * Picks the PendingIntent flags for the notification intents: from Android 12 on, FLAG_IMMUTABLE
 * is added to FLAG_UPDATE_CURRENT.
 */
package de.obviza.shared.notifier.data.util

import android.app.PendingIntent
import android.os.Build

internal val pendingIntentFlags: Int =
    if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.S)
        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
    else
        PendingIntent.FLAG_UPDATE_CURRENT
