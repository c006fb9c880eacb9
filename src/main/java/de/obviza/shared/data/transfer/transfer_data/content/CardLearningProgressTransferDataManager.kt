/*
 * Maps a batch of card learning progress transfer models to database entities and saves them in
 * one transaction run on the IO dispatcher, returning the outcome as a Result. The DAO and mapper
 * come through the constructor, while the database and dispatcher are fetched from DiInjector.
 */
package de.obviza.shared.data.transfer.transfer_data.content

import de.obviza.db.content.ContentDb
import de.obviza.shared.core.data.ext.debugPrint
import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.data.db.content.dao.CardLearningProgressDao
import de.obviza.shared.data.db.util.tryTransactionWithContext
import de.obviza.shared.data.transfer.maper.content.CardLearningProgressTransferMapper
import de.obviza.shared.di.provider.DiInjector
import de.obviza.shared.domain.transfer.model.content.CardLearningProgressTransferModel
import kotlin.Result

class CardLearningProgressTransferDataManager(
    private val cardLearningProgressDao: CardLearningProgressDao,
    private val cardLearningProgressTransferMapper: CardLearningProgressTransferMapper,
) {

    suspend fun store(cardsProgress: List<CardLearningProgressTransferModel>): Result<Unit> {
        // Looked up on every call to store instead of being held as fields.
        val contentDB = DiInjector.inject<ContentDb>()
        val dispatcherProvider = DiInjector.inject<DispatcherProvider>()

        return contentDB.tryTransactionWithContext(
            coroutineContext = dispatcherProvider.io,
        ) {
            // Every model is mapped before the single save, so an exception from the mapper ends
            // the block before anything is written.
            val cardProgressEntities = cardsProgress.map {
                cardLearningProgressTransferMapper.toEntity(it)
            }
            cardLearningProgressDao.saveCardLearningProgress(cardProgressEntities)

            // The hooks only log; the count is the input list size, not rows reported by the DAO.
            afterCommit {
                debugPrint { "${cardsProgress.size} progresses where inserted " }
            }
            afterRollback {
                debugPrint { " insert progresses failed " }
            }
        }
    }
}
