/*
 * Sends pending purchases to the server as one step of the shared sync processor flow. Only the
 * put path does work: it loads pending purchases for the given jobs, builds one bulk request,
 * sends it, removes the local sync job for each object the server returns, and then works out
 * which jobs failed. The clear, get and delete paths return their input list unchanged as the
 * failed jobs. If the put path throws, the error goes to crash reporting and every input job comes
 * back as failed.
 */
package de.obviza.shared.data.processor

import de.obviza.data.SyncJobData
import de.obviza.shared.core.data.ext.debugPrint
import de.obviza.shared.crashlytics.domain.manager.CrashlyticsManager
import de.obviza.shared.data.crashlytics.firebaseCrashlyticsEvent
import de.obviza.shared.data.data_manager.purchase.PurchaseDataManager
import de.obviza.shared.data.data_manager.purchase.PurchaseRemoteDataManager
import de.obviza.shared.data.data_manager.sync.SyncJobDataManager
import de.obviza.shared.data.extension.lazyRetrieve
import de.obviza.shared.data.net.app.dto.common.BaseResponse
import de.obviza.shared.data.net.user.dto.common.CombinedPurchaseData
import de.obviza.shared.data.net.user.dto.common.IdToOwner
import de.obviza.shared.data.net.user.dto.request.sync.BulkPutData
import de.obviza.shared.data.net.user.dto.request.sync.BulkPutRequest
import de.obviza.shared.data.net.user.dto.response.sync.BaseSyncObjectResponse
import de.obviza.shared.di.provider.DiInjector
import de.obviza.shared.domain.model.enums.ContentOperationType
import de.obviza.shared.domain.model.enums.ContentType
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json

class PurchaseProcessor(
    private val purchaseDataManager: PurchaseDataManager,
    private val purchaseRemoteDataManager: PurchaseRemoteDataManager,
    syncJobDataManager: SyncJobDataManager,
) : BaseSyncProcessor(syncJobDataManager) {

    /**
     * Wraps the input in a successful Result, so every job passed in is reported back as failed.
     */
    override suspend fun clearLocalDataAndReturnFailedJobs(
        jobsForClean: List<SyncJobData>
    ): Result<List<SyncJobData>> {
        return runCatching {
            jobsForClean
        }
    }

    override suspend fun getServerChangesAndReturnFailedJobs(
        contentToGet: List<SyncJobData>
    ): Result<List<SyncJobData>> {
        return runCatching {
            contentToGet
        }
    }

    override suspend fun putLocalChangesAndReturnFailedJobs(
        contentToPut: List<SyncJobData>
    ): Result<List<SyncJobData>> {
        return runCatching {
            debugPrint("PurchaseProcessor_putLocalChangesAndReturnFailedJobs") {
                contentToPut.joinToString(",") { it.contentId }
            }

            // get content from DB by contentToPut list which contentIds, generate request
            // and filter only valid items

            val (bulkPutRequest, notValidForSendDeletedJobs) = bulkPutRequestWithNotValidJobs(contentToPut)
            // A single network call carries all the valid purchases, and jobs without a pending
            // purchase are never sent.
            val response = purchaseRemoteDataManager.putObjectToServer(bulkPutRequest)
            // Local jobs are removed before the failed list is built, based only on the object ids
            // in the response content; a response with no content removes nothing.
            removePutJob(response, ContentType.PURCHASES, ContentOperationType.CREATE_UPDATE)
            filterErrorsForBulkResponse(contentToPut, response, notValidForSendDeletedJobs)
        }.recoverCatching {
            // Resolved lazily, so the crash manager is looked up only when an error actually
            // occurs.
            val crashlyticsManager by DiInjector.shared.lazyRetrieve<CrashlyticsManager>()
            crashlyticsManager.obtainEvent(
                firebaseCrashlyticsEvent(it)
            )
            debugPrint("PurchaseProcessor_putLocalChangesAndReturnFailedJobs_recoverAndLog") {
                it.printStackTrace()
                "error -> ${it.message}"
            }
            contentToPut
        }
    }

    override suspend fun putDeleteAndReturnFailedJobs(
        contentToDelete: List<SyncJobData>
    ): Result<List<SyncJobData>> {
        return runCatching {
            contentToDelete
        }
    }

    /**
     * The contentType and contentOperationType arguments are ignored here. The call blocks the
     * thread once for each returned object, because this override is not suspending.
     */
    override fun removePutJob(response: BaseResponse<out List<BaseSyncObjectResponse>>, contentType: ContentType, contentOperationType: ContentOperationType) {
        response.contentOrNull()?.forEach { objectResponse ->
            objectResponse.objectId?.let {
                runBlocking { purchaseDataManager.removePurchaseSyncJob(it.id) }
            }
        }
    }

    private fun bulkPutRequestWithNotValidJobs(
        contentToPut: List<SyncJobData>
    ): Pair<BulkPutRequest, List<SyncJobData>> {
        val notFilteredContentIds = contentToPut.map { it.contentId }
        val purchases = purchaseDataManager.getPendingPurchases(notFilteredContentIds)
        val validContentIds = purchases.map { it.id }.toSet()
        // For example, jobs a, b and c with pending purchases for only a and c give
        // validContentIds {a, c}, so only job b lands here.
        val notValidForSendDeletedJobs = contentToPut.filter { it.contentId !in validContentIds }
        // Each purchase's uploadJson is decoded as CombinedPurchaseData; malformed JSON throws and
        // makes the whole put fail.
        val putJobs = purchases.map {
            BulkPutData(
                objectId = IdToOwner(
                    id = it.id,
                    ownerId = it.ownerId,
                ),
                data = Json.decodeFromString<CombinedPurchaseData>(it.uploadJson)
            )
        }
        return BulkPutRequest(putJobs) to notValidForSendDeletedJobs
    }
}
