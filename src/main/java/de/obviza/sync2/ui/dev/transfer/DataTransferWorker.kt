/*
 * Runs a one-off migration of local data as a WorkManager job. It asks the sync service to stop,
 * waits five seconds, reads the stored login id, resolves a TransferManager from the shared Koin
 * container, and passes it a provider locator and a progress listener. Progress goes out as work
 * data under the Progress key: 0 at start, listener values during the run, and 100 on success. On
 * failure it logs any error to Crashlytics, logs the user out and returns failure.
 */
package de.obviza.sync2.ui.dev.transfer

import android.content.Context

import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import androidx.work.workDataOf

import com.google.firebase.crashlytics.FirebaseCrashlytics

import de.obviza.shared.core.di.provider._DiInjectorCore
import de.obviza.shared.domain.transfer.transfer_manager.TransferManager
import de.obviza.shared.domain.transfer.transfer_manager.helper.TransferProgressListener
import de.obviza.sync2.db.content.ContentDAOFactory
import de.obviza.sync2.manager.UserManager
import de.obviza.sync2.service.SyncService
import de.obviza.util.SharedPreferencesUtils
import de.obviza.vtrainer.ApplicationTrainer

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay

import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent

class DataTransferWorker(val context: Context, parameters: WorkerParameters) :
    CoroutineWorker(context, parameters) {
    override suspend fun doWork(): Result {
        return coroutineScope {
            setProgress(0)

            //wait till sync service is stopped
            SyncService.sendStopIntent(ApplicationTrainer.appContext)
            // A fixed wait, not a check that the service has really stopped; the migration starts
            // after five seconds either way.
            delay(5000)
            val lastSignedUserId =
                SharedPreferencesUtils.getLoginedUserDNSId(context)

            // resolve the transfer manager from the shared Koin container
            val shared = _DiInjectorCore.shared as KoinComponent
            // If the shared component has its own Koin scope, TransferManager is taken from that
            // scope; otherwise it comes from the root scope.
            val transferManager: TransferManager =
                (if (shared is KoinScopeComponent) shared.scope else shared.getKoin().scopeRegistry.rootScope)
                    .get(TransferManager::class, null, null)
            // The double-bang throws NullPointerException if no login id is stored, so the worker
            // fails before any migration starts.
            val transferProviderLocator =
                TransferProviderLocatorImpl(context, lastSignedUserId!!)
            val progressListener = ProgressListener()
            val transferResult =
                transferManager.migrate(transferProviderLocator, progressListener)

            if (transferResult.isSuccess) {
                setProgress(100)
                Result.success()
            } else {
                // The error may be null. In that case nothing is logged, but the logout and
                // failure result below still happen.
                transferResult.error?.let {
                    FirebaseCrashlytics.getInstance().log("Data transfer failed")
                    FirebaseCrashlytics.getInstance().recordException(it)
                }

                UserManager.getInstance().logout(this@DataTransferWorker.context)
                Result.failure()
            }
        }
    }

    /**
     * Wraps an Int in a Data object under the Progress key and passes it to the CoroutineWorker
     * setProgress(Data) overload.
     */
    private suspend fun setProgress(progress: Int) {
        val data = workDataOf(Progress to progress)
        setProgress(data)
    }


    companion object {
        const val DataTransferTag = "DataTransferTag"
        const val Progress = "Progress"
    }


    inner class ProgressListener : TransferProgressListener {
        /**
         * Expects a fraction. For example, 0.427 becomes 42.7 and toInt truncates it to 42.
         */
        override suspend fun onProgressChanged(progress: Float) {
            setProgress((progress * 100).toInt())
        }

        /**
         * Saves the incoming id as the logged-in user, drops the cached user DAO, then deletes
         * that user's database file. A null id gives the file name user_null.db.
         */
        override fun onUserDataTransferStarted(userDnsId: String?) {
            //set user dns id
            SharedPreferencesUtils.setLoginedUserDNSId(applicationContext, userDnsId)
            //destroy old DAO
            ContentDAOFactory.destroyUserDAO()
            //delete old database
            context.deleteDatabase("user_$userDnsId.db")
        }

        /**
         * Logs out each time the manager reports a user's data as finished, not only at the end of
         * the whole run.
         */
        override fun onUserDataTransferFinished() {
            UserManager.getInstance().logout(this@DataTransferWorker.context)
        }
    }
}
