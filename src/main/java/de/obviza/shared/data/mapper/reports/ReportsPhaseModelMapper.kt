/*
 * Builds chart models for learning phases, either from stored phase entities or from plain numeric
 * values. Both overloads share the label and icon rules. Only the last index gets the "learned"
 * header and the IcoP6 icon, and that index is flagged as the last phase.
 */
package de.obviza.shared.data.mapper.reports

import de.obviza.data.PhaseEntity
import de.obviza.shared.domain.model.reports.phases.ReportsPhaseModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes

class ReportsPhaseModelMapper {

    /**
     * Takes number and duration from the entity. The card count for index 0 comes from
     * inactiveCardsCount, not from cards.
     */
    fun toModel(
        index: Int,
        lastIndex: Int,
        entity: PhaseEntity,
        cards: Long,
        inactiveCardsCount: Long
    ): ReportsPhaseModel {
        return ReportsPhaseModel(
            number = entity.number,
            durationInDays = entity.duration,
            index = index,
            label = formLabel(index, lastIndex),
            cards = formCardsCount(index, cards, inactiveCardsCount),
            icon = formIcon(index, lastIndex),
            isLastPhase = index == lastIndex,
        )
    }

    /**
     * Derives number from the zero-based index, so index 0 becomes phase 1. The Double card count
     * is truncated by toLong, so 3.7 becomes 3, and no inactive-card substitution is made here.
     */
    fun toModel(
        index: Int,
        lastIndex: Int,
        cards: Double,
        durationInDays: Int?
    ): ReportsPhaseModel {
        return ReportsPhaseModel(
            number = index + 1,
            durationInDays = durationInDays,
            index = index,
            label = formLabel(index, lastIndex),
            cards = cards.toLong(),
            icon = formIcon(index, lastIndex),
            isLastPhase = index == lastIndex
        )
    }

    /**
     * Returns null for every phase except the last one.
     */
    private fun formIcon(index: Int, lastIndex: Int): ImageRes? {
        return ImageRes.IcoP6.takeIf { index == lastIndex }
    }

    /**
     * Phases other than the last are labelled with their zero-based index, so with lastIndex 5 the
     * labels read "0" through "4" and then the "learned" header.
     */
    private fun formLabel(index: Int, lastIndex: Int): TextRes {
        return TextRes.ReportsPhasesChartHeaderLearned.takeIf { index == lastIndex }
            ?: TextRes.Raw(index.toString())
    }

    /**
     * Index 0 shows the inactive cards, and every other index shows its own card count.
     */
    private fun formCardsCount(
        index: Int,
        cards: Long,
        inactiveCardsCount: Long
    ): Long {
        return if (index == 0) inactiveCardsCount else cards
    }

}
