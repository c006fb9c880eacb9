/*
 * Holds a panel's region list and its optional current selection.
 */
package de.obviza.ui.composable

data class DictionaryPanelData(
    val countryRegions: List<String> = emptyList(),
    val selectedCountryRegion: String? = null,
)
