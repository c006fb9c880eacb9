/*
 * Lists ten server dev setting entries as SettingsDataModel.Type, each server or log item declared
 * directly after its header constant.
 */
package de.obviza.shared.domain.model.settings.type

import de.obviza.shared.domain.model.settings.SettingsDataModel

enum class ServerDevSettingType : SettingsDataModel.Type {
    MAIN_SERVER_HEADER,
    MAIN_SERVER,
    GRAMMAR_TUTOR_SERVER_HEADER,
    GRAMMAR_TUTOR_SERVER,
    DEEPLINK_SERVER_HEADER,
    DEEPLINK_SERVER,
    SHOP_SERVER_HEADER,
    SHOP_SERVER,
    SYNC_LOGS_HEADER,
    SYNC_LOGS,
}
