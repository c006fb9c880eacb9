/*
 * Supplies cards for the true/false game by asking CardDao for a subject's cards, capped at
 * MAX_CARDS (50) per request.
 */
package de.obviza.shared.data.data_manager.game

import de.obviza.shared.data.db.content.dao.CardDao

internal class GameTrueFalseDataManager(
    private val cardDao: CardDao
) {

    fun getCardsForGame(subjectId: String) =
        cardDao.getTrueFalseGameCards(
            subjectId = subjectId,
            limit = MAX_CARDS,
        )

    companion object {
        private const val MAX_CARDS = 50
    }
}
