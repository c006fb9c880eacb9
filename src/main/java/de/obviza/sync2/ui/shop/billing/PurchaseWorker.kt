package de.obviza.sync2.ui.shop.billing

import android.content.Context

import androidx.work.Worker
import androidx.work.WorkerParameters

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.GsonBuilder

import de.obviza.sync2.db.content.ContentDAOFactory
import de.obviza.sync2.dto.AndroidPurchaseData
import de.obviza.sync2.request.DateTypeAdapter
import de.obviza.vtrainer.billing.util.Purchase

import java.util.Date

/**
 * Serves both the one-time and the hourly request, and each run re-reads every stored purchase.
 */
class PurchaseWorker(context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {

    /**
     *
     * 1) gets purchases from db which were not yet sent to server
     * 2) try to send it again to server
     * 3) if successfully, delete them from database
     *
     *     */
    override fun doWork(): Result {
        try {
            // try at first to deliver the purchases to server again
            val gson = GsonBuilder()
                .registerTypeAdapter(Date::class.java, DateTypeAdapter())
                .create()
            val purchaseDao = ContentDAOFactory.getPurchaseDao()
            val itemsFromDB = purchaseDao.queryForAll()
            itemsFromDB.forEach {
                val data = gson.fromJson(it.jsonData, AndroidPurchaseData::class.java)
                val purchase = Purchase("", data.signedData, data.signature)
                val result: Boolean = ShopService2.purchase(
                    purchase, data.bundleContentId,
                    data.offerId
                )
                // Rows the server did not accept stay in the database, so the next run sends them
                // again.
                if (result) {
                    purchaseDao.delete(listOf(it))
                }
            }
            return Result.success()
        } catch (ex: Exception) {
            FirebaseCrashlytics.getInstance().recordException(ex)
            return Result.failure()
        }
    }
}
