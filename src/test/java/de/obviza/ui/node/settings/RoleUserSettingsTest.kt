/*
 * Drives the app under Robolectric through three settings flows, each for a different signed-in
 * user, by launching RootNodeActivity and acting on Compose nodes found by exact text. The pen
 * test and the wrong-input test read the stored choices back through UserSettingsManager, taken
 * from the DI injector. The wrong-input test also waits, via synced, until the backend's
 * Preferences object and the local sync state agree. The consent test finds the WebView by walking
 * the view tree, passes a link request straight to its client, and reads the share intent that
 * Robolectric records as the next started activity.
 */
package de.obviza.ui.node.settings

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import de.obviza.shared.core.di.provider._DiInjectorCore
import de.obviza.shared.data.db.user.UserDao
import de.obviza.shared.domain.manager.settings.UserSettingsManager
import de.obviza.test.AppTest
import de.obviza.ui.activity.RootNodeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.URLEncoder
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.jsonPrimitive

/** The stand-in's role users signed in from the start: the pen user's hand choice, the child's choice on wrong input, the consent page's parent link. */
@RunWith(RobolectricTestRunner::class)
class RoleUserSettingsTest : AppTest() {
    @get:Rule
    val compose = createEmptyComposeRule()

    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    private fun waitFor(text: String) = compose.waitUntil(30_000) { shown(text) }
    /**
     * Takes the last match in the semantics tree, so where a label appears twice, as "Login" does
     * on the form, the later node is pressed.
     */
    private fun click(text: String) = compose.onAllNodesWithText(text).let { it[it.fetchSemanticsNodes().size - 1] }.performClick()

    /**
     * Opens the form from the intro's Login and waits for "Forgot password" to know the form is
     * shown. It fills the first two text fields in order as e-mail and password, then submits with
     * the last "Login" match.
     */
    private fun logIn(email: String, password: String) {
        waitFor("Login")
        click("Login")
        waitFor("Forgot password")
        val fields = compose.onAllNodes(hasSetTextAction())
        fields[0].performTextInput(email)
        fields[1].performTextInput(password)
        click("Login")
    }

    /**
     * Depth-first search that returns the first WebView in the hierarchy, or null when there is
     * none, so the consent test's wait keeps polling until the page exists.
     */
    private fun webView(v: View): WebView? = when (v) {
        is WebView -> v
        is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { webView(v.getChildAt(it)) }
        else -> null
    }

    @Test
    fun penHandChoiceIsKept() {
        ActivityScenario.launch(RootNodeActivity::class.java).use { scenario ->
            logIn("paula.stift@example.org", "paula-pass-1")
            waitFor("Navigation bar item more")
            click("Navigation bar item more")
            compose.openAppSettingsFromMore()
            waitFor("App settings item teltetec")
            click("App settings item teltetec")
            waitFor("Teltetec settings item handedness left hand item")
            click("Teltetec settings item handedness left hand item")
            val settings = _DiInjectorCore.shared.retrieve<UserSettingsManager>()
            // The choice is written after the click returns, so the test polls for index 1 instead
            // of asserting at once.
            compose.waitUntil(30_000) { settings.getTeltetecWritingHandIndex(-1) == 1 }
            // leave the pen settings and open them again: the left hand stays chosen
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            waitFor("App settings item teltetec")
            click("App settings item teltetec")
            waitFor("Teltetec settings item handedness left hand item")
            // Lets the reopened screen finish its pending work before the stored index is checked,
            // so a reset on opening would be seen.
            compose.waitForIdle()
            assertEquals(1, settings.getTeltetecWritingHandIndex(-1))
        }
    }

    /** Ben's Preferences at the stand-in hold [retype] and [enforce], and his app's sync has pulled them back. */
    private fun synced(retype: Boolean, enforce: Boolean): Boolean {
        // Locks on backend.state, the same lock the other tests use to read it while the app's
        // requests may change it.
        val prefs = synchronized(backend.state) { backend.state.getObject("Preferences", "100002", "P") } ?: return false
        val data = prefs.data ?: return false
        // True only when three things hold: both flags match at the backend; the local last sync
        // revision has reached the Preferences object's revision, with a missing or non-numeric
        // revision counting as 0; and no sync jobs remain. For example, an object at revision 7
        // needs a local revision of at least 7.
        return data["retypeCorrectAnswer"]?.jsonPrimitive?.boolean == retype && data["enforceCorrectAnswer"]?.jsonPrimitive?.boolean == enforce &&
            (_DiInjectorCore.shared.retrieve<UserDao>().getLastSyncRevision("100002").toLongOrNull() ?: 0) >= prefs.revision &&
            rows("select id from syncJobEntity").isEmpty()
    }

    @Test
    fun wrongInputChoiceOutlastsSyncAndLogin() {
        ActivityScenario.launch(RootNodeActivity::class.java).use { scenario ->
            loginFromIntro(compose, "ben.beispiel@example.org", "ben-pass-1")
            click("Navigation bar item more")
            compose.openAppSettingsFromMore()
            waitFor("App settings item practice")
            click("App settings item practice")
            waitFor("Practice settings item type answer title")
            // typing on: the switch after "assess vocabulary first"
            compose.onAllNodes(isToggleable())[1].performClick()
            val show = "Practice settings item on wrong answer show"
            // Each option sets the two flags as opposites: the first gives retype true and enforce
            // false, the second retype false and enforce true. The loop therefore ends in the
            // state the re-login must bring back.
            for ((item, retype) in listOf("$show accept as correct retype answer item" to true, "$show retype answer item" to false)) {
                // Scrolls the first scrollable container until the option is composed, because
                // click only finds nodes that exist.
                compose.onAllNodes(hasScrollAction())[0].performScrollToNode(hasText(item))
                click(item)
                // Waits for backend and local sync to agree before reading the manager, so the
                // assertion sees the synced values rather than only the local write.
                compose.waitUntil(30_000) { synced(retype, !retype) }
                val settings = _DiInjectorCore.shared.retrieve<UserSettingsManager>()
                assertEquals(retype to !retype, settings.isRetypeCorrectAnswer() to settings.isEnforceCorrectAnswer())
            }
            // logout (the password is saved: no confirmation), then login from the account list
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            waitFor("App settings item practice")
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            waitFor("ben.beispiel@example.org")
            click("ben.beispiel@example.org")
            waitFor("Logout")
            click("Logout")
            // After logout the account list offers the saved account by name; tapping it logs in
            // again without typing.
            waitFor("Ben Beispiel")
            click("Ben Beispiel")
            waitFor("Navigation bar item home")
            // reportWifi is polled along with synced because the sync runs on Wi-Fi; the values
            // expected are the loop's last choice.
            compose.waitUntil(30_000) { reportWifi() && synced(false, true) }
            val settings = _DiInjectorCore.shared.retrieve<UserSettingsManager>()
            assertEquals(false to true, settings.isRetypeCorrectAnswer() to settings.isEnforceCorrectAnswer())
        }
    }

    @Test
    fun consentParentLinkOpensTheShareSheet() {
        ActivityScenario.launch(RootNodeActivity::class.java).use { scenario ->
            logIn("emil.neu@example.org", "emil-pass-1")
            // the pending consent opens its web page; a tap on its "inform parents" link reaches the web view's client
            var web: WebView? = null
            // onActivity runs on the main thread and assigns web there; the condition is read
            // afterwards, once the view has been searched.
            compose.waitUntil(30_000) { scenario.onActivity { web = webView(it.window.decorView) }; web != null }
            // Same form as the page's link: the share flag, plus the profile URL encoded as the
            // link parameter.
            val parentLink = "https://www.vocab-app.example/pxp/popup/gdpr-reprofile/inform-parent.html?share=true&link=" +
                URLEncoder.encode("https://www.vocab-app.example/p/emil", "UTF-8")
            scenario.onActivity {
                // Calling the client's shouldOverrideUrlLoading with a hand-built request takes
                // the place of a tap on the page's link.
                shadowOf(web!!).webViewClient.shouldOverrideUrlLoading(web!!, object : WebResourceRequest {
                    override fun getUrl() = Uri.parse(parentLink)
                    override fun isForMainFrame() = true
                    override fun isRedirect() = false
                    override fun hasGesture() = true
                    override fun getMethod() = "GET"
                    override fun getRequestHeaders() = emptyMap<String, String>()
                })
            }
            val app = shadowOf(ApplicationProvider.getApplicationContext<Application>())
            var share: Intent? = null
            // nextStartedActivity hands out each recorded intent once and then null, so the last
            // non-null one is kept; the wait ends when it is an ACTION_SEND.
            compose.waitUntil(30_000) { share = app.nextStartedActivity ?: share; share?.action == Intent.ACTION_SEND }
            // The shared text is the message, a newline, then the decoded link; no subject extra
            // is set.
            assertEquals("Deeplink share app inform parents text\nhttps://www.vocab-app.example/p/emil", share!!.getStringExtra(Intent.EXTRA_TEXT))
            assertTrue(!share!!.hasExtra(Intent.EXTRA_SUBJECT))
        }
    }
}
