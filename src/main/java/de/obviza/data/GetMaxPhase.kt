/*
 * Wraps one nullable Int, max, which callers must check for null.
 */
package de.obviza.data

data class GetMaxPhase(
    val max: Int?
)
