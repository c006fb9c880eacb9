/*
 * Describes one phase by number, index, label, card count as Long, and last-phase flag; duration
 * and icon are nullable.
 */
package de.obviza.shared.domain.model.reports.phases

import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes

data class ReportsPhaseModel(
    val number: Int,
    val durationInDays: Int?,
    val index: Int,
    val label: TextRes,
    val cards: Long,
    val icon: ImageRes?,
    val isLastPhase: Boolean,
)
