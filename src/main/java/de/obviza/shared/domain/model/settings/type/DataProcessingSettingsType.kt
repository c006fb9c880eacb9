/*
 * Lists a header and four data processing categories as SettingsDataModel.Type constants;
 * declaration order sets each ordinal.
 */
package de.obviza.shared.domain.model.settings.type

import de.obviza.shared.domain.model.settings.SettingsDataModel

enum class DataProcessingSettingsType : SettingsDataModel.Type {
    DATA_PROCESSING_HEADER,
    GENERAL_PROCESSING,
    ANALYTICS_PROCESSING,
    MARKETING_PROCESSING,
    SOCIAL_PROCESSING;
}
