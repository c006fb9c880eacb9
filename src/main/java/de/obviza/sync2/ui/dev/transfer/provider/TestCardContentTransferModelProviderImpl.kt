/*
 * Supplies the links between tests and cards for a content transfer. provide loads the cards-test
 * rows through the content DAO and wraps one TestCardTransferModel per row in
 * ContentTransferType.TestCards.
 */
package de.obviza.sync2.ui.dev.transfer.provider

import de.obviza.shared.domain.transfer.model.content.TestCardTransferModel
import de.obviza.shared.domain.transfer.transfer_manager.helper.ContentTransferType
import de.obviza.shared.domain.transfer.transfer_manager.provider.content.TestCardContentTransferModelProvider
import de.obviza.sync2.db.content.ContentDAOFactory
import de.obviza.sync2.db.content.entity.CardsTestEntity
import java.sql.SQLException

class TestCardContentTransferModelProviderImpl : TestCardContentTransferModelProvider {


    @Throws(SQLException::class)
    override fun provide(userDnsId: String): ContentTransferType.TestCards {
        val cards = ContentDAOFactory.getCardsTestDao().queryForAll()
        return ContentTransferType.TestCards(testCardToTransferModel(cards))
    }

    /**
     * Copies only cardId, cardOwnerId and testId, keeping input order. An empty table gives an
     * empty list.
     */
    private fun testCardToTransferModel(cards: List<CardsTestEntity>): List<TestCardTransferModel> {
        val testCards: MutableList<TestCardTransferModel> = ArrayList()
        for (entity in cards) {
            testCards.add(
                TestCardTransferModel(
                    entity.cardId, entity.cardOwnerId,
                    entity.testId
                )
            )
        }
        return testCards
    }
}
