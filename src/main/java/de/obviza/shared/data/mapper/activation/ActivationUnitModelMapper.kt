/*
 * Builds the unit header model for the activation list from the same query row that the card
 * mapper reads, taking only the unit's id, name and subject.
 */
package de.obviza.shared.data.mapper.activation

import de.obviza.data.SelectCardsWithUnitForSubject
import de.obviza.shared.domain.extension.emptyString
import de.obviza.shared.domain.model.activation.ActivationUnitModel
import de.obviza.shared.domain.res.TextRes

class ActivationUnitModelMapper {
    fun toModel(
        index: Int,
        src: SelectCardsWithUnitForSubject,
        expanded: Boolean
    ): ActivationUnitModel {
        // A null unit name becomes an empty string. The two unnamed positional values start at
        // zero, and the card list starts empty and mutable for the caller to fill.
        return ActivationUnitModel(
            index = index,
            id = src.unitId,
            name = TextRes.Raw(src.name ?: emptyString()),
            subjectId = src.subjectId,
            0,
            0,
            expanded = expanded,
            cards = mutableListOf()
        )
    }
}
