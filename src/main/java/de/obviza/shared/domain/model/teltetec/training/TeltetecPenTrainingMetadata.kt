/*
 * Holds training state, with internal position and writer data beside public progress, text and
 * status values; everything defaults to zero, empty, NONE or TRAINING.
 */
package de.obviza.shared.domain.model.teltetec.training

import de.obviza.shared.domain.model.enums.SelectedHand
import de.obviza.shared.domain.res.TextRes

data class TeltetecPenTrainingMetadata(
    internal val selectedHand: SelectedHand = SelectedHand.NONE,
    internal val writerId: Long = 0L,
    internal val currentTrainingElementIndex: Int = 0,
    internal val trainingElementCount: Int = 0,
    val trainingProgress: Float = 0f,
    val trainingCardPositionText: TextRes = TextRes.empty,
    val trainingCardsAmountText: TextRes = TextRes.empty,
    val trainingStatus: TrainingStatus = TrainingStatus.TRAINING,
    val adaptationProgress: Float = 0f,
    val adaptationPercentageText: TextRes = TextRes.empty
)
