package de.obviza.ui.node.practice

import android.widget.TextView
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import de.obviza.shared.core.di.provider._DiInjectorCore
import de.obviza.shared.domain.manager.AnswerCompareManager
import de.obviza.shared.domain.model.practice.practice.AnswerCompareResult
import de.obviza.test.AppTest
import de.obviza.ui.activity.RootNodeActivity
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Greta practises her due cards without typing: a card put to the last phase comes back with undo.
 * Her practice's answer check takes plain letters for one variant's long vowels, and for a stressed one.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1400dp")
class PracticeTest : AppTest() {
    @get:Rule
    val compose = createEmptyComposeRule()

    private fun shown(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    private fun waitFor(text: String) = compose.waitUntil(30_000) { shown(text) }
    private fun click(text: String) = compose.onAllNodesWithText(text, substring = true).onFirst().performClick()

    /** The card's question and answer, which the card shows in platform text views. */
    private fun card(scenario: ActivityScenario<RootNodeActivity>): List<String> {
        var texts = emptyList<String>()
        scenario.onActivity { texts = views(it.window.decorView).filterIsInstance<TextView>().map { v -> v.text.toString() } }
        return texts
    }

    /** Shows the answer; the two judge buttons (wrong, right) then stand under the card. */
    private fun showAnswer() {
        click("Show answer")
        compose.waitUntil(30_000) { compose.onAllNodes(hasClickAction() and hasText("")).fetchSemanticsNodes().size >= 2 }
    }

    @Test
    fun undoBringsBackTheCardPutToTheLastPhase() {
        ActivityScenario.launch(RootNodeActivity::class.java).use { scenario ->
            loginFromIntro(compose, "greta.spiel@example.org", "greta-pass-1") { shown("Learn center item status practice today") }
            click("Englisch Wortschatz")
            waitFor("Regular practice: 5")
            click("Regular practice: 5")
            waitFor("Show answer")
            // the first card known
            showAnswer()
            compose.onAllNodes(hasClickAction() and hasText(""))[1].performClick()
            compose.waitUntil(30_000) { shown("Continue practice") || shown("Show answer") }
            if (shown("Continue practice")) click("Continue practice")
            waitFor("Show answer")
            // the second one put to the last phase from the card's menu (at the answer's top right)
            val second = card(scenario).first()
            showAnswer()
            compose.onAllNodes(hasClickAction())[1].performClick()
            waitFor("Put to last phase")
            click("Put to last phase")
            compose.waitUntil(30_000) { shown("Continue practice") || (shown("Show answer") && second !in card(scenario)) }
            if (shown("Continue practice")) click("Continue practice")
            compose.waitUntil(30_000) { shown("Show answer") && second !in card(scenario) }
            // undo, the arrow at the question's left: the second card is back to be answered
            compose.onAllNodes(hasClickAction())[1].performClick()
            compose.waitUntil(30_000) { shown("Show answer") && card(scenario) == listOf(second) }
        }
    }

    /**
     * Her practice's answer check takes "amici" typed in plain letters for the answer "āra / amīcī":
     * the long vowels of one variant are not mixed into those of another. It also takes "ara amici"
     * for "ā&#769;ra amīcī", whose stressed long vowel (a character reference) stays two characters:
     * the plain "a" is swapped for both, and the letters after it.
     */
    @Test
    fun plainLettersCountForTheVariantTheySpell() {
        ActivityScenario.launch(RootNodeActivity::class.java).use {
            loginFromIntro(compose, "greta.spiel@example.org", "greta-pass-1") { shown("Learn center item status practice today") }
            click("Englisch Wortschatz")
            waitFor("Regular practice: 5")
            click("Regular practice: 5")
            waitFor("Show answer")
            val compare = _DiInjectorCore.shared.retrieve<AnswerCompareManager>()
            for ((typed, answer) in listOf("amici" to "āra / amīcī", "ara amici" to "ā&#769;ra amīcī")) {
                assertTrue(typed, (compare.compareAnswer(typed, answer, false, false).getOrThrow() as AnswerCompareResult).isCorrectGeneral)
            }
        }
    }
}
