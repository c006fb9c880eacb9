/*
 * Pairs the purchases environment server header with its entry as SettingsDataModel.Type
 * constants.
 */
package de.obviza.shared.domain.model.settings.type

import de.obviza.shared.domain.model.settings.SettingsDataModel

enum class PurchasesDevSettingType : SettingsDataModel.Type {
    ENVIRONMENT_SERVER_HEADER,
    ENVIRONMENT_SERVER;
}
