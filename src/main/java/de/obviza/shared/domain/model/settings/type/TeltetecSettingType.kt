/*
 * Pairs a handedness header with its item as SettingsDataModel.Type constants.
 */
package de.obviza.shared.domain.model.settings.type

import de.obviza.shared.domain.model.settings.SettingsDataModel

enum class TeltetecSettingType : SettingsDataModel.Type {
    HANDEDNESS_HEADER,
    HANDEDNESS_ITEM
}
