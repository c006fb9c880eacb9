/*
 * Builds a LibraryUnitModel from a cards-with-unit row, taking only the unit's id, its name and
 * its subject id.
 */
package de.obviza.shared.data.mapper.library

import de.obviza.data.LibraryCardsWithUnitForSubject
import de.obviza.shared.domain.model.library.LibraryUnitModel
import de.obviza.shared.domain.res.TextRes

class LibraryUnitModelMapper {
    /**
     * Both counts start at 0, and each call creates a new empty ArrayList for cards, so no two
     * units share a card list.
     */
    fun toModel(
        index: Int,
        dataModel: LibraryCardsWithUnitForSubject,
        expanded: Boolean,
    ) = LibraryUnitModel(
        allCardsCount = 0,
        id = dataModel.unitId,
        name = TextRes.Raw(dataModel.name),
        subjectId = dataModel.subjectId,
        selectedCardsCount = 0,
        index = index,
        expanded = expanded,
        cards = ArrayList(),
    )
}
