package de.obviza.sync2.ui.login

import android.app.Application
import android.os.Bundle
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.startup.InitializationProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import de.obviza.freeversion.beta.R
import de.obviza.sync2.db.content.DataProvider_
import de.obviza.sync2.service.Sync2LoginService
import de.obviza.sync2.ui.home.HomeActivity_
import de.obviza.test.AppTest
import de.obviza.ui.activity.RootNodeActivity
import de.obviza.vtrainer.MessageDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf

/** The Compose app's "Back to old app" opens the older app's login, which logs in and shows home with its side menu; the older app's sign-up. */
@RunWith(RobolectricTestRunner::class)
class OldAppLoginTest : AppTest() {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app get() = shadowOf(ApplicationProvider.getApplicationContext<Application>())

    private fun started(activity: Class<*>) = app.nextStartedActivity.also { assertEquals(activity.name, it.component?.className) }

    @Test
    fun backToOldAppLogsInToHomeWithSideMenu() {
        // A stored account that is not the current one: Splash routes to the user list.
        storeAnna(current = false)
        // The older app's content provider, which a phone creates at process start: the login re-points it at the user's database.
        Robolectric.setupContentProvider(DataProvider_::class.java, "de.obviza.content")
        ActivityScenario.launch(RootNodeActivity::class.java).use {
            compose.waitUntil(60_000) { compose.onAllNodesWithText("Back to old app").fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText("Back to old app").performClick()
            compose.waitUntil(60_000) { app.peekNextStartedActivity() != null }
        }
        val login = Robolectric.buildActivity(LoginActivity_::class.java, started(LoginActivity_::class.java)).setup().get()
        login.findViewById<EditText>(R.id.editTextEmail).setText("ben.beispiel@example.org")
        login.findViewById<EditText>(R.id.editTextPw).setText("ben-pass-1")
        login.findViewById<TextView>(R.id.btn_login).performClick()
        Robolectric.buildIntentService(Sync2LoginService::class.java, app.nextStartedService).create().handleIntent()
        shadowOf(Looper.getMainLooper()).idle()

        // Robolectric creates manifest providers only on demand: androidx.startup brings up WorkManager, as at process start.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "de.obviza.freeversion.beta.androidx-startup")
        val home = Robolectric.buildActivity(HomeActivity_::class.java, started(HomeActivity_::class.java)).setup().get()
        val menu = home.supportFragmentManager.findFragmentById(R.id.side_menu)!!.requireView()
        assertEquals("Ben", menu.findViewById<TextView>(R.id.signed_user_name).text.toString())
        assertEquals("Home", menu.findViewById<TextView>(R.id.home_menu_item).text.toString())
        assertEquals("Preferences", menu.findViewById<TextView>(R.id.preferences_menu_item).text.toString())
    }

    /** The older app's sign-up filled in and sent: its screen, which the registration service answers once [runService] runs it. */
    private fun register(firstName: String, email: String): ActivityController<RegistrationActivity_> {
        val screen = Robolectric.buildActivity(RegistrationActivity_::class.java, RegistrationActivity.getIntent(ApplicationProvider.getApplicationContext())).setup()
        screen.get().findViewById<EditText>(R.id.editTextFirstName).setText(firstName)
        screen.get().findViewById<EditText>(R.id.editTextLastName).setText("Neu")
        screen.get().findViewById<EditText>(R.id.editTextEmail).setText(email)
        screen.get().findViewById<TextView>(R.id.btn_create_account).performClick()
        return screen
    }

    private fun runService() {
        Robolectric.buildIntentService(RegistrationIntentService_::class.java, generateSequence { app.nextStartedService }.first { it.component?.className == RegistrationIntentService_::class.java.name }).create().handleIntent()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun registrationThatEndsWhileTheUserIsAwayLogsInOnReturn() {
        val screen = register("Nina", "nina.neu." + System.currentTimeMillis() + "@example.org")
        // The user switches to another app while the request runs, and comes back after it ended.
        screen.pause().saveInstanceState(Bundle()).stop()
        runService()
        screen.restart().resume()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(started(LoginActivity_::class.java).getBooleanExtra("login_automatically", false))
        assertTrue(screen.get().isFinishing)
    }

    @Test
    fun failedRegistrationShowsWhyAndLetsTheUserTryAgain() {
        // The backend refuses a blank first name.
        val screen = register(" ", "nino.neu." + System.currentTimeMillis() + "@example.org")
        runService()
        assertTrue(screen.get().supportFragmentManager.findFragmentByTag(MessageDialogFragment.TAG) != null)
        assertTrue(screen.get().findViewById<TextView>(R.id.btn_create_account).isEnabled)
    }
}
