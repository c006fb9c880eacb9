/*
 * Immutable unit record of id, name and owner id, all required.
 */
package de.obviza.data

data class InputUnitData(
    val id: String,
    val name: String,
    val ownerId: String
)
