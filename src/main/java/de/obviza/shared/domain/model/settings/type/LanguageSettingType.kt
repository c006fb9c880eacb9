/*
 * Pairs a language selection header with its selector entry as SettingsDataModel.Type constants.
 */
package de.obviza.shared.domain.model.settings.type

import de.obviza.shared.domain.model.settings.SettingsDataModel

enum class LanguageSettingType : SettingsDataModel.Type {
    SELECT_LANGUAGE_HEADER,
    SELECT_LANGUAGE
}
