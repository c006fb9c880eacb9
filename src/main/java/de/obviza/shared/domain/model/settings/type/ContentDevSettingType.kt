/*
 * Enumerates twelve content dev setting entries as SettingsDataModel.Type; the normal and opposite
 * directions each repeat the same header, phase, active and due-now group.
 */
package de.obviza.shared.domain.model.settings.type

import de.obviza.shared.domain.model.settings.SettingsDataModel

enum class ContentDevSettingType : SettingsDataModel.Type {
    NORMAL_DIRECTION_HEADER,
    NORMAL_DIRECTION_PHASE,
    NORMAL_DIRECTION_IS_ACTIVE,
    NORMAL_DIRECTION_IS_DUE_NOW,
    OPPOSITE_DIRECTION_HEADER,
    OPPOSITE_DIRECTION_PHASE,
    OPPOSITE_DIRECTION_IS_ACTIVE,
    OPPOSITE_DIRECTION_IS_DUE_NOW,
    SUBJECT_HEADER,
    IS_CARDS_QUANTITY_X10,
    CARDS_QUANTITY,
    SUBJECT_NAME
}
