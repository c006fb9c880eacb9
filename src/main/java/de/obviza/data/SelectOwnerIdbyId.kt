/*
 * Wraps one nullable ownerId; a null value must be handled by each caller.
 */
package de.obviza.data

data class SelectOwnerIdbyId(
    val ownerId: String?
)
