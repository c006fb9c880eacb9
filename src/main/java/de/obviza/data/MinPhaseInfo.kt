/*
 * Immutable pair of a nullable phase number and a non-null duration.
 */
package de.obviza.data

data class MinPhaseInfo(
    val phase: Int?,
    val duration: Int
)
