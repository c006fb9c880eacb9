/*
 * Drives the app under Robolectric from the root activity through More and the family list to
 * Ben's details, then his parent settings, checking what each screen shows. The empty compose rule
 * attaches to whatever activity ActivityScenario launches, so every lookup runs inside the use
 * block. Each step waits for its text before tapping, since screens fill in asynchronously.
 */
package de.obviza.ui.node.settings.family

import androidx.compose.ui.semantics.SemanticsProperties.ProgressBarRangeInfo
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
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

/**
 * A parent opens her child's details, whose subject he has not practised yet, and his limits, which
 * open with his own settings.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1400dp")
class FamilyMemberDetailsTest : AppTest() {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Polls for up to 30 seconds until some node's text contains the given text as a substring; on
     * timeout waitUntil throws, failing the test at that step.
     */
    private fun waitForText(text: String) =
        compose.waitUntil(30_000) { compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun childsDetailsShowHisSubject() {
        storeAnna()
        ActivityScenario.launch(RootNodeActivity::class.java).use {
            waitForText("Learn center banner welcome title")
            waitForText("Navigation bar item more")
            compose.onNodeWithText("Navigation bar item more").performClick()
            waitForText("More options item family")
            compose.onNodeWithText("More options item family").performClick()
            waitForText("ben.beispiel@example.org")
            compose.onNodeWithText("Ben").performClick()
            waitForText("Englisch Klasse 7")
            compose.onNodeWithText("Family member details title").assertExists()
            // Ben's Preferences (his app's defaults): a daily limit of 100, the answer not typed on mobile
            compose.onNodeWithText("Parent settings").performClick()
            compose.waitUntil(30_000) {
                // The daily limit is found by its progress semantics, not by text: a node whose
                // current value is exactly 100.
                compose.onAllNodes(SemanticsMatcher("limit 100") { it.config.getOrNull(ProgressBarRangeInfo)?.current == 100f }).fetchSemanticsNodes().isNotEmpty()
            }
            // the switch under the mobile learning mode's header
            val header = compose.onNodeWithText("Parent settings item learning mode mobile header").fetchSemanticsNode().boundsInRoot
            val toggles = compose.onAllNodes(isToggleable())
            // Takes the first toggleable node, in the order the semantics tree lists them, whose
            // top is at or below the header's bottom; with none, indexOfFirst gives -1 and the
            // lookup fails.
            toggles[toggles.fetchSemanticsNodes().indexOfFirst { it.boundsInRoot.top >= header.bottom }].assertIsOff()
        }
    }
}
