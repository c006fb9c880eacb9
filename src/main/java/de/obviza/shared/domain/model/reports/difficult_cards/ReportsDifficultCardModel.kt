/*
 * Holds a card's question, answer and failure counter as TextRes; as a plain class, it compares by
 * identity.
 */
package de.obviza.shared.domain.model.reports.difficult_cards

import de.obviza.shared.domain.res.TextRes

class ReportsDifficultCardModel(
    val question: TextRes,
    val answer: TextRes,
    val failureCounter: TextRes
)
