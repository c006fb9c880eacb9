/*
 * Gives List<SettingsDataModel> the shorter name SettingsData, which account models use for
 * settings.
 */
package de.obviza.shared.domain.model.settings

typealias SettingsData = List<SettingsDataModel>
