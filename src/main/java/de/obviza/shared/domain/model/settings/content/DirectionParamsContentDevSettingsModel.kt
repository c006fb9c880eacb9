/*
 * Immutable value holding one phase number and two boolean flags, compared field by field as a
 * data class.
 */
package de.obviza.shared.domain.model.settings.content

data class DirectionParamsContentDevSettingsModel(
    val phase: Int,
    val isActive: Boolean,
    val isDueNow: Boolean
)
