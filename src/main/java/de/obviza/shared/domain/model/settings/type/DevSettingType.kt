/*
 * Lists four dev menu sections as SettingsDataModel.Type constants, in order.
 */
package de.obviza.shared.domain.model.settings.type

import de.obviza.shared.domain.model.settings.SettingsDataModel

enum class DevSettingType : SettingsDataModel.Type {
    SERVER,
    CONTENT,
    PURCHASES,
    BETA_FEATURES;
}
