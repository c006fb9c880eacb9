/*
 * Display state with a push-notification flag and the active language as a string.
 */
package de.obviza.shared.presentation.model.settings.general

data class GeneralSettingsUi(
    val pushNotificationsEnabled: Boolean,
    val activeLanguage: String
)
