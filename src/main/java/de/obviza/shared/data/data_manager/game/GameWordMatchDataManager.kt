/*
 * Fetches cards for a word-match game from CardDao, optionally limited to activated ones and
 * capped at 24, and exposes that same cap so callers can size a game.
 */
package de.obviza.shared.data.data_manager.game

import de.obviza.shared.data.db.content.dao.CardDao

class GameWordMatchDataManager(
    private val cardDao: CardDao,
) {

    fun getCardsForGame(
        subjectId: String,
        activatedOnly: Boolean
    ) =
        cardDao.getWordMatchGameCards(
            subjectId = subjectId,
            activatedOnly = activatedOnly,
            limit = CARDS_PER_GAME
        )

    fun getCardsLimitPerGame(): Int = CARDS_PER_GAME

    companion object {
        private const val CARDS_PER_GAME = 24
    }
}
