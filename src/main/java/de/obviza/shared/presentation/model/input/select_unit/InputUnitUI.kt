/*
 * Immutable display model for one unit: ids, name, number, word list and a counter.
 */
package de.obviza.shared.presentation.model.input.select_unit

data class InputUnitUI(
    val id: String,
    val childId: String,
    val name: String,
    val unitNumber: Int,
    val words: List<String>,
    val counter: Int
)
