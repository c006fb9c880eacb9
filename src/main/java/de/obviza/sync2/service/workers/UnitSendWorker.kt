/*
 * Sends the unit ids that belong to a given set of cards to the server in the background, then
 * stores the server's new-video flag for the user. setupWork packs a user id and the card ids into
 * the request's input data, and startWork enqueues the request as unique work under one name.
 * doWork reads both values back and looks up unit ids through the unit DAO. It posts them only if
 * both inputs are present. A 200 reply stores its flag under "new_video" followed by the user id.
 */
package de.obviza.sync2.service.workers

import android.content.Context
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.google.firebase.crashlytics.FirebaseCrashlytics
import de.obviza.sync2.db.content.ContentDAOFactory
import de.obviza.sync2.dto.LastLearnedUnitDto
import de.obviza.sync2.dto.NewVideoReplayDto
import de.obviza.sync2.request.RestClientHelper
import de.obviza.util.SharedPreferencesUtils
import de.obviza.vtrainer.ApplicationTrainer
import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response

class UnitSendWorker(
    val context: Context,
    workerParams: WorkerParameters
) : Worker(context, workerParams) {

    override fun doWork(): Result {
        return try {
            val userDnsId = inputData.getString(USER_DNSID_KEY)
            val cardsIdes = inputData.getStringArray(CARD_ID_KEY)
            val unitIds = ContentDAOFactory.getUnitDAO().getUnitIdForCards(cardsIdes?.asList())

            val cbSentUnits = object : Callback<NewVideoReplayDto> {
                override fun success(t: NewVideoReplayDto?, response: Response?) {
                    if (response != null) {
                        val statusCode = response.status
                        // Only status 200 is handled; a success callback with any other status
                        // changes nothing.
                        when (statusCode) {
                            200 -> {
                                try {
                                    val isNewVideoAvailable =
                                        (t as NewVideoReplayDto).isNewVideoAvailable
                                    // userDnsId is non-null here because the request is only sent
                                    // after the check below, so each user gets a separate key, for
                                    // example "new_video" plus "u1".
                                    SharedPreferencesUtils.setBoolean(context, "new_video$userDnsId",
                                        isNewVideoAvailable)
                                } catch (e: Exception) {
                                    FirebaseCrashlytics.getInstance().recordException(e)
                                }

                            }
                        }
                    }
                }

                override fun failure(error: RetrofitError) {
                    FirebaseCrashlytics.getInstance().recordException(error)
                }
            }

            // If either input is missing, nothing is sent and the worker still reports success.
            if (userDnsId != null && cardsIdes != null) {
                RestClientHelper
                    .getRestClientInstance()
                    .sendLastUnitsIdes(LastLearnedUnitDto(unitIds), cbSentUnits)
            }

            // Success is returned once the request is issued; the reply handled in the callback
            // does not change the Result.
            Result.success()
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            Result.failure()
        }
    }

    companion object {
        private const val SEND_UNIT_WORK_TAG = "SEND_UNIT_WORK_TAG"
        /**
         * These keys are written in setupWork and read in doWork, so both sides must use the same
         * strings.
         */
        val USER_DNSID_KEY = "USER_DNSID_KEY"
        val CARD_ID_KEY = "CARD_ID_KEY"

        @JvmStatic
        fun setupWork(userDnsId: String?, cardIdes: List<String>): OneTimeWorkRequest {
            val data = Data.Builder().apply {
                this.putString(USER_DNSID_KEY, userDnsId)
                this.putStringArray(CARD_ID_KEY, cardIdes.toTypedArray())
            }
            return OneTimeWorkRequest.Builder(UnitSendWorker::class.java)
                    .addTag(SEND_UNIT_WORK_TAG)
                    .setInputData(data.build())
                    .setConstraints(buildConstraintsForWork())
                    .build()
        }

        @JvmStatic
        fun startWork(sendUnitWork: OneTimeWorkRequest) {
            // With KEEP, a new request is dropped while an earlier one under the same unique name
            // is still pending or running, so its card ids are not sent.
            WorkManager.getInstance(ApplicationTrainer.appContext)
                    .enqueueUniqueWork(SEND_UNIT_WORK_TAG, ExistingWorkPolicy.KEEP, sendUnitWork)
        }

        @JvmStatic
        fun stopDbCheckWork() {
            // Cancels every request tagged by setupWork, whether pending or running.
            WorkManager.getInstance(ApplicationTrainer.appContext)
                    .cancelAllWorkByTag(SEND_UNIT_WORK_TAG)
        }

        /**
         * This is the only constraint setupWork applies: the work runs only with a connected
         * network.
         */
        fun buildConstraintsForWork(): Constraints {
            return Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()
        }
    }
}
