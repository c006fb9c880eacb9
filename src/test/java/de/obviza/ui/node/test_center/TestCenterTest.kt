package de.obviza.ui.node.test_center

import android.app.Application
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.click
import androidx.compose.ui.test.filter
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isNotEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import de.obviza.test.AppTest
import de.obviza.ui.activity.RootNodeActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The test center from the app's start: Ben makes a new test from a unit, which is listed as his
 * own (his test of the same cards keeps them), renamed (an empty name refused), practised and
 * deleted, each step reaching the stand-in;
 * Carla opens the link of Ben's shared test, practises it, goes back from its summary to Home and
 * finds her copy in her test center.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h800dp")
class TestCenterTest : AppTest() {
    @get:Rule
    val compose = createEmptyComposeRule()

    private fun shown(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    private fun waitFor(text: String) = compose.waitUntil(30_000) { shown(text) }
    private fun click(text: String) = compose.onAllNodesWithText(text, substring = true).onFirst().performClick()
    /** Waits for one node that shows all [texts] (a list row, a tab with its count). */
    private fun waitForRow(vararg texts: String) =
        compose.waitUntil(30_000) { compose.onAllNodes(texts.map { hasText(it) }.reduce { a, b -> a and b }).fetchSemanticsNodes().isNotEmpty() }

    /** Ben's tests on the stand-in: name by id. */
    private fun standInTests() = backend.state.live("UserCardsTest", "100002").associate { it.id to it.data?.get("testName").toString() }

    @Test
    fun newTestFromAUnitIsListedRenamedPractisedAndDeleted() {
        ActivityScenario.launch(RootNodeActivity::class.java).use {
            loginFromIntro(compose, "ben.beispiel@example.org", "ben-pass-1") { shown("Learn center item status practice today") }
            click("Englisch Klasse 7")
            waitFor("Practice test exercises")
            click("Practice test exercises")
            waitFor("Add test")
            // his "Unit 1 Test" holds the unit's three cards
            waitFor("Unit 1 Test")
            click("Add test")
            waitFor("Unit 1: At school")
            // the unit's checkbox selects its three cards
            compose.onAllNodesWithText("Unit 1: At school").onFirst().performTouchInput { click(Offset(28f, centerY)) }
            waitFor("Select cards: 3")
            click("Select cards: 3")
            waitFor("Start practice: 3")
            click("Summary practice type test item start test title")
            click("Start practice: 3")

            // saved as his own (sharedOwnerId him, which the test tab lists) with the unit's three cards, and sent
            compose.waitUntil(30_000) { rows("SELECT id FROM testEntity WHERE testName = 'Unit 1: At school'").isNotEmpty() }
            val (id, owner, sharedOwner) = rows("SELECT id, ownerId, sharedOwnerId FROM testEntity WHERE testName = 'Unit 1: At school'").single()
            assertEquals("100002" to "100002", owner to sharedOwner)
            assertEquals(3, rows("SELECT cardId FROM testCardEntity WHERE testId = '$id'").size)
            assertEquals(3, rows("SELECT cardId FROM testCardEntity WHERE testId = 't-en-1'").size)
            compose.waitUntil(30_000) { standInTests()[id] == "\"Unit 1: At school\"" }

            compose.judgeAllRight()
            waitFor("Practice summary cards count: 3, 3")
            compose.waitUntil(30_000) { backend.state.live("UserCardsTestResult", "100002").any { r -> r.data?.get("testId").toString() == "\"$id\"" } }

            // back in the test center: listed with its result
            it.onActivity { a -> a.onBackPressedDispatcher.onBackPressed() }
            waitFor("Practice test exercises")
            click("Practice test exercises")
            waitForRow("Unit 1: At school", "100%")
            val row = compose.onAllNodesWithText("Unit 1: At school", substring = true).onFirst().fetchSemanticsNode().boundsInRoot
            val options = compose.onAllNodes(hasClickAction()).filter(SemanticsMatcher("options icon") {
                it.boundsInRoot.top >= row.top && it.boundsInRoot.bottom <= row.bottom && it.boundsInRoot.left > row.right - 60
            }).onFirst()

            // renamed: an empty name cannot be saved
            options.performClick()
            waitFor("Test center option rename")
            click("Test center option rename")
            compose.waitUntil(30_000) { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
            compose.onAllNodes(hasSetTextAction()).onFirst().performTextClearance()
            // the cleared name reaches the dialog's state in the background
            compose.waitUntil(30_000) { compose.onAllNodes(hasText("Save") and hasClickAction() and isNotEnabled()).fetchSemanticsNodes().isNotEmpty() }
            compose.onAllNodes(hasSetTextAction()).onFirst().performTextInput("Schule")
            compose.clickOnceEnabled("Save")
            waitForRow("Schule", "100%")
            assertEquals(listOf(listOf("Schule")), rows("SELECT testName FROM testEntity WHERE id = '$id'"))
            compose.waitUntil(30_000) { standInTests()[id] == "\"Schule\"" }

            // deleted
            options.performClick()
            waitFor("Test center option delete")
            click("Test center option delete")
            waitFor("Yes")
            click("Yes")
            compose.waitUntil(30_000) { !shown("Schule") }
            assertEquals(emptyList<List<String>>(), rows("SELECT id FROM testEntity WHERE id = '$id'"))
            compose.waitUntil(30_000) { id !in standInTests() }
        }
    }

    @Test
    fun sharedTestLinkEndsInHerTestCenter() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        ActivityScenario.launch(RootNodeActivity::class.java).use {
            loginFromIntro(compose, "carla.muster@example.org", "carla-pass-1")
        }
        // she opens the short link of Ben's shared test, which opens the app
        ActivityScenario.launch<RootNodeActivity>(RootNodeActivity.getIntent(app, "https://www.vocab-app.example/l/entest1")).use {
            waitFor("Download now")
            click("Download now")
            waitFor("Start practice: 3")
            assertEquals(listOf(listOf("100002", "t-en-1")), backend.state.records.filter { it["kind"].toString() == "\"consumeTest\"" }
                .map { r -> r["body"].toString().trim('[', ']').split(',').map { it.trim('"') } })
            // her own copy, shared by Ben
            assertEquals(listOf(listOf("100003", "100002", "Unit 1 Test")), rows("SELECT ownerId, sharedOwnerId, testName FROM testEntity WHERE sharedId = 't-en-1'", "100003"))
            // practised at once: Back on the summary (no test center below it) lands on Home
            click("Start practice: 3")
            compose.judgeAllRight()
            waitFor("Practice summary cards count: 3, 3")
            it.onActivity { a -> a.onBackPressedDispatcher.onBackPressed() }
            waitFor("Navigation bar item home")
            waitFor("Englisch Klasse 7")
            click("Englisch Klasse 7")
            waitFor("Practice test exercises")
            click("Practice test exercises")
            // her copy on the exercises tab, with her result
            waitFor("Test center tab exercises")
            click("Test center tab exercises")
            waitForRow("Unit 1 Test", "100%")
        }
    }
}
