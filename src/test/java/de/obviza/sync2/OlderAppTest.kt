package de.obviza.sync2

import android.app.Activity
import android.app.Application
import android.app.IntentService
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.recyclerview.widget.RecyclerView
import androidx.startup.InitializationProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import de.obviza.freeversion.beta.R
import de.obviza.sync2.db.content.DataProvider_
import de.obviza.sync2.service.Sync2LoginService
import de.obviza.sync2.service.SyncService
import de.obviza.sync2.ui.help.AboutActivity_
import de.obviza.sync2.ui.help.DataProcessingActivity
import de.obviza.sync2.ui.help.DataProtectionActivity
import de.obviza.sync2.ui.help.PermissionActivity
import de.obviza.sync2.ui.help.SupportActivity_
import de.obviza.sync2.ui.help.WebViewActivity_
import de.obviza.sync2.ui.help.YouDataProtectionActivity
import de.obviza.sync2.ui.home.HomeActivity_
import de.obviza.sync2.ui.play.GameTypeActivity
import de.obviza.sync2.ui.login.LoginActivity_
import de.obviza.test.AppTest
import de.obviza.ui.activity.RootNodeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The older app from the app's start ("Back to old app" → login as Ben → home): its data files, assets, layouts and menus. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class OlderAppTest : AppTest() {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app get() = shadowOf(ApplicationProvider.getApplicationContext<Application>())

    /** The next activity the app started (system dialogs such as the notification permission request aside). */
    private fun started(activity: Class<*>): Intent =
        generateSequence { app.nextStartedActivity }.first { it.component != null }.also { assertEquals(activity.name, it.component?.className) }

    /** Opens the activity the app started last, as the system would. */
    private fun <T : Activity> open(activity: Class<T>): T = Robolectric.buildActivity(activity, started(activity)).setup().get()

    private val startedServices = mutableListOf<Intent>()

    /** Runs the intent service of that class once the app has started it (Robolectric runs none by itself). */
    private fun <T : IntentService> run(service: Class<T>) {
        awaitOnLooper({ "${service.simpleName} not started" }) {
            generateSequence { app.nextStartedService }.forEach { startedServices += it }
            startedServices.any { it.component?.className == service.name }
        }
        val intent = startedServices.first { it.component?.className == service.name }.also { startedServices.remove(it) }
        Robolectric.buildIntentService(service, intent).create().handleIntent()
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** From the start: a stored account that is not current leads to the list with "Back to old app"; Ben logs in. */
    private fun homeAsBen(): HomeActivity_ {
        storeAnna(current = false)
        ActivityScenario.launch(RootNodeActivity::class.java).use {
            compose.waitUntil(60_000) { compose.onAllNodesWithText("Back to old app").fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText("Back to old app").performClick()
            compose.waitUntil(60_000) { app.peekNextStartedActivity() != null }
        }
        val login = open(LoginActivity_::class.java)
        login.findViewById<EditText>(R.id.editTextEmail).setText("ben.beispiel@example.org")
        login.findViewById<EditText>(R.id.editTextPw).setText("ben-pass-1")
        login.findViewById<TextView>(R.id.btn_login).performClick()
        Robolectric.buildIntentService(Sync2LoginService::class.java, app.nextStartedService).create().handleIntent()
        idle()
        // Robolectric creates manifest providers only on demand; a phone creates them at process start.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "de.obviza.freeversion.beta.androidx-startup")
        Robolectric.setupContentProvider(DataProvider_::class.java, "de.obviza.content")
        return open(HomeActivity_::class.java)
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun homeListsSubjectsAndSideMenuRowsFollowTheirConditions() {
        val home = homeAsBen()
        run(SyncService::class.java)
        val menu = home.supportFragmentManager.findFragmentById(R.id.side_menu)!!.requireView()
        // Each row the user can see says what it does; the rows behind a condition stay hidden for Ben.
        for (id in listOf(R.id.home_menu_item, R.id.share_app_button, R.id.preferences_menu_item, R.id.about_menu_item, R.id.leaderboard)) {
            assertTrue(menu.text(id).isNotBlank())
        }
        for (id in listOf(R.id.sync_menu_dev_act, R.id.advanced_mode_menu_item, R.id.menu_migrate_to_kmm_app)) {
            assertEquals(View.GONE, menu.findViewById<View>(id).visibility)
        }
        // The home list shows Ben's subject.
        val list = home.supportFragmentManager.findFragmentById(R.id.your_subjects_fragment)!!.requireView().findViewById<RecyclerView>(R.id.list)
        awaitOnLooper({ "no subject row" }) { (0 until list.childCount).any { list.getChildAt(it).findViewById<TextView>(R.id.title)?.text?.contains("Englisch") == true } }
        // Games stay refused while Ben's goals lack 50 practised cards.
        menu.findViewById<View>(R.id.game_menu_item).performClick()
        idle()
        assertTrue(generateSequence { app.nextStartedActivity }.none { it.component?.className == GameTypeActivity::class.java.name })
    }

    @Test
    fun aboutOpensItsPages() {
        val home = homeAsBen()
        val menu = home.supportFragmentManager.findFragmentById(R.id.side_menu)!!.requireView()
        menu.findViewById<View>(R.id.about_menu_item).performClick()
        val about = open(AboutActivity_::class.java)
        val list = about.findViewById<ListView>(android.R.id.list)
        assertEquals(6, list.adapter.count)
        // The first four open their help pages, which ship as assets.
        for (i in 0..3) {
            list.performItemClick(list.getChildAt(i), i, i.toLong())
            val url = started(WebViewActivity_::class.java).getStringExtra(WebViewActivity_.URL_EXTRA)!!
            about.assets.open(url.removePrefix("file:///android_asset/")).use { assertTrue(it.read() > 0) }
        }
        list.performItemClick(list.getChildAt(4), 4, 4)
        started(SupportActivity_::class.java)
        // Data protection lists permissions, your data and data processing, each opening its screen.
        list.performItemClick(list.getChildAt(5), 5, 5)
        val protection = open(DataProtectionActivity::class.java)
        for ((row, screen) in listOf(R.id.permissionsText to PermissionActivity::class.java, R.id.aboutAccountText to YouDataProtectionActivity::class.java, R.id.dataProcessing to DataProcessingActivity::class.java)) {
            assertTrue(protection.findViewById<TextView>(row).text.isNotBlank())
            protection.findViewById<View>(row).performClick()
            started(screen)
        }
    }
}
