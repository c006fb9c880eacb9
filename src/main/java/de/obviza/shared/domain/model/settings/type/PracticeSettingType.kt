/*
 * Enumerates seventeen practice setting entries as SettingsDataModel.Type; header and item
 * constants are interleaved, and the declared order determines ordinal and values() order, so
 * moving one entry shifts every later ordinal.
 */
package de.obviza.shared.domain.model.settings.type

import de.obviza.shared.domain.model.settings.SettingsDataModel

enum class PracticeSettingType : SettingsDataModel.Type {
    DAILY_CARD_LIMIT_HEADER,
    DAILY_CARD_LIMIT,
    ACCESS_VOCABULARY_FIRST,
    ACCESS_VOCABULARY_FIRST_HEADER,
    LEARNING_MODE_HEADER,
    TYPE_ANSWER,
    ON_WRONG_ANSWER_SHOW_HEADER,
    ON_WRONG_ANSWER_SHOW_ITEM,
    IGNORE_UPPER_LOWER_CASE,
    TYPO_TOLERANCE,
    ACCELERATED_PRACTICE,
    ON_WRONG_ANSWER_HEADER,
    ON_WRONG_ANSWER_ITEM,
    OTHER_SETTINGS_HEADER,
    AUTOPLAY_AUDIO,
    FONT_SIZE,
    DISPLAY_DETAILED_FONT_LARGER
}
