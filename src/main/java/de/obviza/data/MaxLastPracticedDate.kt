/*
 * Wraps one nullable Long, named MAX, as an immutable value.
 */
package de.obviza.data

data class MaxLastPracticedDate(
    val MAX: Long?
)
