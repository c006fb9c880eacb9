/*
 * Pairs a list of more-option settings with a flag for horizontal layout.
 */
package de.obviza.shared.domain.model.settings

data class MoreOptionSettingsGroupModel(
    val isHorizontal: Boolean,
    val settings: List<SettingsDataModel.MoreOption>
)
