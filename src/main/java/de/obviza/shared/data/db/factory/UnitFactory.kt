package de.obviza.shared.data.db.factory

import de.obviza.data.UnitEntity

/**
 * Builds unit rows. Default units are marked by a fixed unit order.
 */
class UnitFactory {

    /**
     * Sort order given to every unit built by generateDefaultUnit.
     */
    private val defaultUnitOrder = -1

    /**
     * Generates an entity with provided data
     * @param id - ID of the unit
     * @param subjectId - ID of the subject
     * @param unitName - Name of the unit
     * @param ownerId Student DNS ID
     * @param modifiedOn - Date of last update value
     */
    fun generateUnit(
        id: String,
        subjectId: String,
        unitName: String,
        ownerId: String,
        modifiedOn: Long,
        unitOrder: Int
    ) =
        UnitEntity(
            id = id,
            name = unitName,
            subjectId = subjectId,
            ownerId = ownerId,
            modifiedOn = modifiedOn,
            unitOrder = unitOrder
        )

    /**
     * Generates a default entity with provided data
     * @param id - ID of the unit
     * @param subjectId - ID of the subject
     * @param unitName - Name of the unit
     * @param ownerId Student DNS ID
     * @param modifiedOn - Date of last update value
     */
    fun generateDefaultUnit(id: String, subjectId: String, unitName: String, ownerId: String, modifiedOn: Long) = generateUnit(
        id = id,
        subjectId = subjectId,
        unitName = unitName,
        ownerId = ownerId,
        modifiedOn = modifiedOn,
        unitOrder = defaultUnitOrder
    )
}
