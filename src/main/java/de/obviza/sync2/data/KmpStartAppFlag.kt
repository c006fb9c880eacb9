/*
 * Wraps one nullable Boolean, so the flag can be true, false or null.
 */
package de.obviza.sync2.data

data class KmpStartAppFlag(
    val kmp: Boolean?
)
