/*
 * Asks the REST client to consume test testId shared by sharedUserId and returns the id it gets
 * back, or null on any exception. Unless isUserContent, the returned card links and test are
 * stored first through ContentDAOFactory, so the id is returned only after those writes. newTestId
 * caches the result, and onStartLoading forces a load only while it is null.
 */
package de.obviza.sync2.ui.practice.tasks.loader

import android.content.Context

import androidx.loader.content.AsyncTaskLoader

import de.obviza.sync2.db.content.ContentDAOFactory
import de.obviza.sync2.db.content.dao.CardsTestDao
import de.obviza.sync2.db.content.dao.TestDao
import de.obviza.sync2.db.content.entity.CardsTestEntity
import de.obviza.sync2.db.content.entity.TestEntity
import de.obviza.sync2.request.RestClientHelper

class ConsumeTestLoader(context: Context, val testId: String, val sharedUserId: String, val testDao: TestDao, val cardsTestDao: CardsTestDao, val isUserContent: Boolean) : AsyncTaskLoader<String>(context) {

    var newTestId: String? = null

    override fun onStartLoading() {
        super.onStartLoading()
        if (newTestId == null) {
            forceLoad()
        }
    }

    override fun loadInBackground(): String? {
        try {
            val readOverviewDTO = RestClientHelper.getRestClientInstance().consumeTest(this.sharedUserId, testId)
            if (!isUserContent) {
                // Each card link is keyed by the card id combined with the new test id, so
                // consuming the same test again updates those rows through createOrUpdate.
                readOverviewDTO.userCardsTest.cardIds.forEach { owner ->
                    ContentDAOFactory.getCardsTestDao().createOrUpdate(CardsTestEntity( owner.id + readOverviewDTO.idToOwner.id, readOverviewDTO.idToOwner.id, owner.id, owner.ownerId))
                }
                ContentDAOFactory.getTestDao().createOrUpdate(TestEntity(readOverviewDTO.idToOwner.id, readOverviewDTO.idToOwner.ownerId, readOverviewDTO.userCardsTest))
            }
            newTestId = readOverviewDTO.idToOwner.id
            return newTestId
        } catch (e: Exception) {
            return null
        }

    }
}
