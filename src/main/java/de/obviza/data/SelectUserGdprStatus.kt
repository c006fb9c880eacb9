package de.obviza.data

/**
 * Wraps one nullable gdprStatus string, so every caller must handle a null value.
 */
data class SelectUserGdprStatus(
    val gdprStatus: String?
)
