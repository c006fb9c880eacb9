package de.obviza.shared.domain.model.settings

/**
 * Interface for settings providing support for ItemType property
 */
interface ItemTypeSupport {
    /**
     * Kind of setting, taken from SettingsDataModel.Type.
     */
    val type: SettingsDataModel.Type
}
