/*
 * Defines five design setting entries as SettingsDataModel.Type constants; values() returns them
 * in this order.
 */
package de.obviza.shared.domain.model.settings.type

import de.obviza.shared.domain.model.settings.SettingsDataModel

enum class DesignSettingType : SettingsDataModel.Type {
    SELECT_THEME,
    ADDITIONAL_DESIGN_HEADER, SELECT_ADDITIONAL_THEME,
    SHOW_HEADER_LABEL, SHOW_HEADER
}
