package de.obviza.ui.node.reports

import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import de.obviza.test.AppTest
import de.obviza.ui.activity.RootNodeActivity
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** As Ben from the start: his subject's reports (five tabs with the values the backend stand-in computes from his cards) and Home's achievements. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1400dp")
class ReportsTest : AppTest() {
    @get:Rule
    val compose = createEmptyComposeRule()

    private fun shown(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    private fun waitFor(text: String) = compose.waitUntil(30_000) { shown(text) }
    private fun click(text: String) = compose.onAllNodesWithText(text, substring = true).onFirst().performClick()

    /** Intro → Login as Ben → Home, whose sync brings his subject as due. */
    private fun loginAsBen() = loginFromIntro(compose, "ben.beispiel@example.org", "ben-pass-1") { shown("Learn center item status practice today") }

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
