/*
 * Holds one nullable Long named MAX, which callers must check before use.
 */
package de.obviza.data

data class GetLatestModificationDate(
    val MAX: Long?
)
