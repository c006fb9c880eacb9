/*
 * Maps a stored input unit to its domain model. The third flag is true only when the given user
 * owns the unit and the unit manager does not report it as a default unit.
 */
package de.obviza.shared.data.mapper.input

import de.obviza.data.InputUnitData
import de.obviza.shared.data.db.util.UnitManager
import de.obviza.shared.domain.model.input.InputUnitModel
import de.obviza.shared.domain.res.TextRes

class InputUnitModelMapper(private val unitManager: UnitManager) {

    fun toModel(data: InputUnitData, userId: String, isDeleteAllowed: Boolean): InputUnitModel =
        InputUnitModel(
            data.id,
            TextRes.Raw(data.name),
            data.ownerId == userId && !unitManager.isDefaultUnit(data.id),
            isDeleteAllowed
        )
}
