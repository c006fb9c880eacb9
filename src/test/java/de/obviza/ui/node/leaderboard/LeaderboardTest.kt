package de.obviza.ui.node.leaderboard

import android.app.Application
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.filter
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import de.obviza.test.AppTest
import de.obviza.ui.activity.RootNodeActivity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * As Ben from the app's start: his first practice unlocks the leaderboard with no prompt to pick a school (his
 * preferences bring his own), and its list ranks the users after its welcome dialog; Home's and the achievements'
 * metrics come from that practice; the school he shares from it, opened as a deeplink from the app's start, leads to
 * that school, whose search shows its empty result and finds a school; another school's link joins him to it.
 */
@RunWith(RobolectricTestRunner::class)
class LeaderboardTest : AppTest() {
    @get:Rule
    val compose = createEmptyComposeRule()

    private lateinit var scenario: ActivityScenario<RootNodeActivity>
    private val answers = mapOf("die Schule" to "school", "der Lehrer" to "teacher")

    private fun shown(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    private fun waitFor(text: String) = compose.waitUntil(30_000) { shown(text) }
    private fun click(text: String) = compose.onAllNodesWithText(text, substring = true).onFirst().performClick()

    private fun cardTexts(): List<String> {
        val out = mutableListOf<String>()
        fun walk(v: View) {
            if (v is TextView) out += v.text.toString()
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        scenario.onActivity { walk(it.window.decorView) }
        return out
    }

    /** Intro → Login as Ben → Home, whose sync brings his subject. */
    private fun loginAsBen() {
        scenario = ActivityScenario.launch(RootNodeActivity::class.java)
        loginFromIntro(compose, "ben.beispiel@example.org", "ben-pass-1") { shown("Learn center item status practice today") }
    }

    /** His first practice, typed, to its summary; back to Home. */
    private fun firstPractice() {
        click("Englisch Klasse 7")
        waitFor("Regular practice: 2")
        click("Regular practice: 2")
        waitFor("Show answer")
        compose.onAllNodes(hasClickAction()).filter(SemanticsMatcher("keyboard") {
            it.boundsInRoot.left > 250 && it.boundsInRoot.top > 100 && it.boundsInRoot.top < 400
        }).onFirst().performClick()
        while (!shown("Practice summary")) {
            compose.waitUntil(30_000) { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() && cardTexts().isNotEmpty() }
            compose.typeAnswerAndGoOn(answers.getValue(cardTexts().first()))
        }
    }

    /** Home's header's left metric opens the leaderboard, past its welcome dialog. */
    private fun openLeaderboard() {
        compose.onAllNodes(hasClickAction()).filter(SemanticsMatcher("leaderboard metric") {
            it.boundsInRoot.left < 60 && it.boundsInRoot.top > 60 && it.boundsInRoot.top < 140
        }).onFirst().performClick()
        waitFor("Understood")
        click("Understood")
    }

    /** [link] opened as a deeplink from the app's start. */
    private fun open(link: String) {
        scenario.close()
        scenario = ActivityScenario.launch(Intent(ApplicationProvider.getApplicationContext(), RootNodeActivity::class.java).putExtra("DEEPLINK_ARG", link))
    }

    @Test
    fun leaderboardRanksUsersAndItsSchoolSearchJoinsASchool() {
        loginAsBen()
        try {
            firstPractice()
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            waitFor("Regular practice: 0")
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            // Home's header: the leaderboard's metric on the left
            waitFor("Learn center banner learn today title")
            // the right one: the practice achieved 3 of the 7 achievements
            waitFor("3/7")
            // his school came with his preferences from the stand-in: no prompt to pick one
            assertFalse(shown("Learn center dialog remind leaderboard unlocked title"))
            // the achievements' header: a streak of 1 day, the 3 of 7 achievements, the 2 words learned
            compose.onAllNodes(hasClickAction()).filter(SemanticsMatcher("achievements metric") {
                it.boundsInRoot.left > 200 && it.boundsInRoot.top > 60 && it.boundsInRoot.top < 140
            }).onFirst().performClick()
            waitFor("Achievements tab title")
            compose.waitUntil(30_000) { listOf("1", "3/7", "2").all { compose.onAllNodesWithText(it).fetchSemanticsNodes().isNotEmpty() } }
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            waitFor("Learn center banner learn today title")
            openLeaderboard()
            // the list ranks the users of the week (the screen holds the first two: who is second depends on the other test), the dialog gone
            compose.waitUntil(30_000) { !shown("Understood") && compose.onAllNodes(hasText("Ben") and hasClickAction()).fetchSemanticsNodes().isNotEmpty() }
            // Ben, who has practised, ranks first: "1"
            assertTrue(compose.onAllNodes(hasText("Ben") and hasText("1") and hasClickAction()).fetchSemanticsNodes().isNotEmpty())
            // his school shared from the bar's share icon (its rightmost) carries its id and name; opened as a deeplink
            // from the app's start, it leads to that school's selection (which he is in)
            val icons = compose.onAllNodes(hasClickAction()).filter(SemanticsMatcher("top bar") { it.boundsInRoot.top < 60 })
            val nodes = icons.fetchSemanticsNodes()
            icons[nodes.indices.maxBy { nodes[it].boundsInRoot.left }].performClick()
            compose.clickOnceEnabled("Share")
            val app = shadowOf(ApplicationProvider.getApplicationContext<Application>())
            var share: Intent? = null
            compose.waitUntil(30_000) { share = app.nextStartedActivity ?: share; share?.action == Intent.ACTION_SEND }
            val link = Regex("http\\S+").find(share!!.getStringExtra(Intent.EXTRA_TEXT)!!)!!.value
            assertTrue("&schoolId=1&schoolName=Goethe-Gymnasium&" in backend.state.shortLinks[link.substringAfterLast('/')]!!)
            open(link)
            waitFor("Leaderboard school search already in school dialog subtitle: Goethe-Gymnasium")
            click("Close")
            // the search, on his school's name, shows its empty result and finds a school
            compose.onAllNodes(hasSetTextAction()).onFirst().performTextReplacement("Zzz")
            waitFor("Leaderboard school search not found holder title")
            compose.onAllNodes(hasSetTextAction()).onFirst().performTextReplacement("Park")
            waitFor("Realschule am Park")
            // Carla's school, shared from her leaderboard: he joins it, and his preferences on the stand-in follow
            open("https://www.flashcards.example/deeplink/?openLeaderboard=true&tab=myFamily&schoolId=2&schoolName=Realschule%20am%20Park&rid=100003&shared_screen=leaderboard")
            waitFor("Leaderboard school search school invitation dialog subtitle: Realschule am Park")
            click("Yes")
            compose.waitUntil(30_000) {
                backend.state.users.first { it.id == "100002" }.schoolId == 2 &&
                    "\"schoolName\":\"Realschule am Park\"" in backend.state.getObject("Preferences", "100002", "P")?.data.toString()
            }
        } finally {
            scenario.close()
        }
    }

    /**
     * A new student, who has no school, practises the test Ben shares: the leaderboard ranks what he earned this week (none
     * last week) and offers "Find your school" on My school and All schools; once he picks one, All schools shows its card.
     */
    @Test
    @Config(qualifiers = "w400dp-h800dp")
    fun aStudentWithoutASchoolFindsHisSchool() {
        scenario = ActivityScenario.launch(RootNodeActivity::class.java)
        try {
            waitFor("New account")
            click("New account")
            waitFor("Onboarding user role student")
            click("Onboarding user role student")
            compose.waitUntil(30_000) { compose.onAllNodesWithText("Onboarding user role selection role student text").fetchSemanticsNodes().size > 1 }
            compose.onAllNodesWithText("Onboarding user role selection role student text")[1].performClick()
            // the search's results, in place of its shimmer: a Skip tapped as they came in was lost (its bar is another one there)
            waitFor("Shop books search item books count subtitle")
            click("Skip")
            waitFor("Sign up")
            listOf("Jonas", "Neu", "jonas.neu@example.org").forEachIndexed { i, text -> compose.onAllNodes(hasSetTextAction())[i].performTextInput(text) }
            click("Sign up")
            waitFor("User source survey option do not participate")
            click("User source survey option do not participate")
            waitFor("Navigation bar item home")
            compose.waitUntil(30_000) { reportWifi() }
            open("https://www.vocab-app.example/l/entest1")
            waitFor("Download now")
            click("Download now")
            waitFor("Start practice: 3")
            click("Start practice: 3")
            // each card shown and known: 30 points
            compose.judgeAllRight()
            // the sync brings his practice to the stand-in; the app opened again
            compose.waitUntil(30_000) { backend.state.live("CardHistoryEntry", backend.state.userByEmail("jonas.neu@example.org")!!.id).size >= 3 }
            scenario.close()
            scenario = ActivityScenario.launch(RootNodeActivity::class.java)
            waitFor("Do not remind text")
            click("Do not remind text")
            openLeaderboard()
            fun jonasEarned(points: String) = compose.onAllNodes(hasText("Jonas") and hasText(points) and hasClickAction()).fetchSemanticsNodes().isNotEmpty()
            compose.waitUntil(30_000) { jonasEarned("30") }
            // the arrow before the period's title: last week
            val period = compose.onAllNodesWithText("Leaderboard time period current week title").onFirst().fetchSemanticsNode().boundsInRoot
            compose.onAllNodes(hasClickAction()).filter(SemanticsMatcher("previous period") {
                it.boundsInRoot.right <= period.left && it.boundsInRoot.top >= period.top
            }).onFirst().performClick()
            compose.waitUntil(30_000) { shown("Leaderboard time period last week title") && jonasEarned("0") && !jonasEarned("30") }
            click("Leaderboard tab item my school title")
            waitFor("Find your school")
            click("Leaderboard tab item all schools title")
            compose.waitUntil(30_000) { shown("Goethe-Gymnasium") && shown("Find your school") }
            click("Find your school")
            compose.onAllNodes(hasSetTextAction()).onFirst().performTextReplacement("Park")
            waitFor("Realschule am Park")
            click("Realschule am Park")
            waitFor("Yes")
            click("Yes")
            waitFor("Leaderboard title")
            click("Leaderboard tab item all schools title")
            // its row and his school's card, in place of the button
            compose.waitUntil(30_000) { !shown("Find your school") && compose.onAllNodesWithText("Realschule am Park").fetchSemanticsNodes().size == 2 }
        } finally {
            scenario.close()
        }
    }
}
