/*
 * Converts per-phase card counts for a subject into phase filter entries. The phase number becomes
 * the label, a missing count becomes zero, and the phase equal to maxPhase is marked last and gets
 * the only icon.
 */
package de.obviza.shared.data.mapper.filters

import de.obviza.data.CardsPerPhaseBySubject
import de.obviza.shared.domain.model.filters.SubjectContentPhaseFilterModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes

class SubjectContentPhaseFilterModelMapper {

    /**
     * Passes isSelected through unchanged. Example: with maxPhase 6, number 6 gives icon IcoP6 and
     * isLastPhase true, while number 3 gives no icon and isLastPhase false.
     */
    fun toModel(
        dataModel: CardsPerPhaseBySubject,
        isSelected: Boolean,
        maxPhase: Int
    ): SubjectContentPhaseFilterModel {
        return SubjectContentPhaseFilterModel(
            phase = dataModel.number,
            label = TextRes.Raw(dataModel.number.toString()),
            icon = formIcon(dataModel.number, maxPhase),
            cardsCount = (dataModel.cards ?: 0L).toInt(),
            isSelected = isSelected,
            isLastPhase = maxPhase == dataModel.number,
        )
    }

    /**
     * Returns IcoP6 only for the top phase and null for every other phase, so only the last phase
     * shows an icon.
     */
    private fun formIcon(phase: Int, maxPhase: Int): ImageRes? {
        return ImageRes.IcoP6.takeIf { phase == maxPhase }
    }
}
