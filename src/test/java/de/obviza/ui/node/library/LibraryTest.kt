package de.obviza.ui.node.library

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.click
import androidx.compose.ui.test.filter
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ActivityScenario
import de.obviza.test.AppTest
import de.obviza.ui.activity.RootNodeActivity
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import org.junit.Rule
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowViewRootImpl
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Ben, from the start: a first practice unlocks the Library tab, which lists his subject's units and
 * cards; the filter, pause/continue, learning direction, move and delete act on a selected card (read
 * from the database and the stand-in after), and a card edited from the library keeps its id.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h800dp", shadows = [LibraryTest.ViewRootOnAnyThread::class])
class LibraryTest : AppTest() {
    /**
     * The Compose test's dispatcher resumes the screen's action collector on the thread that emitted
     * the action (the view model's IO thread), where a phone's main dispatcher resumes it on the main
     * thread; the library's edit action clears the focus there, so the view root's thread check is left out.
     */
    @Implements(className = "android.view.ViewRootImpl", isInAndroidSdk = false)
    class ViewRootOnAnyThread : ShadowViewRootImpl() {
        @Implementation
        protected fun checkThread() = Unit
    }

    @get:Rule
    val compose = createEmptyComposeRule()

    private fun shown(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    private fun waitFor(text: String) = compose.waitUntil(30_000) { shown(text) }
    private fun click(text: String) = compose.onAllNodesWithText(text, substring = true).onFirst().performClick()
    private fun clickExact(text: String) = compose.onAllNodes(hasText(text) and hasClickAction()).onFirst().performClick()

    private fun unit(name: String, count: String) = compose.onAllNodes(hasText(name) and hasText(count)).fetchSemanticsNodes().isNotEmpty()

    /** Once nothing is selected, ticks the card's box in the list, then opens the edit options and taps [option]. */
    private fun onCard(question: String, option: String) {
        // the previous operation has ended when its selection is cleared and its screens and dialogs are gone
        compose.waitUntil(30_000) { shown("Edit cards: 0") && !shown("Input select") && !shown("Library dialog") }
        compose.waitForIdle()
        // a tap while the list is re-read (the sync writes on) can be lost: it is tapped again then
        for (attempt in 1..3) {
            compose.onAllNodes(isToggleable() and hasParent(hasText(question, substring = true))).onFirst().performClick()
            if (runCatching { compose.waitUntil(10_000) { shown("Edit cards: 1") } }.isSuccess) break
        }
        waitFor("Edit cards: 1")
        click("Edit cards")
        waitFor("Library edit cards option delete")
        clickExact(option)
    }

    /** Direction, active and activePreviously of the card's two activation statuses, and its unit. */
    private fun card(id: String) =
        rows("SELECT learningDirection, active, activePreviously FROM cardActivationStatusEntity WHERE cardId = '$id' ORDER BY learningDirection")
            .joinToString(" ") { it.joinToString(":") } + " " + rows("SELECT unitId FROM cardEntity WHERE id = '$id'").joinToString { it.joinToString() }

    @Test
    fun libraryListsFiltersAndEditsTheCards() {
        ActivityScenario.launch(RootNodeActivity::class.java).use { scenario ->
            loginFromIntro(compose, "ben.beispiel@example.org", "ben-pass-1") { shown("Learn center item status practice today") }
            practiseDueCards(scenario)

            // the first practice unlocks the Library tab (Home learns of it as it reloads its tabs)
            compose.waitUntil(30_000) {
                if (!shown("Library home title")) compose.onAllNodesWithText("Navigation bar item library").onFirst().performClick()
                compose.waitForIdle()
                shown("Library home title")
            }
            waitFor("Library home subject cards count: 5")
            click("Englisch Klasse 7")
            compose.waitUntil(30_000) { unit("Unit 1: At school", "0 / 3") && unit("Unit 2: At home", "0 / 2") }
            click("Unit 1: At school")
            waitFor("lernen")

            // filter: the cards learned today are the two just practised
            compose.onAllNodes(hasClickAction()).filter(SemanticsMatcher("the toolbar's filter icon") {
                it.boundsInRoot.top < 60 && it.boundsInRoot.left > 340
            }).onFirst().performClick()
            waitFor("Subject content filter cards option show cards: 5")
            compose.onAllNodes(isToggleable()).onLast().performClick()
            waitFor("Subject content filter cards option show cards: 2")
            click("Subject content filter cards option show cards")
            compose.waitUntil(30_000) { unit("Unit 1: At school", "0 / 2") && !shown("lernen") && !shown("Unit 2") && !shown("filter cards options title") }

            onCard("der Lehrer", "Library edit cards option pause learning")
            waitFor("Library dialog pause learning title")
            click("Confirm")
            compose.waitUntil(30_000) { card("s-en-1-c2") == "NORMAL:0:1 OPPOSITE:0:0 s-en-1-u1" }

            onCard("der Lehrer", "Library edit cards option continue learning")
            waitFor("Library dialog continue learning title")
            click("Confirm")
            compose.waitUntil(30_000) { card("s-en-1-c2") == "NORMAL:1:0 OPPOSITE:0:0 s-en-1-u1" }

            onCard("der Lehrer", "Library edit cards option learning direction opposite")
            compose.waitUntil(30_000) { card("s-en-1-c2").startsWith("NORMAL:0:0 OPPOSITE:1") }

            onCard("der Lehrer", "Library edit cards option move")
            waitFor("Input select subject title")
            compose.waitUntil(30_000) { compose.onAllNodes(hasText("Englisch Klasse 7") and hasClickAction()).fetchSemanticsNodes().isNotEmpty() }
            clickExact("Englisch Klasse 7")
            waitFor("Unit 2: At home")
            // a tap on the row's start, where its name is, not on its options button
            compose.onNodeWithText("Unit 2: At home").performTouchInput { click(Offset(10f, centerY)) }
            compose.waitUntil(30_000) { card("s-en-1-c2").endsWith("s-en-1-u2") }

            onCard("die Schule", "Library edit cards option delete")
            waitFor("Library dialog delete card title")
            click("Yes")
            compose.waitUntil(30_000) { rows("SELECT id FROM cardEntity WHERE id = 's-en-1-c1'").isEmpty() }
            compose.waitUntil(30_000) { backend.state.getObject("CardContent", "100002", "s-en-1-c1") == null }
        }
    }

    /**
     * Greta, from the start: a card added on another device, whose content has synced and whose activation
     * has not yet, is listed in the library beside its unit's other cards.
     */
    @Test
    fun aCardNotYetActivatedIsListed() {
        backend.state.putObject("CardContent", "s-en-4-c3", "100007", Json.parseToJsonElement("""{"question": "gelb",
            "answer": "yellow", "questionAnswerId": "5b0c2c8e7f3d4a1b9c6d2e4f8a7b1c3d", "swappable": true,
            "subjectIdToOwner": {"id": "s-en-4", "ownerId": "100007"}, "unitIdToOwner": {"id": "s-en-4-u1", "ownerId": "100007"},
            "order": 3, "modificationDate": "2026-10-01T09:00:00Z"}""").jsonObject)
        ActivityScenario.launch(RootNodeActivity::class.java).use { scenario ->
            loginFromIntro(compose, "greta.spiel@example.org", "greta-pass-1") { shown("Learn center item status practice today") }
            practiseDueCards(scenario, "Englisch Farben")
            compose.waitUntil(30_000) {
                if (!shown("Library home title")) compose.onAllNodesWithText("Navigation bar item library").onFirst().performClick()
                compose.waitForIdle()
                shown("Library home title")
            }
            waitFor("Englisch Farben")
            click("Englisch Farben")
            // the subject's one unit opens by itself
            compose.waitUntil(30_000) { unit("Unit 1", "0 / 3") && shown("rot") && shown("gelb") }
        }
    }

    /** Home → the due subject → its practice, each card shown and judged right, back to Home. */
    private fun practiseDueCards(scenario: ActivityScenario<RootNodeActivity>, subject: String = "Englisch Klasse 7") {
        click(subject)
        waitFor("Regular practice: ")
        click("Regular practice: ")
        compose.judgeAllRight()
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        waitFor("Regular practice: ")
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        waitFor("Navigation bar item library")
    }
}
