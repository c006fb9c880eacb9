/*
 * Holds whether the repeat and next training actions are enabled, plus the current element's text.
 */
package de.obviza.shared.domain.model.teltetec.training

import de.obviza.shared.domain.res.TextRes

data class TeltetecPenTrainingCardDataModel(
    val isRepeatTrainingElementEnable: Boolean = false,
    val isNextTrainingElementEnabled: Boolean = false,
    val currentTrainingElement: TextRes = TextRes.empty,
)
