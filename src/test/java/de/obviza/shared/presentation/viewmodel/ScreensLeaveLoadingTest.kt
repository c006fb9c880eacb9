package de.obviza.shared.presentation.viewmodel

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.filter
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import de.obviza.shared.core.di.provider._DiInjectorCore
import de.obviza.shared.data.data_manager.learning_progress.LearningProgressDataManager
import de.obviza.shared.domain.model.enums.LearningDirection
import de.obviza.test.AppTest
import de.obviza.ui.activity.RootNodeActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Screens that used to stay on their placeholder, driven as Ben from the app's start: Home lists
 * his subject as due, its screen counts the due cards, and their practice (a wrong answer, then
 * typed answers) ends on the summary with that practice's counts, its phases saved in the database
 * and on the stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class ScreensLeaveLoadingTest : AppTest() {
    @get:Rule
    val compose = createEmptyComposeRule()

    private lateinit var scenario: ActivityScenario<RootNodeActivity>
    private val answers = mapOf("die Schule" to "school", "der Lehrer" to "teacher")

    private fun shown(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    private fun waitFor(text: String) = compose.waitUntil(30_000) { shown(text) }
    private fun click(text: String) = compose.onAllNodesWithText(text, substring = true).onFirst().performClick()

    /** The card texts, which the practice draws in platform text views. */
    private fun cardTexts(): List<String> {
        val out = mutableListOf<String>()
        fun walk(v: View) {
            if (v is TextView) out += v.text.toString()
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        scenario.onActivity { walk(it.window.decorView) }
        return out
    }

    /** Intro → Login → Home, where the sync brings what [arrived] waits for. */
    private fun login(email: String, password: String, arrived: () -> Boolean = { true }) {
        scenario = ActivityScenario.launch(RootNodeActivity::class.java)
        loginFromIntro(compose, email, password, arrived)
    }

    /** Home lists Ben's subject with its cards (an empty subject is what shows before they arrive). */
    private fun subjectArrived() = shown("Englisch Klasse 7") && !shown("Learn center item status no due empty subject")

    /** Ben logs in; Home's sync brings his subject. */
    private fun loginAsBen() = login("ben.beispiel@example.org", "ben-pass-1") { subjectArrived() }

    /** Types the current card's answer into the practice's input and sends it. */
    private fun typeAnswer() {
        compose.waitUntil(30_000) { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() && cardTexts().isNotEmpty() }
        val question = cardTexts().first()
        compose.typeAnswerAndGoOn(answers.getValue(question))
    }

    @Test
    fun homeListsDueSubjectAndItsPracticeEndsOnTheSummary() {
        loginAsBen()
        try {
            waitFor("Learn center item status practice today")
            click("Englisch Klasse 7")
            waitFor("Regular practice: ")
            // the subject's due count, on its "Today" button
            assertEquals(1, compose.onAllNodes(hasText("Today") and hasText("2")).fetchSemanticsNodes().size)
            val historyBefore = backend.state.live("CardHistoryEntry", "100002").size
            click("Regular practice: 2")
            waitFor("Show answer")
            // the first card: shown, judged wrong, so it comes again
            compose.waitUntil(30_000) { cardTexts().isNotEmpty() }
            val wrongCard = if (cardTexts().first() == "die Schule") "s-en-1-c1" else "s-en-1-c2"
            click("Show answer")
            compose.waitUntil(30_000) { compose.onAllNodes(hasClickAction() and hasText("")).fetchSemanticsNodes().size >= 2 }
            compose.onAllNodes(hasClickAction() and hasText("")).onFirst().performClick()
            // the keyboard icon at the card's bottom right: the rest is typed
            compose.waitUntil(30_000) { shown("Show answer") }
            compose.onAllNodes(hasClickAction()).filter(SemanticsMatcher("keyboard") {
                it.boundsInRoot.left > 250 && it.boundsInRoot.top > 100 && it.boundsInRoot.top < 400
            }).onFirst().performClick()
            while (!shown("Practice summary")) typeAnswer()
            waitFor("Practice summary cards count: 2, 2")
            // one of the two answered wrong once: 1 right, 50 %
            compose.waitUntil(30_000) { "Practice summary statistic practice subtitle: 1, 50" in cardTexts() }
            // the phases reach the database and the stand-in: the card answered right at once moves up one phase, the one
            // judged wrong goes down to phase 1 and, right on its second lap, up to 2 only
            val progress = _DiInjectorCore.shared.retrieve<LearningProgressDataManager>()
            val phases = listOf("s-en-1-c1", "s-en-1-c2").associateWith { progress.getLearningProgressByDirection(it, LearningDirection.NORMAL).phase }
            assertEquals(mapOf("s-en-1-c1" to 3, "s-en-1-c2" to 2) + (wrongCard to 2), phases)
            compose.waitUntil(30_000) {
                phases.all { (card, phase) ->
                    val qaId = progress.getLearningProgressByDirection(card, LearningDirection.NORMAL).questionAnswerId
                    backend.state.getObject("CardLearningProgress2", "100002", qaId)?.data?.get("phase").toString() == "$phase"
                }
            }
            // each of the three answers (one judged, two typed: their comparison and button share one) is one history entry,
            // the second lap's a repeat
            compose.waitUntil(30_000) { backend.state.live("CardHistoryEntry", "100002").size - historyBefore >= 3 }
            assertEquals(listOf(listOf("CARD_REPEATED", "1"), listOf("PRACTICE", "2")), rows("SELECT changeReason, count(*) FROM cardHistoryEntity GROUP BY changeReason"))
            assertEquals(3, backend.state.live("CardHistoryEntry", "100002").size - historyBefore)
            assertEquals(1, backend.state.live("CardHistoryEntry", "100002").count { it.data?.get("changeReason").toString() == "\"CARD_REPEATED\"" })
            // a practice outside a test saves and sends no test result
            compose.waitUntil(30_000) { rows("SELECT id FROM syncJobEntity WHERE jobState = 'PENDING'").isEmpty() }
            assertEquals(emptyList<Any>(), rows("SELECT contentType FROM syncJobEntity WHERE contentType LIKE 'CARDS_TEST%'") + rows("SELECT testId FROM testResultEntity"))
            assertEquals(0, backend.state.live("UserCardsTestResult", "100002").size)
        } finally {
            scenario.close()
        }
    }

    @Test
    fun dictionarySuggestsHausAndANewCardListsTheSubjects() {
        loginAsBen()
        try {
            click("Navigation bar item dictionary")
            waitFor("Lang de - Lang en")
            click("Dictionary home hint search")
            compose.waitUntil(30_000) { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
            compose.onAllNodes(hasSetTextAction()).onFirst().performTextInput("Hau")
            compose.waitUntil(30_000) { compose.onAllNodes(hasText("Haus") and hasClickAction()).fetchSemanticsNodes().isNotEmpty() }
            // a new card: back to Home's tabs, Input → search word → enter a new word → choose its subject
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            waitFor("Navigation bar item input")
            click("Navigation bar item input")
            waitFor("Input home hint search word")
            click("Input home hint search word")
            waitFor("Enter new word")
            click("Enter new word")
            waitFor("Input select subject title")
            compose.waitUntil(30_000) { compose.onAllNodes(hasText("Englisch Klasse 7") and hasClickAction()).fetchSemanticsNodes().isNotEmpty() }
        } finally {
            scenario.close()
        }
    }

    @Test
    fun emptyActivationShowsItsMessageAndMemorizingShowsTheCards() {
        loginAsBen()
        try {
            click("Englisch Klasse 7")
            waitFor("More cards activation mode")
            click("More cards activation mode")
            waitFor("Select cards: 0")
            click("Select cards: 0")
            waitFor("Activation msg select cards first title")
            // the unit's box selects its two cards, which are memorized before their practice
            val row = compose.onAllNodesWithText("Unit 2: At home", substring = true).onFirst().fetchSemanticsNode().boundsInRoot
            compose.onAllNodes(hasClickAction()).filter(SemanticsMatcher("unit box") {
                it.boundsInRoot.top >= row.top && it.boundsInRoot.top < row.bottom && it.boundsInRoot.right < row.left + 80
            }).onFirst().performClick()
            waitFor("Select cards: 2")
            click("Select cards: 2")
            waitFor("item memorize first title")
            click("item memorize first title")
            // below the fold of this small screen
            compose.onAllNodesWithText("Start practice: 2").onFirst().performSemanticsAction(SemanticsActions.OnClick)
            compose.waitUntil(30_000) { cardTexts().any { it == "das Haus" || it == "die Küche" } }
        } finally {
            scenario.close()
        }
    }

    @Test
    fun developerMenuListsItsEntries() {
        // David has the developer role, for which More shows the developer menu
        login("david.entwickler@example.org", "david-pass-1")
        try {
            click("Navigation bar item more")
            waitFor("More options item dev menu")
            compose.onAllNodesWithText("More options item dev menu").onFirst().performSemanticsAction(SemanticsActions.OnClick)
            waitFor("Dev settings")
            for (entry in listOf("SERVER", "CONTENT", "PURCHASES", "BETA_FEATURES")) waitFor(entry)
        } finally {
            scenario.close()
        }
    }
}
