/*
 * Display state holding the list of settings screen items.
 */
package de.obviza.shared.presentation.model.settings

data class SettingsDataUi(
    val items: List<SettingsScreenDataItemUi>
)
