/*
 * Holds a single beta feature constant, CARD_REPETITION, typed as SettingsDataModel.Type.
 */
package de.obviza.shared.domain.model.settings.type

import de.obviza.shared.domain.model.settings.SettingsDataModel

enum class BetaFeatureType : SettingsDataModel.Type {
    CARD_REPETITION;
}
