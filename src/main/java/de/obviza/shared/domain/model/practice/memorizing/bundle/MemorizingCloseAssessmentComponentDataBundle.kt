package de.obviza.shared.domain.model.practice.memorizing.bundle

import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.res.TextRes

/**
 * @param positiveText TextRes for positive button
 * @param positiveEnabled true if it should enable button click, false otherwise
 */
data class MemorizingCloseAssessmentComponentDataBundle(
    val positiveText: TextRes,
    val positiveEnabled: Boolean
) : DataBundle()
