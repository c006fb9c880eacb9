/*
 * Drives the app from launch through the login form to the More tab and checks three things in one
 * test. The recommend item must start an ACTION_SEND intent with the expected subject and a text
 * that starts with a line and then an http link. The client survey must open a web view whose last
 * loaded URL carries the version parameter. On the data processing screen, the header and the
 * general processing title must lie at or below the title bar. Each step waits for its screen's
 * text before acting, because screens appear asynchronously.
 */
package de.obviza.ui.node.more_options

import android.app.Application
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import de.obviza.test.AppTest
import de.obviza.ui.activity.RootNodeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Anna, signed in from the start: the app's share sheet, the survey link's version, data processing. */
@RunWith(RobolectricTestRunner::class)
class MoreOptionsShareAndLinksTest : AppTest() {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Checks for a match without asserting, so it can be polled inside waitUntil; the text must
     * match exactly, not as a substring.
     */
    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    private fun waitFor(text: String) = compose.waitUntil(30_000) { shown(text) }
    /**
     * When a text appears more than once, such as on a title and on a button, the last matching
     * node is tapped; with no match the index is -1 and the call fails.
     */
    private fun click(text: String) = compose.onAllNodesWithText(text).let { it[it.fetchSemanticsNodes().size - 1] }.performClick()
    /**
     * Scrolls the first scrollable node until the target is composed, so that a later click can
     * find rows that start below the screen.
     */
    private fun scrollTo(text: String) = compose.onAllNodes(hasScrollAction())[0].performScrollToNode(hasText(text))
    /**
     * Searches the view tree depth first and returns the first WebView it finds, or null if there
     * is none.
     */
    private fun webView(v: View): WebView? = when (v) {
        is WebView -> v
        is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { webView(v.getChildAt(it)) }
        else -> null
    }

    @Test
    fun shareSheetSurveyVersionAndDataProcessingHeaders() {
        ActivityScenario.launch(RootNodeActivity::class.java).use { scenario ->
            waitFor("Login")
            click("Login")
            waitFor("Forgot password")
            // The text fields are taken in tree order: the first gets the email and the second the
            // password.
            val fields = compose.onAllNodes(hasSetTextAction())
            fields[0].performTextInput("anna.beispiel@example.org")
            fields[1].performTextInput("anna-pass-1")
            click("Login")
            waitFor("Navigation bar item more")
            click("Navigation bar item more")
            compose.waitForMoreList()
            // recommend the app: the share sheet gets the subject as its subject and the text before the link
            scrollTo("More options item recommend app")
            click("More options item recommend app")
            waitFor("Share")
            click("Share")
            val app = shadowOf(ApplicationProvider.getApplicationContext<Application>())
            var share: Intent? = null
            // Each call to nextStartedActivity takes the next intent or returns null, so the last
            // one seen is kept until a poll returns a newer intent, and polling stops once it is
            // an ACTION_SEND.
            compose.waitUntil(30_000) { share = app.nextStartedActivity ?: share; share?.action == Intent.ACTION_SEND }
            assertEquals("Deeplink share app link subject", share!!.getStringExtra(Intent.EXTRA_SUBJECT))
            assertTrue(share!!.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("Deeplink share app link text\nhttp"))
            // the survey link carries the app's version
            scrollTo("More options item client survey")
            click("More options item client survey")
            var url: String? = null
            compose.waitUntil(30_000) {
                // The web view's last loaded URL stays null until the survey page has been
                // requested, so the tree is searched again on each poll.
                scenario.onActivity { url = webView(it.window.decorView)?.let { w -> shadowOf(w).lastLoadedUrl } }
                url != null
            }
            // The URL is passed as the failure message, so a failed check shows what was loaded.
            assertTrue(url, url!!.contains("&Version=11.8.6&"))
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            // data processing under Help: its header and the main switch below the title bar
            waitFor("Tab more option title")
            scrollTo("More options item help")
            click("More options item help")
            waitFor("Help settings item data processing")
            click("Help settings item data processing")
            waitFor("Data processing settings item header")
            // The first node whose text is exactly "Data processing" is taken as the title bar,
            // and its bounds set the lower limit.
            val bar = compose.onAllNodesWithText("Data processing")[0].fetchSemanticsNode().boundsInRoot
            for (text in listOf("Data processing settings item header", "Data processing settings item general processing title")) {
                val top = compose.onAllNodesWithText(text)[0].fetchSemanticsNode().boundsInRoot.top
                // With the bar ending at 56, a top of 56 passes and a top of 40 fails.
                assertTrue("$text at $top under the bar ending at ${bar.bottom}", top >= bar.bottom)
            }
        }
    }
}
