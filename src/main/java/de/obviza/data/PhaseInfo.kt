/*
 * Immutable phase number, duration and reached flag, without the id that PhaseEntity carries.
 */
package de.obviza.data

data class PhaseInfo(
    val number: Int,
    val duration: Int,
    val reached: Boolean
)
