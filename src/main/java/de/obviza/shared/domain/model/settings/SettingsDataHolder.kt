/*
 * Holds a settings list, and getData hands out a list built from it by toList.
 */
package de.obviza.shared.domain.model.settings

class SettingsDataHolder(_data: List<SettingsDataModel>) {
    private val data: List<SettingsDataModel> = _data

    fun getData(): List<SettingsDataModel> {
        return data.toList()
    }
}
