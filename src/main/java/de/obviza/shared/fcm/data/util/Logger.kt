package de.obviza.shared.fcm.data.util

/**
 * Each platform target supplies its own actual implementation.
 */
internal expect fun log(message: String)
