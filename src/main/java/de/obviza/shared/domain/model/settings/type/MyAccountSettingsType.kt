/*
 * Defines two account setting entries, EMAIL and MORE_ACCOUNT_SETTINGS, as SettingsDataModel.Type.
 */
package de.obviza.shared.domain.model.settings.type

import de.obviza.shared.domain.model.settings.SettingsDataModel

enum class MyAccountSettingsType : SettingsDataModel.Type { EMAIL, MORE_ACCOUNT_SETTINGS }
