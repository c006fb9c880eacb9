/*
 * Pairs a PracticeType with a title and a subtitle, both held as TextRes values.
 */
package de.obviza.shared.domain.model.activation.summary

import de.obviza.shared.domain.model.enums.PracticeType
import de.obviza.shared.domain.res.TextRes

data class SummaryPracticeTypeModel(
    val title: TextRes,
    val subTitle: TextRes,
    val practiceType: PracticeType
)
