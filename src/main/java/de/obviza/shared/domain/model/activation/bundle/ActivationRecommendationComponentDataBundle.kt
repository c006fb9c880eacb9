package de.obviza.shared.domain.model.activation.bundle

import de.obviza.shared.domain.model.common.bundle.DataBundle

/**
 * Has no default, so every caller must supply the limit explicitly.
 */
data class ActivationRecommendationComponentDataBundle(
    /*Only show this much number cards in recommend mode*/
    val recommendCardsMaxLimit: Int
) : DataBundle()
