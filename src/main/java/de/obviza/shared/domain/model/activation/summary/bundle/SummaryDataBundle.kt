package de.obviza.shared.domain.model.activation.summary.bundle

import de.obviza.shared.domain.model.activation.ActivationMode
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.enums.LearningDirection

/**
 * Input data bundle for the summary screen
 * @param subjectId ID of the subject
 * @param mode Activation mode
 * @param testId ID of the test
 * @param learningDirection Learning direction
 * @param selectedCards List of selected card IDs for summary
 */
data class SummaryDataBundle(
    val subjectId: String,
    val mode: ActivationMode,
    val testId: String?,
    val learningDirection: LearningDirection?,
    val selectedCards: List<String>
) : DataBundle()
