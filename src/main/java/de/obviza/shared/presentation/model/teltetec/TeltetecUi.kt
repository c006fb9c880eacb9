/*
 * Display model with points, experience, level and an optional progress value toward the next
 * level.
 */
package de.obviza.shared.presentation.model.teltetec

data class TeltetecUi(
    val teltetecPoints: Int,
    val experience: Int,
    val nextLevelProgress: Float?,
    val level: Int
)
