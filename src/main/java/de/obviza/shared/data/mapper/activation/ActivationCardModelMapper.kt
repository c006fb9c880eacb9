/*
 * Turns one row of the cards-with-unit query into an activation card model. The question text is
 * reduced to plain text by CardManager.
 */
package de.obviza.shared.data.mapper.activation

import de.obviza.data.SelectCardsWithUnitForSubject
import de.obviza.shared.data.db.util.CardManager
import de.obviza.shared.domain.model.activation.ActivationCardModel
import de.obviza.shared.domain.res.TextRes

class ActivationCardModelMapper(
    private val cardManager: CardManager
) {

    /**
     * The index, unitIndex and selected values are the caller's own list positions and state, and
     * they are copied through unchanged.
     */
    fun toModel(
        index: Int,
        unitIndex: Int,
        src: SelectCardsWithUnitForSubject,
        selected: Boolean
    ): ActivationCardModel {
        return ActivationCardModel(
            index = index,
            unitIndex = unitIndex,
            id = src.id,
            question = TextRes.Raw(cardManager.getPlainCardText(src.question)),
            unitId = src.unitId,
            selected = selected
        )
    }
}
