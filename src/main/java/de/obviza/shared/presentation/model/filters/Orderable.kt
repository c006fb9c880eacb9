package de.obviza.shared.presentation.model.filters

/**
 * A filter item with a place in its list.
 */
interface Orderable {
    val order: Int
}
