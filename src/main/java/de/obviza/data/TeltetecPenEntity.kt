/*
 * Stores a pen's per-hand writer ids and model-trained flags, plus owner and modification time.
 */
package de.obviza.data

data class TeltetecPenEntity(
    val id: String,
    val leftHandWriterId: Long?,
    val rightHandWriterId: Long?,
    val modelTrainedRight: Boolean,
    val modelTrainedLeft: Boolean,
    val modifiedOn: Long,
    val ownerId: String,
)
