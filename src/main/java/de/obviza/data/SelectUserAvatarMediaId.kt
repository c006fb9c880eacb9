package de.obviza.data

/**
 * Wraps one nullable mediaId; equality and hashing come from the data class.
 */
data class SelectUserAvatarMediaId(
    val mediaId: String?
)
