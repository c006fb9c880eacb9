/*
 * Defines eight general setting entries as SettingsDataModel.Type, each item declared directly
 * after its matching header constant.
 */
package de.obviza.shared.domain.model.settings.type

import de.obviza.shared.domain.model.settings.SettingsDataModel

enum class GeneralSettingType : SettingsDataModel.Type {
    DAILY_REMINDER_HEADER, DAILY_REMINDER,
    REPLACE_FIRST_NAME_HEADER, REPLACE_FIRST_NAME,
    SYNC_ONLY_VIA_WIFI_HEADER, SYNC_ONLY_VIA_WIFI,
    START_PURCHASE_RESTORING_HEADER, START_PURCHASE_RESTORING
}
