/*
 * Groups the inputs of a memorizing session into one DataBundle value.
 */
package de.obviza.shared.domain.model.practice.memorizing.bundle

import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.enums.LearningDirection
import de.obviza.shared.domain.model.enums.PracticeType

/**
 * selectedCards is a plain list of strings, so the order and any duplicates stay as given.
 */
data class MemorizingDataBundle(
    val selectedCards: List<String>,
    val practiceType: PracticeType,
    val subjectId: String,
    val learningDirection: LearningDirection
) : DataBundle()
