/*
 * Immutable holder of a phase text, a nullable reminder text and two flags, compared by value.
 */
package de.obviza.shared.domain.model.practice.practice

import de.obviza.shared.domain.res.TextRes

data class PracticePhaseLegendModel(
    val phaseText: TextRes,
    val reminderText: TextRes?,
    val isReminderMeVisible: Boolean,
    val isMaxPhase: Boolean,
)
