/*
 * Describes one phase filter entry: its label, optional icon, card count, and selected and
 * last-phase flags.
 */
package de.obviza.shared.domain.model.filters

import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes

data class SubjectContentPhaseFilterModel(
    val phase: Int,
    val label: TextRes,
    val icon: ImageRes?,
    val cardsCount: Int,
    val isSelected: Boolean,
    val isLastPhase: Boolean
)
