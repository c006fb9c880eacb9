/*
 * Holds one nullable p6pSessionToken; callers must check for null before using it.
 */
package de.obviza.data

data class SelectP6PToken(
    val p6pSessionToken: String?
)
