package de.obviza.ui.node.input

import android.app.Activity
import android.net.Uri
import android.view.inputmethod.InputMethodManager
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.TextView
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ActivityScenario
import de.obviza.test.AppTest
import de.obviza.ui.activity.RootNodeActivity
import kotlinx.serialization.json.jsonPrimitive
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Ben, from the start: a new subject, renamed from its more-options sheet, and two cards typed through
 * the card editor page (which opens with its field focused, the soft keyboard shown) into it; both
 * cards stay, each with its own id, in the database and on the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h800dp")
class InputCardsTest : AppTest() {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun newSubjectAndTwoTypedCardsStay() {
        ActivityScenario.launch(RootNodeActivity::class.java).use { scenario ->
            // Home's sync brings his subject and its cards
            loginFromIntro(compose, "ben.beispiel@example.org", "ben-pass-1") {
                compose.onAllNodesWithText("Learn center item status practice today", substring = true).fetchSemanticsNodes().isNotEmpty()
            }
            compose.onNodeWithText("Navigation bar item input").performClick()
            waitForText("New subject")
            waitForText("Englisch Klasse 7")

            compose.onNodeWithText("New subject").performClick()
            waitForText("Input create subject dialog hint add subject name")
            compose.onNodeWithText("Input create subject dialog hint add subject name").performTextInput("Spanish")
            compose.clickOnceEnabled("Save")
            // renamed from its more-options sheet
            val moreOptions = hasText("More options") and hasAnyAncestor(hasText("Spanish"))
            compose.waitUntil(30_000) { compose.onAllNodes(moreOptions).fetchSemanticsNodes().isNotEmpty() }
            compose.onNode(moreOptions).performClick()
            waitForText("Input home option edit subject")
            compose.onNodeWithText("Input home option edit subject").performClick()
            compose.waitUntil(30_000) { compose.onAllNodes(hasSetTextAction() and hasText("Spanish")).fetchSemanticsNodes().isNotEmpty() }
            compose.onNode(hasSetTextAction() and hasText("Spanish")).performTextReplacement("Spanisch")
            compose.clickOnceEnabled("Save")
            compose.waitUntil(30_000) { rows("SELECT id FROM subjectEntity WHERE name = 'Spanisch'").isNotEmpty() }
            val subjectId = rows("SELECT id FROM subjectEntity WHERE name = 'Spanisch'").single().single()!!

            tapLeft("Spanisch")
            waitForText("Input default unit title")
            tapLeft("Input default unit title")
            for ((question, answer) in listOf("der Tisch" to "table", "der Stuhl" to "chair")) {
                waitForText("Continue to answer")
                scenario.onActivity { page(it, "ready") }
                // the editor opens with its field focused: the soft keyboard shows
                compose.waitUntil(30_000) { var shown = false; scenario.onActivity { shown = shadowOf(it.getSystemService(InputMethodManager::class.java)).isSoftInputVisible }; shown }
                type(scenario, question, "Continue to answer")
                compose.clickOnceEnabled("Continue to answer")
                waitForText("Show summary")
                type(scenario, answer, "Show summary")
                compose.clickOnceEnabled("Show summary")
                // what the user sees before tapping Save: the summary showing the card's question
                compose.waitUntil(30_000) { question in cardTexts(scenario) && compose.onAllNodesWithText("Save").fetchSemanticsNodes().size == 1 }
                compose.onNodeWithText("Save").performClick()
                waitForText("Input card summary card saved msg title")
            }

            val cards = rows("SELECT id, question, answer FROM cardEntity WHERE subjectId = '$subjectId' ORDER BY question")
            assertEquals(listOf("der Stuhl" to "chair", "der Tisch" to "table"), cards.map { it[1] to it[2] })
            assertEquals(2, cards.map { it[0] }.toSet().size)
            compose.waitUntil(30_000) { cards.all { backend.state.getObject("CardContent", "100002", it[0]!!) != null } }
            assertEquals("Spanisch", backend.state.getObject("SubjectContent", "100002", subjectId)!!.data!!["name"]!!.jsonPrimitive.content)
        }
    }

    /** The card texts, which the summary draws in platform text views. */
    private fun cardTexts(scenario: ActivityScenario<RootNodeActivity>): List<String> {
        var texts = emptyList<String>()
        scenario.onActivity { texts = views(it.window.decorView).filterIsInstance<TextView>().map { v -> v.text.toString() } }
        return texts
    }

    private fun waitForText(text: String) =
        compose.waitUntil(30_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    /** Types [html] on the editor page until [button] is enabled by it: an input that comes before the editor has taken up its card is lost. */
    private fun type(scenario: ActivityScenario<RootNodeActivity>, html: String, button: String) = compose.waitUntil(30_000) {
        scenario.onActivity { page(it, "input", html) }
        compose.waitForIdle()
        compose.onAllNodes(hasText(button) and isEnabled()).fetchSemanticsNodes().isNotEmpty()
    }

    /** A tap on the row's start, where its name is, not on the buttons at its end. */
    private fun tapLeft(text: String) = compose.onNodeWithText(text).performTouchInput { click(Offset(10f, centerY)) }

    /**
     * The editor page's side, which Robolectric's WebView does not run: the page queues [command]
     * and loads re-callback://, the app reads the queue with RE.getCommandQueue() and, for "input",
     * the typed [html] with RE.getHtml().
     */
    private fun page(activity: Activity, command: String, html: String = "") {
        val web = views(activity.window.decorView).filterIsInstance<WebView>().last()
        val shadow = shadowOf(web)
        val request = object : WebResourceRequest {
            override fun getUrl() = Uri.parse("re-callback://")
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        assertEquals("file:///android_asset/rich_text/rich_editor.html", shadow.lastLoadedUrl)
        shadow.webViewClient.shouldOverrideUrlLoading(web, request)
        assertEquals("RE.getCommandQueue()", shadow.lastEvaluatedJavascript)
        shadow.lastEvaluatedJavascriptCallback.onReceiveValue(JSONObject.quote("[\"$command\"]"))
        if (command == "input") {
            assertEquals("RE.getHtml()", shadow.lastEvaluatedJavascript)
            shadow.lastEvaluatedJavascriptCallback.onReceiveValue(JSONObject.quote(html))
        }
    }
}
