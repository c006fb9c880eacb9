/*
 * Shows the user's backup status: how long ago the last sync ran, how many days remain in the
 * backup cycle, and how much work has not been synced yet. onCreate inflates the layout and hands
 * the cached user to setupView. setupView fills the labels from the stored last-sync time and
 * wires the premium button. The unsynced-work count is read from the journal database on a worker
 * thread and posted back to the main thread.
 */
package de.obviza.sync2.ui.premium

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.Button
import android.widget.TextView

import com.amplitude.api.Amplitude
import com.amplitude.api.Identify
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

import de.obviza.freeversion.beta.R
import de.obviza.sync2.db.common.entity.UserEntity
import de.obviza.sync2.db.journal.JournalDAOFactory
import de.obviza.sync2.manager.UserManager
import de.obviza.sync2.ui.base.BaseSync2Activity
import de.obviza.sync2.util.DateUtil
import de.obviza.sync2.util.SystemDate
import de.obviza.sync2.util.event.AmplitudeEventHelper
import de.obviza.util.SharedPreferencesUtils

import java.sql.SQLException
import java.util.concurrent.TimeUnit

class BackUpActivity : BaseSync2Activity() {

    /**
     * Read from the UserManager singleton when the activity object is constructed, which is before
     * onCreate runs.
     */
    private val user: UserEntity = UserManager.getInstance().user

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.syn2_activity_bacup)
        this.window.setBackgroundDrawable(null)
        initToolBar()
        setupView(user)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar's up arrow behaves like the back key; the call still falls through to
            // super afterwards.
            android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun setupView(user: UserEntity) {
        val lastSync: Long = SharedPreferencesUtils.getCurrentUserLastSync(this, user.userDnsId)
        val currentDate: Long = SystemDate.getCurrentDate().time
        // This whole-day gap drives both the days branch of getLastSyncTime and the countdown in
        // getNextSyncDate.
        val daysBetween: Long = DateUtil.daysBetween(currentDate, lastSync)

        findViewById<TextView>(R.id.lastBackupTime).text =
            SystemDate.getLastSuccessSync(this, lastSync)

        findViewById<TextView>(R.id.lastBackupTime).text =
            getLastSyncTime(daysBetween, SystemDate.getCurrentDate().time - lastSync)


        findViewById<TextView>(R.id.nextBackupIn).text = resources.getQuantityString(
            R.plurals.msg_basic_backup,
            getNextSyncDate(daysBetween.toInt()),
            getNextSyncDate(daysBetween.toInt())
        )

        // Starts its own thread, so this method returns before the count label is filled.
        setCountOfNotSyncedWork()

        findViewById<Button>(R.id.moreAboutPremiumButton).setOnClickListener {
            startActivity(Intent(this, PurchasePremiumAct::class.java))
            // Before the purchase event is logged, Amplitude records which premium-screen variant
            // remote config currently serves.
            val identify = Identify()
                .set(
                    "ab_new_premium_screen",
                    FirebaseRemoteConfig
                        .getInstance()
                        .getValue("basket_new_premium_view")
                )
            Amplitude.getInstance().identify(identify)
            AmplitudeEventHelper.logAmplitudeEvent(
                getString(R.string.amplitude_open_buy_premium_page),
                null,
                AmplitudeEventHelper.setViewedBasketScreen("backupPage")
            )
        }
    }

    /**
     * A gap of one or more days is shown in days. Within the same day it is shown in minutes, or
     * in whole hours once 60 minutes have passed. For example, dif = 5,400,000 ms is 90 minutes,
     * so toHours truncates it to 1 hour. A dif of 2,700,000 ms is 45 minutes and uses the minutes
     * plural.
     */
    private fun getLastSyncTime(daysBetween: Long, dif: Long): String {
        if (daysBetween == 0L) {
            val minute: Long =
                TimeUnit.MILLISECONDS.toMinutes(dif)
            if (minute >= 60) {
                val hours: Long = TimeUnit.MILLISECONDS.toHours(dif)
                return resources.getQuantityString(
                    R.plurals.msg_basic_backup_hours,
                    hours.toInt(),
                    hours.toInt()
                )
            }
            return resources.getQuantityString(
                R.plurals.msg_basic_backup_minutes,
                minute.toInt(),
                minute.toInt()
            )
        }

        return resources.getQuantityString(
            R.plurals.msg_basic_backup_days,
            daysBetween.toInt(),
            daysBetween.toInt()
        )
    }

    private fun setCountOfNotSyncedWork() {
        // The DAO query runs off the main thread. The label can only be changed on the UI thread,
        // hence runOnUiThread.
        Thread {
            val countOfWork: Long = try {
                JournalDAOFactory.getContentInfoDAO().countOfAllWork
            } catch (e: SQLException) {
                // A database error shows a count of 0 rather than failing.
                0L
            }
            runOnUiThread {
                findViewById<TextView>(R.id.notSyncedWorkCount).text = getString(
                    R.string.msg_not_synced_work,
                    countOfWork.toInt()
                )
            }
        }.start()
    }

    // Days left in the 14-day backup cycle, never less than one.
    private fun getNextSyncDate(differance: Int) =
        if (14 - differance > 1) 14 - differance else 1

}
