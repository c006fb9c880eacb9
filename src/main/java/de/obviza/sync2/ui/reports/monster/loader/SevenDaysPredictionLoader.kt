/*
 * Loads the seven-day forecast for a subject in the background. It resolves the subject's owner
 * from the local database and asks the REST client for the prediction list. It then replaces each
 * entry's date with the today text or a weekday name. The list stays in the loader, and a new load
 * starts only while it is empty. Any exception is printed and reported to Crashlytics, and the
 * list held at that moment is returned.
 */
package de.obviza.sync2.ui.reports.monster.loader

import android.content.Context

import androidx.loader.content.AsyncTaskLoader

import com.google.firebase.crashlytics.FirebaseCrashlytics

import de.obviza.freeversion.beta.R
import de.obviza.sync2.db.content.ContentDAOFactory
import de.obviza.sync2.dto.IdToOwner
import de.obviza.sync2.request.RestClientHelper
import de.obviza.sync2.ui.reports.monster.models.DayPrediction
import de.obviza.sync2.ui.reports.monster.models.ReportsPostObject
import de.obviza.sync2.util.DateUtil

import java.text.SimpleDateFormat
import java.util.Calendar

class SevenDaysPredictionLoader(context: Context,
                                private val subjectId: String,
                                private val userId:String) :
    AsyncTaskLoader<List<DayPrediction>>(context) {

    private var predictionList = listOf<DayPrediction>()
    private lateinit var owner: IdToOwner

    override fun onStartLoading() {
        super.onStartLoading()
        if (predictionList.isEmpty()) {
            forceLoad()
        }
    }

    override fun loadInBackground(): List<DayPrediction>? {
        try {
            val ownerId = ContentDAOFactory.getSubjectMetadataDAO().getById(subjectId).ownerId
            owner = IdToOwner(id = subjectId, ownerId = ownerId)

            predictionList = RestClientHelper.getRestClientInstance()
                .getSevenDayPrediction(ReportsPostObject(userId, owner))
                        .predictionList
            // Dates are overwritten in place, so after this loop the entries no longer hold their
            // serialized dates.
            for (dayPrediction in predictionList) {
                val deserializeToDate =
                    DateUtil.deserializeToDate(dayPrediction.date)
                // Each date is compared with the current moment. An entry dated today shows the
                // today text, and every other day shows its full weekday name, formatted in the
                // device's default locale.
                if (DateUtil.isSameDay(
                        Calendar.getInstance(), deserializeToDate)) {
                    dayPrediction.date = context.getString(R.string.txt_reports_today)
                } else {
                    dayPrediction.date = SimpleDateFormat("EEEE")
                        .format(deserializeToDate.time)
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(ex)
        }

        return predictionList
    }
}
