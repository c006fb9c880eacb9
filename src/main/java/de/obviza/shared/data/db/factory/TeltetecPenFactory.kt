/*
 * Copies pen settings into a TeltetecPenEntity. The left and right hand each have their own
 * nullable writer id and their own trained flag.
 */
package de.obviza.shared.data.db.factory

import de.obviza.data.TeltetecPenEntity

/**
 * Performs no validation, so a trained flag may be true while the matching writer id is null.
 */
class TeltetecPenFactory {

    /**
     * Generates an entity with provided data
     */
    fun generateTeltetecPen(
        id: String,
        leftHandWriterId: Long?,
        rightHandWriterId: Long?,
        modelTrainedRight: Boolean,
        modelTrainedLeft: Boolean,
        modifiedOn: Long,
        ownerId: String
    ) =
        TeltetecPenEntity(
            id = id,
            leftHandWriterId = leftHandWriterId,
            rightHandWriterId = rightHandWriterId,
            modelTrainedRight = modelTrainedRight,
            modelTrainedLeft = modelTrainedLeft,
            modifiedOn = modifiedOn,
            ownerId = ownerId
        )
}
