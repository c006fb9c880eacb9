/*
 * Lists eleven more-options menu entries as SettingsDataModel.Type constants; reordering them
 * changes their ordinal values.
 */
package de.obviza.shared.domain.model.settings.type

import de.obviza.shared.domain.model.settings.SettingsDataModel

enum class MoreOptionsType : SettingsDataModel.Type {
    DEV_MENU,
    GO_TO_OLD_APP,
    GRAMMAR_TUTOR,
    SELECT_BOOK,
    GAMES,
    FAMILY,
    TEACHING,
    APP_SETTINGS,
    HELP,
    CLIENT_SURVEY,
    RECOMMEND_APP,
}
