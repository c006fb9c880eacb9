package de.obviza.ui.node.settings

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import de.obviza.test.AppTest
import de.obviza.ui.activity.RootNodeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.locks.LockSupport

/** Anna's account from More: My account's labelled rows, her changed e-mail, and the user API's error answers shown as messages. */
@RunWith(RobolectricTestRunner::class)
class MyAccountTest : AppTest() {
    @get:Rule
    val compose = createEmptyComposeRule()

    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    private fun waitFor(text: String) = compose.waitUntil(30_000) { shown(text) }
    private fun click(text: String) = compose.onAllNodesWithText(text).let { it[it.fetchSemanticsNodes().size - 1] }.performClick()

    @Test
    fun labelledRowsTakenEmailAndWrongChildPassword() {
        storeAnna()
        ActivityScenario.launch(RootNodeActivity::class.java).use { scenario ->
            waitFor("Navigation bar item more")
            click("Navigation bar item more")
            waitFor("anna.beispiel@example.org")
            click("anna.beispiel@example.org")
            waitFor("My account item my email")
            assertTrue(shown("My account item more account settings") && shown("My account remember password title"))
            // the sync, which brings a changed e-mail back as the user's info, runs on Wi-Fi
            compose.waitUntil(30_000) { reportWifi() }
            // a taken e-mail: the stand-in answers "User exists", which the mapper turns into a message
            click("My account item my email")
            waitFor("Keep email")
            val email = compose.onAllNodes(hasSetTextAction())[0]
            email.performTextClearance()
            email.performTextInput("ben.beispiel@example.org")
            click("Change email")
            waitFor("Unknown error")
            assertEquals("anna.beispiel@example.org", synchronized(backend.state) { backend.state.user("100001")!!.email })
            // a fresh one is taken: back on My account, the address the sync stores shows
            email.performTextClearance()
            email.performTextInput("anna.neu@example.org")
            click("Change email")
            compose.waitUntil(30_000) { !shown("Change email") && shown("My account item my email") }
            waitFor("anna.neu@example.org")
            // back to More, then an existing child with a wrong password
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            waitFor("More options item family")
            // the row lies under the floating plus button, so its own click action is used
            compose.onAllNodesWithText("More options item family")[0].performSemanticsAction(SemanticsActions.OnClick)
            waitFor("Add existing account")
            click("Add existing account")
            waitFor("Add account")
            val fields = compose.onAllNodes(hasSetTextAction())
            fields[0].performTextInput("ben.beispiel@example.org")
            fields[1].performTextInput("wrong-pass")
            click("Add account")
            waitFor("Family create child account wrong password message subtitle")
        }
    }

    /**
     * David logs in; once his sync has caught up, his Wi-Fi flickers (the app asks a stop and a start at
     * each drop and return): the sync runs on, and brings back the e-mail he then changes in My account.
     */
    @Test
    fun syncRunsOnAfterLoginAndFlickeringWifi() {
        ActivityScenario.launch(RootNodeActivity::class.java).use {
            loginFromIntro(compose, "david.entwickler@example.org", "david-pass-1")
            click("Navigation bar item more")
            waitFor("david.entwickler@example.org")
            click("david.entwickler@example.org")
            waitFor("My account item my email")
            compose.waitUntil(30_000) { rows("SELECT id FROM syncJobEntity WHERE jobState = 'PENDING'", "100004").isEmpty() }
            val end = System.nanoTime() + 20_000_000
            while (System.nanoTime() < end) {
                reportWifi(drop = true)
                LockSupport.parkNanos(50_000)
            }
            click("My account item my email")
            waitFor("Keep email")
            compose.onAllNodes(hasSetTextAction())[0].performTextClearance()
            compose.onAllNodes(hasSetTextAction())[0].performTextInput("david.neu@example.org")
            click("Change email")
            compose.waitUntil(30_000) { !shown("Change email") && shown("david.neu@example.org") }
        }
    }
}
