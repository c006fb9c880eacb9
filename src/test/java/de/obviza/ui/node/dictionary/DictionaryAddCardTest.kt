package de.obviza.ui.node.dictionary

import android.widget.TextView
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ActivityScenario
import de.obviza.test.AppTest
import de.obviza.ui.activity.RootNodeActivity
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Ben, from the start: the dictionary suggests "Haus" for "Hau", shows its translations, and the
 * chosen translation "house" becomes a card of his German -> English subject, "Haus" as its question
 * (no "wrong subject" dialog on the way), in the database and on the stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h800dp")
class DictionaryAddCardTest : AppTest() {
    @get:Rule
    val compose = createEmptyComposeRule()

    private fun shown(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    private fun waitFor(text: String) = compose.waitUntil(30_000) { shown(text) }
    private fun click(text: String) = compose.onAllNodesWithText(text, substring = true).onFirst().performClick()

    @Test
    fun hausFromHauBecomesACard() {
        ActivityScenario.launch(RootNodeActivity::class.java).use { scenario ->
            loginFromIntro(compose, "ben.beispiel@example.org", "ben-pass-1") { shown("Englisch Klasse 7") }
            click("Navigation bar item dictionary")
            waitFor("Lang de - Lang en")
            click("Dictionary home hint search")
            compose.waitUntil(30_000) { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
            compose.onAllNodes(hasSetTextAction()).onFirst().performTextInput("Hau")
            compose.waitUntil(30_000) { compose.onAllNodes(hasText("Haus") and hasClickAction()).fetchSemanticsNodes().isNotEmpty() }
            compose.onAllNodes(hasText("Haus") and hasClickAction()).onFirst().performClick()
            // its translations, drawn in platform text views: under the sense "house", the user taps its word row "house – Haus"
            compose.waitUntil(30_000) { texts(scenario).count { it == "house" } >= 2 }
            val (x, y) = textView(scenario, "house")!!
            compose.onAllNodes(isRoot()).onFirst().performTouchInput { click(Offset(x, y)) }
            compose.clickOnceEnabled("Add to subject")
            waitFor("Input select subject title")
            compose.waitUntil(30_000) { compose.onAllNodes(hasText("Englisch Klasse 7") and hasClickAction()).fetchSemanticsNodes().isNotEmpty() }
            compose.onAllNodes(hasText("Englisch Klasse 7") and hasClickAction()).onFirst().performClick()
            waitFor("Input select unit title")
            // a tap on the row's start, where its name is, not on its options button
            compose.onAllNodesWithText("Unit 2: At home").onFirst().performTouchInput { click(Offset(10f, centerY)) }
            compose.waitUntil(30_000) { shown("Input card summary toolbar title") && shown("Save") && "house" in texts(scenario) }
            click("Save")
            compose.waitUntil(30_000) {
                rows("SELECT id FROM cardEntity WHERE unitId = 's-en-1-u2' AND plainQuestion = 'Haus' AND plainAnswer = 'house'").size == 1
            }
            val id = rows("SELECT id FROM cardEntity WHERE plainQuestion = 'Haus'").single().single()!!
            compose.waitUntil(30_000) { backend.state.getObject("CardContent", "100002", id) != null }
        }
    }

    /** The middle of the last platform text view showing [text], in the window, or null. */
    private fun textView(scenario: ActivityScenario<RootNodeActivity>, text: String): Pair<Float, Float>? {
        var at: Pair<Float, Float>? = null
        scenario.onActivity {
            views(it.window.decorView).filterIsInstance<TextView>().lastOrNull { v -> v.text.toString() == text && v.isShown }?.let { v ->
                val xy = IntArray(2).also { a -> v.getLocationInWindow(a) }
                at = (xy[0] + v.width / 2f) to (xy[1] + v.height / 2f)
            }
        }
        return at
    }

    private fun texts(scenario: ActivityScenario<RootNodeActivity>): List<String> {
        var texts = emptyList<String>()
        scenario.onActivity { texts = views(it.window.decorView).filterIsInstance<TextView>().map { v -> v.text.toString() } }
        return texts
    }
}
