/*
 * Carries one card count as a DataBundle, compared by value as a data class.
 */
package de.obviza.shared.domain.model.practice.practice.bundle

import de.obviza.shared.domain.model.common.bundle.DataBundle

data class FinishFirstPracticeComponentBundle(
    val cardsLeft: Int
) : DataBundle()
