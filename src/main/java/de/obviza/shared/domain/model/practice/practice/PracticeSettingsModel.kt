/*
 * Groups ten practice settings, an Int font size and nine Boolean switches, into one immutable
 * value that compares field by field.
 */
package de.obviza.shared.domain.model.practice.practice

data class PracticeSettingsModel(
    val autoPlayAudio: Boolean,
    val fontSize: Int,
    val isParentInputLocked: Boolean,
    val isInputEnabled: Boolean,
    val retypeCorrectAnswer: Boolean,
    val enforceCorrectAnswer: Boolean,
    val isIgnoreCase: Boolean,
    val isAcceleratePractice: Boolean,
    val isResetPhaseOnBadAnswer: Boolean,
    val isTolerateTypos: Boolean,
)
