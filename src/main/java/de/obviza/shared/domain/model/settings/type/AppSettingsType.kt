/*
 * Names five app settings sections as SettingsDataModel.Type constants, in declaration order.
 */
package de.obviza.shared.domain.model.settings.type

import de.obviza.shared.domain.model.settings.SettingsDataModel

enum class AppSettingsType : SettingsDataModel.Type {
    PRACTICE,
    GENERAL,
    DESIGN,
    LANGUAGE,
    TELTETEC
}
