/*
 * Holds a card's question and answer; userAnswer is nullable, so a card may have none.
 */
package de.obviza.shared.domain.model.reports.input_control

import de.obviza.shared.domain.res.TextRes

data class ReportsInputControlCardModel(
    val question: TextRes,
    val answer: TextRes,
    val userAnswer: TextRes?,
)
