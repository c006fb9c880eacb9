/*
 * Runs PurchaseWorker in the background through WorkManager, either once after a 30-second delay
 * or every hour. Both kinds of job wait for a connected network. Each kind is enqueued as unique
 * work under its own name with KEEP, so calling a start method again while a job is pending leaves
 * that job in place. stopPurchaseWorks cancels both kinds by tag.
 */
package de.obviza.sync2.ui.shop.billing

import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager

import de.obviza.vtrainer.ApplicationTrainer

import java.util.concurrent.TimeUnit

/**
 * Schedules the worker that reads purchases that were not yet handled by
 * server and sends them to server
 */

class PurchaseWorkHelper {
    companion object {
        private const val PURCHASE_WORK_TAG = "work_tag"
        private const val RECURRINNG_PURCHASE_WORK_TAG = "recurring_work_tag"

        @JvmStatic
        fun startPurchaseWork() {
            // The same constant is used as both the tag and the unique-work name, so cancelling by
            // tag in stopPurchaseWorks reaches this job.
            val oneTimeWorkRequest = OneTimeWorkRequest.Builder(PurchaseWorker::class.java)
                .addTag(PURCHASE_WORK_TAG)
                .setConstraints(buildConstraintsForWorkers())
                .setInitialDelay(30, TimeUnit.SECONDS)
                .build()
            // With KEEP, a second call while this job is still waiting does nothing, and its
            // 30-second delay is not restarted.
            WorkManager.getInstance(ApplicationTrainer.appContext)
                .enqueueUniqueWork(PURCHASE_WORK_TAG, ExistingWorkPolicy.KEEP, oneTimeWorkRequest)
        }

        @JvmStatic
        fun startRecurringPurchaseWork() {
            val oneTimeWorkRequest: PeriodicWorkRequest =
                PeriodicWorkRequest.Builder(
                    PurchaseWorker::class.java,
                    1, TimeUnit.HOURS
                ).addTag(RECURRINNG_PURCHASE_WORK_TAG)
                    .setConstraints(buildConstraintsForWorkers())
                    .build()
            // KEEP leaves an existing hourly schedule untouched, so repeated calls do not reset
            // its timing.
            WorkManager.getInstance(ApplicationTrainer.appContext)
                .enqueueUniquePeriodicWork(
                    RECURRINNG_PURCHASE_WORK_TAG,
                    ExistingPeriodicWorkPolicy.KEEP, oneTimeWorkRequest
                )
        }

        @JvmStatic
        fun stopPurchaseWorks() {
            WorkManager.getInstance(ApplicationTrainer.appContext)
                .cancelAllWorkByTag(PURCHASE_WORK_TAG)
            WorkManager.getInstance(ApplicationTrainer.appContext)
                .cancelAllWorkByTag(RECURRINNG_PURCHASE_WORK_TAG)
        }

        /**
         * Both requests share this constraint, so neither job starts without a network connection.
         */
        fun buildConstraintsForWorkers(): Constraints {
            return Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
        }
    }
}
