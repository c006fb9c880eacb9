/*
 * Maps an input-control response to a card model. The question and answer are reduced to plain
 * card text through CardManager.
 */
package de.obviza.shared.data.mapper.reports

import de.obviza.shared.data.db.util.CardManager
import de.obviza.shared.data.net.user.dto.response.ReportsInputControlResponseContent
import de.obviza.shared.domain.model.reports.input_control.ReportsInputControlCardModel
import de.obviza.shared.domain.res.TextRes

class ReportsInputControlCardModelMapper(private val cardManager: CardManager) {

    /**
     * A null user answer stays null in the model rather than being turned into an empty text.
     */
    fun toModel(dto: ReportsInputControlResponseContent): ReportsInputControlCardModel {
        return ReportsInputControlCardModel(
            question = TextRes.Raw(cardManager.getPlainCardText(dto.question)),
            answer = TextRes.Raw(cardManager.getPlainCardText(dto.answer)),
            userAnswer = dto.userAnswer?.let { TextRes.Raw(it) }
        )
    }

}
