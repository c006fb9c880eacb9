/*
 * Carries a single nullable Long, MAX, and null must be handled separately.
 */
package de.obviza.data

data class GetModificationDateById(
    val MAX: Long?
)
