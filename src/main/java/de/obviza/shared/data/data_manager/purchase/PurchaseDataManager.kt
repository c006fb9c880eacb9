/*
 * Stores in-app purchases locally and tracks their upload through sync jobs. savePurchase writes
 * the purchase, serialized to JSON, and queues a PURCHASES sync job for it. removePurchaseSyncJob
 * later deletes both records. Each method runs its two writes inside one transaction on the IO
 * dispatcher and reports the outcome as a Result. getPendingPurchases reads back the purchases
 * that belong to given sync job ids.
 */
package de.obviza.shared.data.data_manager.purchase

import app.cash.sqldelight.Transacter
import de.obviza.data.PurchaseEntity
import de.obviza.db.content.ContentDb
import de.obviza.shared.core.di.provider._DiInjectorCore
import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.data.db.content.dao.PurchaseDao
import de.obviza.shared.data.db.content.dao.SyncJobDao
import de.obviza.shared.data.db.factory.PurchaseFactory
import de.obviza.shared.data.db.factory.SyncJobFactory
import de.obviza.shared.data.db.util.tryTransactionWithContext
import de.obviza.shared.data.net.user.dto.request.purchase.PurchaseUploadRequest
import de.obviza.shared.domain.model.enums.ContentOperationType
import de.obviza.shared.domain.model.enums.ContentType
import de.obviza.shared.domain.model.enums.RequestOperationType
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import org.koin.core.component.get
import kotlin.coroutines.CoroutineContext

class PurchaseDataManager(
    private val purchaseDao: PurchaseDao,
    private val purchaseFactory: PurchaseFactory,
    private val syncJobDao: SyncJobDao,
    private val syncJobFactory: SyncJobFactory
) {
    suspend fun savePurchase(
        inAppId: String, data: PurchaseUploadRequest, ownerId: String, modifiedOn: Long
    ): Result<Unit> {
        // The database and dispatcher are looked up from the DI container on every call; ContentDb
        // serves here as the Transacter.
        val transacter: Transacter = _DiInjectorCore.shared.get<ContentDb>()
        val io: CoroutineContext = _DiInjectorCore.shared.get<DispatcherProvider>().io
        // Both writes share one transaction block, so the purchase row and its sync job are meant
        // to be stored together.
        return transacter.tryTransactionWithContext(io) {
            purchaseDao.savePurchase(
                purchaseFactory.generatePurchaseEntity(
                    inAppId, Json.encodeToString(data), ownerId, modifiedOn
                )
            )
            // The job uses inAppId as its content id and shares the purchase's modifiedOn, which
            // links it back to the stored purchase.
            syncJobDao.saveJob(
                syncJobFactory.generatePutCreateUpdate(
                    contentId = inAppId,
                    contentType = ContentType.PURCHASES,
                    modifiedOn = modifiedOn,
                    ownerId = ownerId
                )
            )
            afterCommit { }
            afterRollback { }
        }
    }

    suspend fun removePurchaseSyncJob(id: String): Result<Unit> {
        val transacter: Transacter = _DiInjectorCore.shared.get<ContentDb>()
        val io: CoroutineContext = _DiInjectorCore.shared.get<DispatcherProvider>().io
        return transacter.tryTransactionWithContext(io) {
            purchaseDao.deleteById(id)
            // These filters select the PUT, CREATE_UPDATE, PURCHASES job with this content id,
            // matching the job kind savePurchase queues under the same id.
            syncJobDao.deleteJob(
                contentId = id,
                contentOperationType = ContentOperationType.CREATE_UPDATE,
                requestOperationType = RequestOperationType.PUT,
                contentType = ContentType.PURCHASES
            )
            afterCommit { }
            afterRollback { }
        }
    }

    fun getPendingPurchases(syncJobIds: List<String>): List<PurchaseEntity> =
        purchaseDao.getPendingPurchasesbySyncJobIds(syncJobIds)
}
