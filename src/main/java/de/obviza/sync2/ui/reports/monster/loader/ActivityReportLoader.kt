/*
 * Loads the per-day activity report for a subject in the background. It reads the subject's owner
 * from the local database and requests the activity list from the REST client. It then reverses
 * the list and turns each entry's date and duration into display form. The result stays in the
 * loader, so a later start reuses it unless it is empty.
 */
package de.obviza.sync2.ui.reports.monster.loader

import android.content.Context

import androidx.loader.content.AsyncTaskLoader

import com.google.firebase.crashlytics.FirebaseCrashlytics

import de.obviza.sync2.db.content.ContentDAOFactory
import de.obviza.sync2.dto.IdToOwner
import de.obviza.sync2.request.RestClientHelper
import de.obviza.sync2.ui.reports.monster.models.DayActivity
import de.obviza.sync2.ui.reports.monster.models.ReportsPostObject
import de.obviza.sync2.util.DateUtil

class ActivityReportLoader(context: Context, private val subjectId:String, private val userId:String) : AsyncTaskLoader<List<DayActivity>>(context) {

    private var dayActivityList: List<DayActivity> = listOf()
    private lateinit var owner: IdToOwner

    override fun onStartLoading() {
        super.onStartLoading()
        // An empty list triggers a new background load on every start, whether nothing was loaded
        // yet or the last load came back empty.
        if (dayActivityList.isEmpty()) {
            forceLoad()
        }
    }

    override fun loadInBackground(): List<DayActivity>? {

        try {

            val ownerId = ContentDAOFactory.getSubjectMetadataDAO().getById(subjectId).ownerId
            owner = IdToOwner(id = subjectId, ownerId = ownerId)

            dayActivityList =
                RestClientHelper.getRestClientInstance()
                    .getActivityResponse(ReportsPostObject(userId, owner))
                    .dayActivityList
            // The list is reversed, so entries appear in the opposite of the server's order.
            dayActivityList = dayActivityList.reversed()
            // Entries are changed in place, so after this loop the date field holds a display
            // string rather than its serialized form.
            for (activity in dayActivityList) {
                activity.date =
                    DateUtil.getDateForActivityReport(DateUtil.deserializeToDate(activity.date))
                //convert duration from sec to min
                activity.learningDuration = activity.learningDuration / 60
            }
        } catch (ex: Exception) {
            // Any failure is printed and reported, and the list held at that point is returned;
            // that list is empty when the first load fails.
            ex.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(ex)
        }

        return dayActivityList
    }
}
