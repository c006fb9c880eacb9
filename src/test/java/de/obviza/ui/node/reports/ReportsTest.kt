package de.obviza.ui.node.reports

import android.widget.TextView
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.click
import androidx.compose.ui.test.filter
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ActivityScenario
import de.obviza.test.AppTest
import de.obviza.ui.activity.RootNodeActivity
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * As Ben from the start: his subject's reports (five tabs with the values the backend stand-in computes from his cards), the
 * activity of a day on which he practised, and Home's achievements.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1400dp")
class ReportsTest : AppTest() {
    @get:Rule
    val compose = createEmptyComposeRule()

    private fun shown(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    private fun waitFor(text: String) = compose.waitUntil(30_000) { shown(text) }
    private fun click(text: String) = compose.onAllNodesWithText(text, substring = true).onFirst().performClick()
    private fun tap(text: String) = waitFor(text).also { click(text) }

    /** Intro → Login as Ben → Home, whose sync brings his subject as due. */
    private fun loginAsBen() = loginFromIntro(compose, "ben.beispiel@example.org", "ben-pass-1") { shown("Learn center item status practice today") }

    private val answers = mapOf("die Schule" to "school", "der Lehrer" to "teacher")
    /** The question on the practice's card (a view of its own). */
    private fun question(scenario: ActivityScenario<RootNodeActivity>): String? {
        var texts = emptyList<String>()
        scenario.onActivity { a -> texts = views(a.window.decorView).mapNotNull { (it as? TextView)?.text?.toString() } }
        return texts.firstOrNull { it in answers }
    }

    /** Types each card's answer, to the practice's summary; [wrongOn]'s first answer is "pupil", cleared on Retype. */
    private fun typeAnswers(scenario: ActivityScenario<RootNodeActivity>, wrongOn: String? = null) {
        var wrong = wrongOn
        while (!shown("Practice summary")) {
            compose.waitUntil(30_000) { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() && question(scenario) != null }
            if (question(scenario) == wrong) {
                wrong = null
                compose.onAllNodes(hasSetTextAction()).onFirst().performTextInput("pupil")
                Thread.sleep(100) // a person's pause, as typeAnswerAndGoOn's
                compose.onAllNodes(hasSetTextAction()).onFirst().performImeAction()
                tap("Retype")
                // the card comes back as a question, the wrong answer still in its field
                compose.waitUntil(30_000) { !shown("Retype") && compose.onAllNodes(hasSetTextAction() and hasText("pupil")).fetchSemanticsNodes().isNotEmpty() }
                compose.onAllNodes(hasSetTextAction()).onFirst().performTextClearance()
            }
            compose.typeAnswerAndGoOn(answers.getValue(question(scenario)!!))
        }
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
    }

    /** Ticks the box of a unit's or card's row in the card selection. */
    private fun tick(text: String) = compose.onAllNodesWithText(text).onFirst().performTouchInput { click(Offset(28f, centerY)) }

    /** The activity tab's value beside [label], on its row. */
    private fun value(label: String, text: String) = compose.onAllNodes(hasText(text) and SemanticsMatcher("beside $label") { n ->
        n.parent?.children.orEmpty().any { hasText(label).matches(it) && it.boundsInRoot.top < n.boundsInRoot.bottom && it.boundsInRoot.bottom > n.boundsInRoot.top }
    }, useUnmergedTree = true)

    @Test
    fun subjectReportsShowTheFiveTabsFromBensCards() {
        ActivityScenario.launch(RootNodeActivity::class.java).use {
            loginAsBen()
            click("Englisch Klasse 7")
            waitFor("Reports")
            compose.onAllNodes(hasText("Reports") and hasClickAction()).onFirst().performClick()

            // phases: of his 5 cards 3 are new (phase 0), one is in phase 1 and one in phase 2
            waitFor("Reports phases message cards in phase title: Ben")
            compose.onAllNodesWithText("3").onFirst().assertExists()
            // activity: today with his 2 due cards
            click("Reports main tab activity")
            waitFor("Reports activity item today date")
            compose.onAllNodes(hasText("2") and hasAnySibling(hasText("Reports activity item today date")), useUnmergedTree = true).onFirst().assertExists()
            // forecast: the 2 overdue cards are recommended for today, the first of the 7 days
            click("Reports main tab forecast")
            waitFor("Reports forecast item header weekday")
            val today = java.text.SimpleDateFormat("EEEE").format(java.util.Date())
            compose.waitUntil(30_000) {
                compose.onAllNodes(hasText("2") and hasAnySibling(hasText(today)), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()
            }
            // difficult cards and input control: none yet, as he has not practised
            click("Reports main tab difficult cards")
            waitFor("Reports difficult cards not found holder title")
            click("Reports main tab input control")
            waitFor("Reports main input control info subtitle")
        }
    }

    @Test
    fun activityTabSplitsTheDaysAnswersIntoRegularForATestAndNew() {
        ActivityScenario.launch(RootNodeActivity::class.java).use { scenario ->
            loginAsBen()
            click("Englisch Klasse 7")
            // his two due cards, typed (the keyboard icon above "Show answer"), "der Lehrer" first wrong, so it comes again
            tap("Regular practice: 2")
            waitFor("Show answer")
            val show = compose.onAllNodesWithText("Show answer").onFirst().fetchSemanticsNode().boundsInRoot
            compose.onAllNodes(hasClickAction()).filter(SemanticsMatcher("keyboard") {
                it.boundsInRoot.left > 250 && it.boundsInRoot.bottom <= show.top && it.boundsInRoot.top > show.top - 100
            }).onFirst().performClick()
            typeAnswers(scenario, wrongOn = "der Lehrer")
            // both again before they are due: a test of them
            tap("Practice test exercises")
            tap("Add test")
            tap("Unit 1: At school")
            waitFor("die Schule")
            tick("die Schule")
            tick("der Lehrer")
            tap("Select cards: 2")
            tap("Summary practice type test item start test title")
            Thread.sleep(100) // a person's pause: the choice is stored in the background, its radio shows no state to wait on
            click("Start practice: 2")
            typeAnswers(scenario)
            // unit 1's new card activated: its practice starts and is left
            tap("More cards activation mode")
            waitFor("Select cards: 0")
            tick("Unit 1: At school")
            tap("Select cards: 1")
            tap("item skip memorizing title")
            click("Start practice: 1")
            compose.waitUntil(30_000) { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            waitFor("Regular practice: 1")
            compose.waitUntil(30_000) {
                backend.state.live("CardHistoryEntry", "100002").any { it.data?.get("changeReason").toString() == "\"ACTIVATED\"" }
            }

            // today, in cards (der Lehrer's three answers count once): 2 learned regularly, 2 for a test, 1 new; due 3 (his 2
            // learned and the new one left), learned 4; learning time 1 (his two sessions' seconds, in minutes rounded up)
            compose.onAllNodes(hasText("Reports") and hasClickAction()).onFirst().performClick()
            waitFor("Reports main tab activity")
            click("Reports main tab activity")
            compose.waitUntil(30_000) {
                listOf("learned regular" to "2", "learned for a test" to "2", "new cards" to "1", "learning time" to "1").all { (label, n) ->
                    value("Reports activity item detail $label text", n).fetchSemanticsNodes().isNotEmpty()
                }
            }
            val due = value("Reports activity item today date", "3").onFirst().fetchSemanticsNode().boundsInRoot
            val learned = value("Reports activity item today date", "4").onFirst().fetchSemanticsNode().boundsInRoot
            assertTrue(due.left < learned.left)
        }
    }

    @Test
    fun homesAchievementsShowTheStandInsCatalogue() {
        ActivityScenario.launch(RootNodeActivity::class.java).use {
            loginAsBen()
            // the header's right icon, beside the favourite metric (the achievements completed of 7, once the sync brings it)
            waitFor("/7")
            val icons = compose.onAllNodes(hasClickAction() and hasAnySibling(hasText("/7", substring = true)), useUnmergedTree = true)
            val nodes = icons.fetchSemanticsNodes()
            icons[nodes.indices.maxBy { nodes[it].boundsInRoot.left }].performClick()
            waitFor("Achievements tab title")
            waitFor("First steps")
            compose.onNodeWithText("First practice").assertExists()
            compose.onNodeWithText("Fox").assertExists()
        }
    }
}
