/*
 * Writes debug-level messages to the Android log under the tag FCM.
 */
package de.obviza.shared.fcm.data.util

internal fun log(message: String) = android.util.Log.d("FCM", message)
