/*
 * Two counters that both default to zero, so an empty panel needs no arguments.
 */
package de.obviza.shared.presentation.model.notification

data class NotificationPanelInfoUi(
    val reports: Int = 0,
    val family: Int = 0
)
