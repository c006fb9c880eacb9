/*
 * Maps a difficult-card response to display texts, using CardManager to reduce the question and
 * answer to plain card text.
 */
package de.obviza.shared.data.mapper.reports

import de.obviza.shared.data.db.util.CardManager
import de.obviza.shared.data.net.user.dto.response.ReportsDifficultWordResponseContent
import de.obviza.shared.domain.model.reports.difficult_cards.ReportsDifficultCardModel
import de.obviza.shared.domain.res.TextRes

class ReportsDifficultCardsModelMapper(private val cardManager: CardManager) {

    /**
     * The failure counter is shown as its raw decimal string.
     */
    fun toModel(dto: ReportsDifficultWordResponseContent): ReportsDifficultCardModel {
        return ReportsDifficultCardModel(
            question = TextRes.Raw(cardManager.getPlainCardText(dto.question)),
            answer = TextRes.Raw(cardManager.getPlainCardText(dto.answer)),
            failureCounter = TextRes.Raw(dto.counter.toString())
        )

    }

}
