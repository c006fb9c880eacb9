package de.obviza.shared.data.manager.notification

import android.app.AlarmManager
import android.app.Application
import android.app.NotificationManager
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.core.app.NotificationCompat
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import de.obviza.test.AppTest
import de.obviza.ui.activity.RootNodeActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Ben's due-card reminder, from the app's start: once the sync has brought his due cards, he sets
 * his daily reminder later in the general settings, which schedules it as an alarm; when the alarm
 * goes off, the posted notification counts his two due cards as a whole number. When he logs out, his
 * reminders' alarms are cancelled.
 */
@RunWith(RobolectricTestRunner::class)
class DueCardsReminderTest : AppTest() {
    @get:Rule
    val compose = createEmptyComposeRule()

    private fun shown(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    private fun waitFor(text: String) = compose.waitUntil(30_000) { shown(text) }
    private fun click(text: String) = compose.onAllNodesWithText(text).onFirst().performClick()

    /** Ben logs in from the start and sets his daily reminder later in the general settings. */
    private fun setReminderLater() {
        loginFromIntro(compose, "ben.beispiel@example.org", "ben-pass-1") { shown("Learn center item status practice today") }
        click("Navigation bar item more")
        compose.openAppSettingsFromMore()
        waitFor("App settings item general")
        click("App settings item general")
        waitFor("General settings item daily reminder title")
        click("+")
    }

    @Test
    fun reminderPostedWhenItsAlarmGoesOffNamesTheDueCount() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        fun dueCardsAlarm() = alarms.scheduledAlarms.firstOrNull {
            shadowOf(it.operation).savedIntent.getStringExtra("notificationInfoJsonArg").orEmpty().contains("dueCardsReminderNotificationTag")
        }
        ActivityScenario.launch(RootNodeActivity::class.java).use {
            setReminderLater()
            compose.waitUntil(30_000) { dueCardsAlarm() != null }
            // the time comes: the system fires the alarm, whose receiver posts the reminder
            alarms.fireAlarm(dueCardsAlarm()!!)
            val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
            awaitOnLooper({ "no reminder posted" }) { notifications.allNotifications.isNotEmpty() }
            val extras = notifications.allNotifications.single().extras
            assertEquals("Notification reminder due cards title: 1", extras.getCharSequence(NotificationCompat.EXTRA_TITLE).toString())
            assertEquals("Englisch Klasse 7 : 2\n", extras.getCharSequence(NotificationCompat.EXTRA_TEXT).toString())
        }
    }

    @Test
    fun logoutCancelsTheScheduledReminder() {
        val alarms = shadowOf(ApplicationProvider.getApplicationContext<Application>().getSystemService(AlarmManager::class.java))
        fun reminders() = alarms.scheduledAlarms.mapNotNull { shadowOf(it.operation).savedIntent.getStringExtra("notificationInfoJsonArg") }
        ActivityScenario.launch(RootNodeActivity::class.java).use { scenario ->
            setReminderLater()
            compose.waitUntil(30_000) { reminders().isNotEmpty() }
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            waitFor("App settings item general")
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            waitFor("ben.beispiel@example.org")
            click("ben.beispiel@example.org")
            waitFor("Logout")
            click("Logout")
            waitFor("Ben Beispiel")
            assertEquals(emptyList<String>(), reminders())
        }
    }
}
