/*
 * Wraps one nullable mediaId, so every reader must handle a null value.
 */
package de.obviza.data

data class SelectMediaIdByAvatarId(
    val mediaId: String?
)
