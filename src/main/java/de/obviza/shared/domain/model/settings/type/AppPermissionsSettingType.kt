/*
 * Lists five app permission kinds as constants implementing SettingsDataModel.Type.
 */
package de.obviza.shared.domain.model.settings.type

import de.obviza.shared.domain.model.settings.SettingsDataModel

enum class AppPermissionsSettingType : SettingsDataModel.Type {
    INTERNET, IDENTITY_AND_CONTACTS, STORAGE, CAMERA, MICROPHONE;
}
