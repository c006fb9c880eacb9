/*
 * Enumerates eight help menu destinations as SettingsDataModel.Type constants; declaration order
 * fixes ordinal and values() order.
 */
package de.obviza.shared.domain.model.settings.type

import de.obviza.shared.domain.model.settings.SettingsDataModel

enum class HelpSettingsType : SettingsDataModel.Type {
    HELP_CENTER,
    CONTACT_PAGE,
    TERMS_AND_CONDITIONS,
    PRIVACY_POLICY,
    APP_PERMISSIONS,
    DATA_SUBJECT_RIGHTS,
    DATA_PROCESSING,
    IMPRINT;
}
