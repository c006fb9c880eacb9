/*
 * Runs once a day in the background, only while a network is connected, and asks the server
 * through RestClientHelper whether data needs to be sent. If the reply is true and a user is
 * present, it sets the DB_NEEDED preference. startDbCheckWork schedules the job under one unique
 * name and keeps any existing schedule. stopDbCheckWork cancels it by tag. Errors go to
 * Crashlytics instead of being rethrown.
 */
package de.obviza.sync2.service.workers

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.google.firebase.crashlytics.FirebaseCrashlytics
import de.obviza.sync2.manager.UserManager
import de.obviza.sync2.preferences.Preferences
import de.obviza.sync2.request.RestClientHelper
import de.obviza.sync2.service.exception.SyncException
import de.obviza.vtrainer.ApplicationTrainer
import java.util.concurrent.TimeUnit
import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response

class DataBaseStatusWorker(
        val context: Context,
        workerParams: WorkerParameters
) : Worker(context, workerParams) {

    override fun doWork(): Result {
        return try {
            // The callback only sets a preference or records an error, and doWork reports success
            // once the request has been issued.
            val cbDbStatus = object : Callback<de.obviza.sync2.request.Response> {
                override fun success(t: de.obviza.sync2.request.Response, response: Response?) {
                    if (response?.status == 200) {
                        // The flag is set only for a true reply while a user exists; a false reply
                        // leaves the preference as it was, and it is never reset here.
                        val status = (t as de.obviza.sync2.request.Response).replyContent as Boolean
                        if (status && UserManager.getInstance().user != null) {
                            Preferences.DB_NEEDED.setValue(context, true)
                        }
                    }
                }

                override fun failure(error: RetrofitError) {
                    FirebaseCrashlytics.getInstance().recordException(error)
                }
            }

            // A SyncException raised while issuing the request is recorded but still counts as
            // success, so WorkManager does not retry; any other exception yields failure.
            try {
                RestClientHelper
                        .getRestClientInstance()
                        .ifDataNeedSend(cbDbStatus)
            } catch (syncException: SyncException) {
                FirebaseCrashlytics.getInstance().recordException(syncException)
            }
            Result.success()
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            Result.failure()
        }
    }

    companion object {
        private const val DB_STATUS_WORK_TAG = "DB_STATUS_WORK_TAG"

        @JvmStatic
        fun startDbCheckWork() {
            val dbCheckOneTimeWorkRequest = PeriodicWorkRequest.Builder(DataBaseStatusWorker::class.java, 1, TimeUnit.DAYS)
                    .addTag(DB_STATUS_WORK_TAG)
                    .setInitialDelay(1, TimeUnit.MINUTES)
                    .setConstraints(buildConstraintsForWork())
                    .build()
            // With KEEP, calling startDbCheckWork again while the work exists leaves the earlier
            // schedule and its timing unchanged.
            WorkManager.getInstance(ApplicationTrainer.appContext)
                    .enqueueUniquePeriodicWork(DB_STATUS_WORK_TAG, ExistingPeriodicWorkPolicy.KEEP, dbCheckOneTimeWorkRequest)
        }

        @JvmStatic
        fun stopDbCheckWork() {
            // The tag matches the one added in startDbCheckWork, so this removes the periodic
            // work.
            WorkManager.getInstance(ApplicationTrainer.appContext)
                    .cancelAllWorkByTag(DB_STATUS_WORK_TAG)
        }

        /**
         * Runs are deferred until the device reports a connected network.
         */
        private fun buildConstraintsForWork(): Constraints {
            return Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()
        }
    }
}
