/*
 * Holds one title and value text pair as plain strings.
 */
package de.obviza.ui.composable

data class PanelItem(
    val title: String,
    val value: String
)
